/*
 * Robolectric tests of the video's timing. They drive MainActivity through the Editor helpers with
 * button clicks and slider drags, then read the FrameGenerator's show and transition times, the
 * total-length label and the toasts shown at a slider's limit. One test accepts the auto-length
 * dialog, and one picks a 9:16 proportion and checks the frame size and the crop type. The last
 * test builds a FrameGenerator on a bare RelativeLayout and checks its millisecond and frame
 * arithmetic without the activity.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.SelectedPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeTest {

    /** A finger put down past one end of the slider and lifted. */
    private static void drag(MainActivity a, int id, boolean toEnd) {
        SeekBar bar = a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // The touch lands 50 px beyond the bar's edge, so the seek bar clamps it to the very end
        // whatever width it was measured at. Down and up share this x and the time t, so the bar
        // gets a tap at that spot with no movement in between.
        float x = toEnd ? bar.getWidth() + 50 : -50;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // y is the bar's vertical middle, and the last argument is a meta state of 0.
            MotionEvent e = MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            // Each obtained event goes back to the pool once the bar has handled it.
            e.recycle();
        }
        Editor.idle();
    }

    private static void assertToast(MainActivity a, int message) {
        assertEquals(a.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoAndTransitionTimes() throws Exception {
        MainActivity a = Editor.mainScreen(3);
        FrameGenerator fg = a.getFrameGenerator();
        Editor.click(a, R.id.buttonTime);
        Editor.click(a, R.id.seekBar_plus_1);
        // From the default of 20 (2000 ms, see frameTimingRules), one plus step gives 21. A
        // progress of 11 fits progress = relative − 10, so the slider's 0 stands for 10.
        assertEquals(21, fg.getRelativeTimeForShowPhoto());
        assertEquals(11, ((SeekBar) a.findViewById(R.id.seekBar1)).getProgress());
        drag(a, R.id.seekBar1, true);
        // Dragging past the end reaches 50, the top of the show range. A plus after that only
        // shows the is_max toast and leaves the value at 50.
        assertEquals(50, fg.getRelativeTimeForShowPhoto());
        Editor.click(a, R.id.seekBar_plus_1);
        assertToast(a, R.string.is_max);
        assertEquals(50, fg.getRelativeTimeForShowPhoto());
        // Dragging the transition slider past its start gives its floor of 10. A minus there only
        // shows is_min.
        drag(a, R.id.seekBar2, false);
        assertEquals(10, fg.getRelativeTimeForOneTransition());
        Editor.click(a, R.id.seekBar_minus_2);
        assertToast(a, R.string.is_min);
        assertEquals(10, fg.getRelativeTimeForOneTransition());
        // 3 shows of 5 s and 2 transitions of 1 s.
        assertEquals("0:17", ((TextView) a.findViewById(R.id.videoTime)).getText().toString());
    }

    @Test
    public void autoLengthFromTheMusic() throws Exception {
        MainActivity a = Editor.open(Editor.photos(3));
        Editor.settle();
        // Auto asks through an AlertDialog. The test takes the latest one and presses its positive
        // button to accept.
        Editor.click(a, R.id.buttonAuto);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Editor.idle();
        FrameGenerator fg = a.getFrameGenerator();
        // The host's 9 s track, 3 photos, show and transition equal: 5 parts of 1.8 s.
        assertTrue(fg.getAutoLengthOfVideo());
        // Both times are in milliseconds here, unlike the relative getters.
        assertEquals(1800, fg.getMTimeForOneTransition());
        assertEquals(1800, fg.getMTimeForShowPhoto());
        assertEquals("0:09", ((TextView) a.findViewById(R.id.videoTime)).getText().toString());
    }

    @Test
    public void proportionsChangeTheFrameSize() throws Exception {
        MainActivity a = Editor.open(Editor.photos(3));
        Editor.settle();
        Editor.click(a, R.id.buttonPropDoNotCropPhoto);
        Editor.click(a, R.id.buttonDoneFirstStep);
        Editor.click(a, R.id.buttonListMusicReady);
        Editor.click(a, R.id.buttonProportions);
        Editor.click(a, R.id.buttonCropRate9To16);
        FrameGenerator fg = a.getFrameGenerator();
        // After the 9:16 choice the frame is 360 by 640, and every photo reports crop type 1.
        assertEquals(360, fg.getMWidthPicture());
        assertEquals(640, fg.getMHeightPicture());
        for (SelectedPhoto p : fg.getFilesWithPictures()) assertEquals(1, p.getTypeCropPhoto());
        // Back leaves the proportions panel, and its button then carries the chosen rate's label.
        Editor.click(a, R.id.buttonBack);
        assertEquals(a.getString(R.string.rate_9_16), ((TextView) a.findViewById(R.id.buttonProportions)).getText().toString());
    }

    @Test
    public void timeSlidersKeepTheirLimitsAfterATextSlider() throws Exception {
        MainActivity a = Editor.mainScreen(3);
        Editor.click(a, R.id.buttonText);
        Editor.click(a, R.id.buttonAddText);
        ((TextView) a.findViewById(R.id.inputText)).setText("Hi");
        // The walk opens the text-size slider and leaves it again before reaching the time panel.
        int[] steps = {R.id.buttonInputReady, R.id.buttonTextPhotoEdit, R.id.buttonTextSize,
                R.id.buttonBack, R.id.buttonSaveText, R.id.buttonBack, R.id.buttonTime};
        for (int id : steps) Editor.click(a, id);
        // The show slider is used after another slider has been in use, and its top must still be
        // 50 with the is_max toast past it.
        drag(a, R.id.seekBar1, true);
        Editor.click(a, R.id.seekBar_plus_1);
        assertToast(a, R.string.is_max);
        assertEquals(50, a.getFrameGenerator().getRelativeTimeForShowPhoto());
    }

    @Test
    public void frameTimingRules() {
        // A bare RelativeLayout as host lets the generator be built without MainActivity.
        RelativeLayout host = new RelativeLayout(RuntimeEnvironment.getApplication());
        FrameGenerator fg = new FrameGenerator(RuntimeEnvironment.getApplication(), host);
        fg.setFiles(new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png")));
        // Relative units are tenths of a second; 25 frames a second.
        assertEquals(2000, fg.getMTimeForShowPhoto());
        // Defaults: 3 shows and 2 transitions of 2000 ms each give 10 s. At 25 frames a second
        // that is 250 frames.
        assertEquals(250, fg.getAllFrames());
        assertEquals(10f, fg.getCommonTime(), 1e-4);
        // 8000 = 2 × (2000 + 2000), that is, two shows and two transitions.
        assertEquals(8000, fg.getTimeFromTransitionNumber(2));
        fg.setRelativeTimeForShowPhoto(30);
        assertEquals(3000, fg.getMTimeForShowPhoto());
        // Only the show time changes; transitions keep 2000 ms. That gives 75 frames per show and
        // 50 per transition.
        assertEquals(2000, fg.getMTimeForOneTransition());
        assertEquals(75 * 3 + 50 * 2, fg.getAllFrames());
        // 1.5 s is snapped down to whole frames (37 = 1480 ms); the show time keeps the ratio 30:15.
        fg.setRelativeTimeForOneTransition(15);
        assertEquals(1480, fg.getMTimeForOneTransition());
        assertEquals(2960, fg.getMTimeForShowPhoto());
        // 3 × 2960 + 2 × 1480 = 11840 ms.
        assertEquals(11.84f, fg.getCommonTime(), 1e-4);
        // Auto: 10 s over 2 transitions and 3 shows twice as long.
        fg.setAuto(10f);
        assertTrue(fg.getAutoLengthOfVideo());
        // With x as the transition time, 3 × 2x + 2x = 8x = 10000 ms gives x = 1250, so each show
        // is 2500.
        assertEquals(1250, fg.getMTimeForOneTransition());
        assertEquals(2500, fg.getMTimeForShowPhoto());
        assertEquals(10f, fg.getCommonTime(), 1e-4);
        // A length of 0 leaves the times as they were, and setting the show time by hand then
        // switches auto off.
        fg.setAuto(0f);
        assertEquals(1250, fg.getMTimeForOneTransition());
        fg.setRelativeTimeForShowPhoto(30);
        assertFalse(fg.getAutoLengthOfVideo());
        // An unknown rate is kept, but the frame keeps its size.
        fg.setRate(6);
        fg.setRate(3);
        assertEquals(3, fg.getRate());
        assertEquals(480, fg.getMWidthPicture());
        assertEquals(640, fg.getMHeightPicture());
    }
}
