/*
 * Runs the editor's preview and recording on two or three photos, acting for the system where
 * Robolectric provides no surface. mainScreen hands the SurfaceView's callbacks a created and
 * sized surface, which the preview and recorder need before they draw, and destroySurface reports
 * its end at the close of those tests. Work on the render thread advances only as the test idles
 * its looper in 40 ms steps, while photo loading runs on real threads, so each wait loops with a
 * short sleep and main-looper idling, bounded by 60 s of wall time. A fresh database before each
 * test lets the recording test count exactly one saved project.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioButton;

import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator;
import com.branelor.moviefromphotomaker.moviefromphoto.save.SaveEditTextAndPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.FeedReaderDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewRecordTest {
    @Before
    public void freshDatabase() throws Exception {
        Editor.freshDatabase();
    }

    /** The editor on two photos at its main menu, with the preview surface handed over as the host does. */
    private static MainActivity mainScreen() throws Exception {
        MainActivity a = Editor.mainScreen(2);
        SurfaceView view = a.findViewById(R.id.surfaceViewMain);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Every registered callback is told the surface exists, then the holder reports its format
        // and the view's laid-out size.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        Editor.settle();
        return a;
    }

    private static void destroySurface(MainActivity a) {
        SurfaceView view = a.findViewById(R.id.surfaceViewMain);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Destruction is reported to the same callbacks that were told of creation.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
    }

    @Test
    public void previewPlaysThroughThePhotosAndStops() throws Exception {
        MainActivity a = mainScreen();
        Editor.click(a, R.id.buttonPlay);
        assertTrue(a.isPlaying());
        // Its shadow lets the test advance the render thread's looper clock step by step.
        ShadowLooper render = shadowOf(a.getMRenderThread().getHandler().getLooper());
        // 40 ms of the render thread's clock a step; photos load on real threads meanwhile.
        for (long end = System.currentTimeMillis() + 60000; a.isPlaying() && System.currentTimeMillis() < end; ) {
            render.idleFor(Duration.ofMillis(40));
            // The 1 ms sleep gives the loading threads time to run between steps; the loop ends
            // when playback stops or after 60 s.
            Thread.sleep(1);
            Editor.idle();
        }
        FrameGenerator fg = a.getFrameGenerator();
        // Playback stops by itself after the last photo.
        assertFalse(a.isPlaying());
        // the last photo (green) is on screen at the end
        assertEquals(0x33CC33, fg.getBmp0().getPixel(fg.getBmp0().getWidth() / 2, fg.getBmp0().getHeight() / 2) & 0xFFFFFF);
        destroySurface(a);
    }

    /** A photo that fails to load leaves the preview free to show the next one. */
    @Test
    public void previewShowsAPhotoAfterOneThatFailedToLoad() throws Exception {
        ArrayList<String> photos = Editor.photos(3);
        MainActivity a = Editor.open(photos);
        FrameGenerator fg = a.getFrameGenerator();
        Editor.settle();
        // Photo 1's file is removed after the first load, so showing it fails.
        new File(photos.get(1)).delete();
        fg.showBmpByNumber(1);
        Editor.settle();
        fg.showBmpByNumber(2);
        // Polls every 10 ms, for up to 60 s, until a bitmap is on show.
        for (long end = System.currentTimeMillis() + 60000; fg.getBmp0() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            Editor.idle();
        }
        // The centre pixel matches the colour expected of photo 2, so the earlier failure did not
        // block it.
        assertEquals(0x3333CC, fg.getBmp0().getPixel(fg.getBmp0().getWidth() / 2, fg.getBmp0().getHeight() / 2) & 0xFFFFFF);
    }

    /** On a 1000 dp wide screen the preview allows 860 x 600 at rate 4:3, but not 1280 x 960. */
    @Test
    @Config(qualifiers = "w1000dp-h1400dp-mdpi")
    public void recordingWritesEveryFrameAndSavesTheProject() throws Exception {
        MainActivity a = mainScreen();
        FrameGenerator fg = a.getFrameGenerator();
        Editor.click(a, R.id.buttonRecord);
        // The neutral button of the first dialog opens the size and compression settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Editor.idle();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("640 x 480px", ((RadioButton) settings.findViewById(R.id.btnResolutions0)).getText().toString());
        RadioButton size1 = settings.findViewById(R.id.btnResolutions1);
        assertEquals("860 x 600px", size1.getText().toString());
        // Only two sizes are offered at this screen width; the third choice is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.btnResolutions2).getVisibility());
        size1.performClick();
        settings.findViewById(R.id.btnWithoutCompression).performClick();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Editor.idle();
        // The choices take effect once the settings are confirmed.
        assertFalse(fg.getWithCompression());
        assertEquals(860, fg.getMSaveWidthPicture());
        assertEquals(600, fg.getMSaveHeightPicture());
        // Confirming the first dialog starts recording, which shows the saving screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Editor.idle();
        View saving = a.findViewById(R.id.savingScreen);
        assertEquals(View.VISIBLE, saving.getVisibility());
        // Waits, for up to 60 s, for the saving screen to close when writing ends.
        for (long end = System.currentTimeMillis() + 60000; saving.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            Editor.idle();
        }
        assertEquals(View.GONE, saving.getVisibility());
        File[] videos = new File(SaveEditTextAndPhoto.getAlbumDir(a)).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertNotNull(videos);
        // Exactly one video file is written into the album directory.
        assertEquals(1, videos.length);
        // Robolectric's codec passes 512 bytes of each frame on, and its muxer writes them out
        assertEquals(fg.getAllFrames() * 512L, videos[0].length());
        try (Cursor c = FeedReaderDbHelper.getInstance(a).getReadableDatabase()
                .rawQuery("SELECT type FROM projects_table", null)) {
            assertTrue(c.moveToFirst());
            // One project row is saved, with type 2.
            assertEquals(2, c.getInt(0));
            assertEquals(1, c.getCount());
        }
        destroySurface(a);
    }
}
