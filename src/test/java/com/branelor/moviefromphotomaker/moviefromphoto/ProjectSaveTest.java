/*
 * Robolectric tests of how the editor stores projects in SQLite and reads them back. Each test
 * starts from Editor.freshDatabase and drives MainActivity either through its UI or by calling
 * utilProjects.writeProjectToDB directly. Results are checked by counting rows with raw SQL, or by
 * reopening MainActivity with a project id and comparing its FrameGenerator and ManagerMedia with
 * what was saved. The three tests cover saving on leaving the editor, a full save and load round
 * trip, and the per-type limit on kept projects.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.PROPERTIES;
import com.branelor.moviefromphotomaker.moviefromphoto.audio.ManagerMedia;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.features.ImagePickerActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator;
import com.branelor.moviefromphotomaker.moviefromphoto.text.ContainerTextOnPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.FeedReaderDbHelper;
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.utilProjects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectSaveTest {
    /**
     * Runs before every test, so the row counts below start from the state Editor.freshDatabase
     * leaves.
     */
    @Before
    public void freshDatabase() throws Exception {
        Editor.freshDatabase();
    }

    /**
     * Opens the database through FeedReaderDbHelper.getInstance for the test application. Both the
     * counting queries and the date update in eachTypeKeepsItsNewestProjects go through it.
     */
    private static SQLiteDatabase db() {
        return FeedReaderDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    /**
     * Reads column 0 of the first row as an int, so the query must return a row, as SELECT
     * COUNT(*) always does. The try-with-resources closes the cursor even when an assertion is
     * still to come.
     */
    private static int count(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Reopens a saved project by putting its id into the intent under EXTRA_PROJECT_ID before
     * setup runs onCreate. The long id from writeProjectToDB is cast to int here, so it must fit
     * in an int.
     */
    private static MainActivity load(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_PROJECT_ID, (int) id);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Editor.idle();
        return a;
    }

    /**
     * Drives a whole editor session (pick photos, confirm the first step, accept the music, press
     * back, tear down) and expects it to leave exactly one project, of type 0, with one photo row
     * per picked path.
     */
    @Test
    public void leavingTheEditorSavesTheCurrentProject() throws Exception {
        Editor.hostMedia();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        ShadowActivity shadow = shadowOf(a);
        ArrayList<String> paths = Editor.photos(2);
        // The first activity started for a result is answered as the image picker, handing back
        // the two paths under EXTRA_SELECTED_PATHS.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImagePickerActivity.EXTRA_SELECTED_PATHS, paths));
        Editor.settle();
        Editor.click(a, R.id.buttonDoneFirstStep);
        Editor.click(a, R.id.buttonListMusicReady);
        a.onBackPressed();
        // The lifecycle is run through destroy before counting, so any save tied to back or to
        // leaving the activity has happened.
        controller.pause().stop().destroy();
        // Type 0 is the only project type expected; a second, extra row of any type would fail the
        // next assertion.
        assertEquals(1, count("SELECT COUNT(*) FROM projects_table WHERE type = 0"));
        assertEquals(1, count("SELECT COUNT(*) FROM projects_table"));
        assertEquals(2, count("SELECT COUNT(*) FROM photos_table"));
    }

    @Test
    public void saveAndLoadRoundTrip() throws Exception {
        MainActivity a = Editor.open(Editor.photos(2));
        Editor.settle();
        FrameGenerator fg = a.getFrameGenerator();
        a.setCurrentVal(PROPERTIES.RATE, 7, true);
        a.setCurrentVal(PROPERTIES.TIME_FOR_PHOTO, 30, true);
        a.setCurrentVal(PROPERTIES.TIME_OF_TRANSITION, 10, true);
        a.setCurrentVal(PROPERTIES.BCK_COLOR_TRANSITION, 0xFF336699, true);
        // A 64-byte file of zeros serves as the user's song; only its path is checked after
        // loading.
        File song = new File(Environment.getExternalStorageDirectory(), "song.m4a");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[64]);
        }
        a.getManagerMedia().setUserMusic(song.getPath());
        // Text goes on photo 1 only, so after loading photo 0 must still have a null text
        // container.
        fg.setCurrentPhoto(1);
        fg.addText(a, "Hello");
        PROPERTIES[] props = {PROPERTIES.COLOR_FILLING, PROPERTIES.TEXTSIZE, PROPERTIES.SHADOW_SIZE,
                PROPERTIES.SHADOW_COLOR, PROPERTIES.SHADOW_TRANSPARENCY, PROPERTIES.STROKE_SIZE,
                PROPERTIES.STROKE_COLOR, PROPERTIES.ROTATETEXT};
        // Values pair with props by index, e.g. TEXTSIZE gets 40 and ROTATETEXT gets 30.
        int[] values = {0xFF00FF00, 40, 3, 0x800000FF, 0x80, 2, 0xFFFF0000, 30};
        for (int i = 0; i < props.length; i++) a.setCurrentVal(props[i], values[i], false);
        // Saved as a favourite; load then rebuilds a second MainActivity from the stored id.
        long id = utilProjects.writeProjectToDB(a, fg, a.getManagerMedia(), ListConstants.TYPE_PROJECT_FAVOURITE);

        MainActivity b = load(id);
        FrameGenerator loaded = b.getFrameGenerator();
        assertEquals(2, loaded.getQuantityOfFiles());
        for (int i = 0; i < 2; i++) {
            assertEquals(fg.getFilesWithPictures().get(i).getPath(), loaded.getFilesWithPictures().get(i).getPath());
            assertEquals(fg.getTransitions().get(i).getId(), loaded.getTransitions().get(i).getId());
        }
        assertEquals(7, loaded.getRate());
        // The timings are compared with what fg reports after setCurrentVal, not with the raw 30
        // and 10 passed in.
        assertEquals(fg.getMTimeForShowPhoto(), loaded.getMTimeForShowPhoto());
        assertEquals(fg.getMTimeForOneTransition(), loaded.getMTimeForOneTransition());
        assertEquals(0xFF336699, loaded.getBckColor());
        assertFalse(b.getManagerMedia().isDefaultMusic());
        assertEquals(song.getPath(), b.getManagerMedia().getPathForDB());
        assertNull(loaded.getFilesWithPictures().get(0).getMContainerText());
        ContainerTextOnPhoto text = loaded.getFilesWithPictures().get(1).getMContainerText();
        assertEquals("Hello", text.getText());
        // The property name is the assertion message, so a failure names the property that did not
        // survive the round trip.
        for (int i = 0; i < props.length; i++) assertEquals(props[i].name(), values[i], text.getCurrentValue(props[i]));

        // without music the loaded editor has none, not the built-in song
        b.getManagerMedia().setWithoutMusic();
        // The loaded project is saved again with type 1 and reopened, checking that a project
        // saved with no music does not come back with the default music.
        ManagerMedia none = load(utilProjects.writeProjectToDB(b, loaded, b.getManagerMedia(), 1)).getManagerMedia();
        assertFalse(none.isDefaultMusic());
        assertNull(none.getPathForDB());
    }

    @Test
    public void eachTypeKeepsItsNewestProjects() throws Exception {
        MainActivity a = Editor.open(Editor.photos(1));
        a.getManagerMedia().setWithoutMusic();
        int[] types = {0, 1, 2};
        // Caps pair with types by index: type 0 keeps 1 project, type 1 keeps 30, type 2 keeps 10.
        int[] caps = {1, 30, 10};
        for (int t = 0; t < types.length; t++) {
            // The loop runs cap + 1 times, writing one project more than the type keeps.
            for (int i = 0; i <= caps[t]; i++) {
                long id = utilProjects.writeProjectToDB(a, a.getFrameGenerator(), a.getManagerMedia(), types[t]);
                // saves within a second share a date: one in the middle is made the oldest
                if (i == caps[t] / 2) db().execSQL("UPDATE projects_table SET date = 0 WHERE _id = ?", new Object[]{id});
            }
            // After cap + 1 saves, exactly cap remain and none has date 0, so the project dropped
            // was the oldest by date and not the last one written.
            assertEquals(caps[t], count("SELECT COUNT(*) FROM projects_table WHERE type = " + types[t]));
            assertEquals(0, count("SELECT COUNT(*) FROM projects_table WHERE date = 0"));
        }
        // the photo and music rows went with their projects
        assertEquals(41, count("SELECT COUNT(*) FROM photos_table"));
        assertEquals(41, count("SELECT COUNT(*) FROM music_table"));
    }
}
