/*
 * Exercises the photo step's editing buttons on the FrameGenerator behind the editor: crop rate,
 * fit or crop per photo, moving, deleting and adding photos, and the dropping of photos whose
 * files fail to load. Each action goes through the activity's buttons or a touch on the grid, and
 * the result is read back from getFilesWithPictures through the types and paths helpers. tap
 * dispatches real touch events to the grid rather than calling performClick, and idles before and
 * after so the item exists and the selection has been applied.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.features.ImagePickerActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.ParamsCropPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.SelectedPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoStepTest {
    @Test
    public void rateCropFitDeleteMoveAdd() throws Exception {
        ArrayList<String> p = Editor.photos(4);
        MainActivity a = Editor.open(new ArrayList<>(p.subList(0, 3)));
        FrameGenerator fg = a.getFrameGenerator();
        Editor.settle();

        // Deleting with no photo selected only shows a message and keeps all three.
        Editor.click(a, R.id.buttonDeletePhoto);
        assertEquals(a.getString(R.string.message_choose_photo),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, fg.getQuantityOfFiles());

        Editor.click(a, R.id.buttonCropRate);
        Editor.click(a, R.id.buttonCropRate1To1);
        Editor.click(a, R.id.buttonBack);
        // Choosing 1:1 and going back stores rate 4 and relabels the rate button.
        assertEquals(4, fg.getRate());
        assertEquals(a.getString(R.string.rate_1_1), ((Button) a.findViewById(R.id.buttonCropRate)).getText().toString());

        Editor.click(a, R.id.buttonPropDoNotCropPhoto);
        // Fit applies to every photo, giving type 2 each; crop then changes only the tapped photo,
        // index 1, to type 1.
        assertEquals(Arrays.asList(2, 2, 2), types(fg));
        tap(a.findViewById(R.id.grid_recycler_view_photos), 1);
        Editor.click(a, R.id.buttonPropCropPhoto);
        assertEquals(Arrays.asList(2, 1, 2), types(fg));

        // The selected photo, still at index 1, moves to the front.
        Editor.click(a, R.id.buttonMovePhotoToTop);
        assertEquals(Arrays.asList(p.get(1), p.get(0), p.get(2)), paths(fg));
        Editor.click(a, R.id.buttonDeletePhoto);
        // Deletion waits for the confirming dialog and removes the selected photo, now at index 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Editor.idle();
        assertEquals(Arrays.asList(p.get(0), p.get(2)), paths(fg));

        Editor.click(a, R.id.buttonAddPhoto);
        // Menu item 0 opens the picker; its result is given directly as a path list, without
        // running the picker activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImagePickerActivity.EXTRA_SELECTED_PATHS, new ArrayList<>(p.subList(3, 4))));
        Editor.idle();
        // Added photos go to the end of the list, and the grid grows with it.
        assertEquals(Arrays.asList(p.get(0), p.get(2), p.get(3)), paths(fg));
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.grid_recycler_view_photos)).getChildCount());
    }

    @Test
    public void photosThatFailToLoadLeaveTheGrid() throws Exception {
        ArrayList<String> p = Editor.photos(3);
        // A fourth path names a file that was never created.
        p.add(new File(p.get(0)).getParent() + "/missing.png");
        MainActivity a = Editor.open(p);
        FrameGenerator fg = a.getFrameGenerator();
        ViewGroup grid = a.findViewById(R.id.grid_recycler_view_photos);
        Editor.settle();
        // After settling, the missing file is gone from both the list and the grid.
        assertEquals(p.subList(0, 3), paths(fg));
        assertEquals(3, grid.getChildCount());
        // Fitted into the frame.
        new File(p.get(2)).delete();
        Editor.click(a, R.id.buttonPropDoNotCropPhoto);
        Editor.settle();
        // Photo 2, deleted before fitting, fails to reload and leaves the grid.
        assertEquals(2, grid.getChildCount());
        // Cropped by hand.
        fg.setCropParams(1, new ParamsCropPhoto(new float[]{0, 0, 60, 0, 60, 90, 0, 90}, 0, 120, 90,
                false, 1, 1, 0, 0, false, false));
        new File(p.get(1)).delete();
        // Photo 1, set to a hand crop and then deleted, is dropped once the tap and settle have
        // run, leaving only photo 0.
        tap(grid, 0);
        Editor.settle();
        assertEquals(p.subList(0, 1), paths(fg));
        assertEquals(1, grid.getChildCount());
    }

    private static List<Integer> types(FrameGenerator fg) {
        List<Integer> types = new ArrayList<>();
        // Crop type of each photo, in list order.
        for (SelectedPhoto photo : fg.getFilesWithPictures()) types.add(photo.getTypeCropPhoto());
        return types;
    }

    private static List<String> paths(FrameGenerator fg) {
        List<String> paths = new ArrayList<>();
        for (SelectedPhoto photo : fg.getFilesWithPictures()) paths.add(photo.getPath());
        return paths;
    }

    /** A finger put down on item i of a list and lifted. */
    static void tap(ViewGroup list, int i) {
        // Idling first completes layout so the child and its bounds exist.
        Editor.idle();
        View item = list.getChildAt(i);
        // The centre of the item in the list's own coordinates, which is what dispatchTouchEvent
        // on the list expects.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up at the same point and time 0, with no movement between, read as a tap.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            list.dispatchTouchEvent(event);
            // Each obtained event is recycled back to the pool once dispatched.
            event.recycle();
        }
        Editor.idle();
    }
}
