/*
 * Robolectric tests of ProjectsActivity, which lists saved projects in three recycler views
 * (current, favourite and last), and of utilProjects' count and newest-project queries. Each test
 * opens an editor, saves projects straight to the database through save, then builds
 * ProjectsActivity and works its rows and the alert dialogs they raise through answer. The tests
 * expect that naming a current or last project moves it into favourites, that a delete confirmed
 * from a favourite removes it, and that cancelling changes nothing. They also expect that tapping
 * a title starts MainActivity with that project's id.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.utilProjects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectsTest {
    /**
     * Set by each test before save is called; save reads it and would fail on null.
     */
    private MainActivity editor;

    @Before
    public void freshDatabase() throws Exception {
        Editor.freshDatabase();
    }

    /**
     * Casts the long row id to int so it can be compared with the int extra of the intent that
     * reopens the project.
     */
    private int save(int type) {
        return (int) utilProjects.writeProjectToDB(editor, editor.getFrameGenerator(), editor.getManagerMedia(), type);
    }

    /** Projects are dated in whole seconds: waits for the next one so the next save is newer. */
    private static void nextSecond() throws InterruptedException {
        // Polls every 20 ms, so a call can block for up to about a second.
        long now = utilProjects.getTimeStampInSeconds();
        while (utilProjects.getTimeStampInSeconds() == now) Thread.sleep(20);
    }

    private static ViewGroup list(ProjectsActivity a, int id) {
        return a.findViewById(id);
    }

    /** Answers the latest dialog: a name types it and saves, "" confirms, null cancels. */
    private static void answer(String text) {
        // Acts on the most recently shown alert dialog, so it must be called right after the click
        // that opens the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a non-empty answer is typed in, so "" is meant for dialogs that have no EditText,
        // such as the delete confirmation.
        if (text != null && !text.isEmpty()) ((EditText) shadowOf(dialog).getView()).setText(text);
        // null presses the negative button; any other text, "" included, presses the positive one.
        dialog.getButton(text == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        Editor.idle();
    }

    @Test
    public void projectsListedRenamedDeletedOpened() throws Exception {
        editor = Editor.open(Editor.photos(2));
        Editor.settle();
        save(ListConstants.TYPE_PROJECT_CURRENT);
        // The id of the last-type project is kept to check the intent sent when its title is
        // tapped.
        int video = save(ListConstants.TYPE_PROJECT_LAST);
        ProjectsActivity a = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        assertEquals(1, list(a, R.id.recyclerCurrentProjects).getChildCount());
        assertEquals(0, list(a, R.id.recyclerFavouriteProjects).getChildCount());
        assertEquals(1, list(a, R.id.recyclerLastProjects).getChildCount());

        // The more button on a current row opens the naming dialog; answering "Trip" moves the row
        // to favourites with a title beginning "Trip" and a newline.
        list(a, R.id.recyclerCurrentProjects).getChildAt(0).findViewById(R.id.btnMoreAboutProject).performClick();
        answer("Trip");
        assertEquals(0, list(a, R.id.recyclerCurrentProjects).getChildCount());
        View favourite = list(a, R.id.recyclerFavouriteProjects).getChildAt(0);
        assertTrue(((TextView) favourite.findViewById(R.id.titleProject)).getText().toString().startsWith("Trip\n"));

        favourite.findViewById(R.id.btnDeleteProject).performClick();
        // Confirming the delete leaves only the last-type project, so the count drops from 2 to 1.
        answer("");
        assertEquals(0, list(a, R.id.recyclerFavouriteProjects).getChildCount());
        assertEquals(1, utilProjects.getCount(a));

        // Tapping a title sends the project id under EXTRA_PROJECT_ID; building MainActivity from
        // that intent loads both photos.
        list(a, R.id.recyclerLastProjects).getChildAt(0).findViewById(R.id.titleProject).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(video, open.getIntExtra(MainActivity.EXTRA_PROJECT_ID, -1));
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(2, reopened.getFrameGenerator().getQuantityOfFiles());
    }

    @Test
    public void rowActionsByTypeAndCancel() throws Exception {
        editor = Editor.open(Editor.photos(1));
        save(ListConstants.TYPE_PROJECT_LAST);
        ProjectsActivity a = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        View row = list(a, R.id.recyclerLastProjects).getChildAt(0);
        // A last-type row offers the more button and hides delete; a favourite row, checked
        // further on, does the reverse.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnMoreAboutProject).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btnDeleteProject).getVisibility());
        // The first child of the ad layout hides while the dialog is open and shows again once it
        // is cancelled.
        View ads = ((ViewGroup) a.findViewById(R.id.adLayoutProjects)).getChildAt(0);
        row.findViewById(R.id.btnMoreAboutProject).performClick();
        assertEquals(View.GONE, ads.getVisibility());
        answer(null);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(1, list(a, R.id.recyclerLastProjects).getChildCount());

        row.findViewById(R.id.btnMoreAboutProject).performClick();
        answer("Sea");
        View favourite = list(a, R.id.recyclerFavouriteProjects).getChildAt(0);
        assertEquals(View.GONE, favourite.findViewById(R.id.btnMoreAboutProject).getVisibility());
        favourite.findViewById(R.id.btnDeleteProject).performClick();
        answer(null);
        // Cancelling the delete dialog keeps the favourite row.
        assertEquals(1, list(a, R.id.recyclerFavouriteProjects).getChildCount());
    }

    @Test
    public void countAndLastProject() throws Exception {
        editor = Editor.open(Editor.photos(1));
        // With no projects saved the query gives -1.
        assertEquals(-1, utilProjects.getLastProject(editor));
        save(0);
        save(2);
        // Waiting for the next second makes the type 1 save strictly newer than the two saved
        // before it, so it alone is the newest whatever its type.
        nextSecond();
        int last = save(1);
        assertEquals(3, utilProjects.getCount(editor));
        assertEquals(last, utilProjects.getLastProject(editor));
    }
}
