/*
 * Checks reordering by drag in the photo grid and in the photo strip, and checks that the strip
 * carries each photo's transition along. Touches are synthetic events aimed at the centre of a
 * child view and sent to the list itself. paths() reads the resulting order back from the
 * FrameGenerator.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.SelectedPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.transitions.Transition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragTest {
    /**
     * getLeft and getTop are relative to the list, which matches the coordinates the list expects.
     * Idling after each event lets posted layout and adapter updates run before the next event.
     */
    private static void touch(ViewGroup list, int action, View over) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                over.getLeft() + over.getWidth() / 2f, over.getTop() + over.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        Editor.idle();
    }

    private static List<String> paths(FrameGenerator fg) {
        List<String> paths = new ArrayList<>();
        for (SelectedPhoto p : fg.getFilesWithPictures()) paths.add(p.getPath());
        return paths;
    }

    @Test
    public void photoGridReordersByDrag() throws Exception {
        ArrayList<String> photos = Editor.photos(3);
        MainActivity a = Editor.open(photos);
        // Lets the photos load so the grid has its child views.
        Editor.settle();
        ViewGroup grid = a.findViewById(R.id.grid_recycler_view_photos);
        // A touch on a photo picks it up; carried over the third one, it moves there.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        assertEquals(List.of(photos.get(1), photos.get(2), photos.get(0)), paths(a.getFrameGenerator()));
    }

    @Test
    public void photoStripMovesPhotoWithItsTransition() throws Exception {
        ArrayList<String> photos = Editor.photos(3);
        // mainScreen makes its own three photos with the same names and colours as the list above,
        // so those paths match the editor's.
        MainActivity a = Editor.mainScreen(3);
        FrameGenerator fg = a.getFrameGenerator();
        Transition first = fg.getTransitions().get(0), second = fg.getTransitions().get(1);
        ViewGroup strip = a.findViewById(R.id.horizontal_recycler_view_photos);
        // A long press picks the first photo up; carried over the second, the two change places.
        touch(strip, MotionEvent.ACTION_DOWN, strip.getChildAt(0));
        // Advances the looper's clock past the long-press timeout so the press registers as a long
        // press; the grid test needs no such wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
        touch(strip, MotionEvent.ACTION_MOVE, strip.getChildAt(1));
        touch(strip, MotionEvent.ACTION_UP, strip.getChildAt(1));
        assertEquals(List.of(photos.get(1), photos.get(0), photos.get(2)), paths(fg));
        // The first two transition objects swapped places along with their photos.
        assertEquals(List.of(second, first), fg.getTransitions().subList(0, 2));
    }
}
