/*
 * Checks photo cropping end to end and in its parts: a hand crop with rotation in the editor,
 * automatic cropping around a dark block, FrameGenerator's crop types and framing,
 * ModelDetection's box choices, and ParamsCropPhoto and BitmapUtils on a four-colour bitmap. Test
 * pictures are drawn in code, either as Android bitmaps or as PNG files that the editor opens. The
 * editor-driven tests wait with await, which polls a condition while idling the main looper,
 * because loading and cropping finish on worker threads.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branelor.moviefromphotomaker.moviefromphoto.movieframe.FrameGenerator;
import com.branelor.moviefromphotomaker.moviefromphoto.objectdetection.ModelDetection;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.ParamsCropPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.SelectedPhoto;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.cropper.BitmapUtils;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    private static final int BACKGROUND = 0xFF88BBEE, FIGURE = 0xFF404040;

    @Test
    public void handCropWithRotationChangesTheLoadedPhoto() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity a = Editor.open(new ArrayList<>(Arrays.asList(file.getPath())));
        FrameGenerator fg = a.getFrameGenerator();
        PhotoStepTest.tap(a.findViewById(R.id.grid_recycler_view_photos), 0);
        Editor.click(a, R.id.buttonHandyCrop);
        CropImageView crop = a.findViewById(R.id.cropImageViewPhoto);
        // Waits until the crop view reports parameters, which means its photo has loaded, before
        // rotating and dragging.
        await(() -> crop.getCroppedParams() != null);
        Editor.click(a, R.id.buttonRotateCW);
        float x = crop.getWidth() / 2f, y = crop.getHeight() / 2f;
        touch(crop, MotionEvent.ACTION_DOWN, x, y);
        // The 2000 px upward move is larger than the view's height, so the drag reaches past the
        // view's top edge.
        touch(crop, MotionEvent.ACTION_MOVE, x, y - 2000);
        touch(crop, MotionEvent.ACTION_UP, x, y - 2000);
        Editor.click(a, R.id.buttonReadyHandyCrop);
        assertEquals(View.GONE, a.findViewById(R.id.handyCropPhotoView).getVisibility());

        // Asks for frame 0 and waits for its bitmap, which arrives asynchronously and reflects the
        // stored crop.
        fg.showBmpByNumber(0);
        await(() -> fg.getBmp0() != null);
        // Turned clockwise, the red left half lies on top; the frame dragged up keeps a blue band below.
        Bitmap shown = fg.getBmp0();
        assertEquals(Color.RED, shown.getPixel(600, 60));
        assertEquals(Color.RED, shown.getPixel(320, 300));
        assertEquals(Color.BLUE, shown.getPixel(320, 475));
    }

    @Test
    public void autoCropOnlyWhereAPersonIsFound() throws Exception {
        // figure.png has a dark block at x 30 to 90 and y 22 to 67 (width / 8, height / 4, a
        // quarter wide and half high); plain.png is background only.
        MainActivity a = Editor.open(new ArrayList<>(Arrays.asList(Editor.photo("figure.png", 240, 90, BACKGROUND, true),
                Editor.photo("plain.png", 240, 90, BACKGROUND, false))));
        Editor.click(a, R.id.buttonAutoCrop);
        // Confirms the dialog that the auto-crop button opens; after one idle, the saving screen
        // shows the cut text while the work goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Editor.idle();
        assertEquals(a.getString(R.string.cut_working), ((TextView) a.findViewById(R.id.textOnSavingScreen)).getText().toString());
        View saving = a.findViewById(R.id.savingScreen);
        await(() -> saving.getVisibility() == View.GONE);
        assertEquals(View.GONE, saving.getVisibility());

        SelectedPhoto figure = a.getFrameGenerator().getFilesWithPictures().get(0);
        SelectedPhoto plain = a.getFrameGenerator().getFilesWithPictures().get(1);
        // Type 3 marks a photo with crop parameters and type 1 one without, the same values that
        // frameGeneratorCropTypesAndLoading produces.
        assertEquals(3, figure.getTypeCropPhoto());
        // The 4:3 box starts at the figure's left edge (240 / 8), on a scale whose short side is 1000.
        assertEquals(30 * 2666 / 240f, figure.getParamsCropPhoto().getMCropPoints()[0], 0.5f);
        assertEquals(1, plain.getTypeCropPhoto());
        assertNull(plain.getParamsCropPhoto());
    }

    @Test
    public void frameGeneratorCropTypesAndLoading() {
        Context app = RuntimeEnvironment.getApplication();
        FrameGenerator fg = new FrameGenerator(app, new RelativeLayout(app));
        fg.setFiles(new ArrayList<>(Arrays.asList("/a.png", "/b.png", "/c.png")));
        // Index -1 applies type 2 to every photo. The later calls change single photos, and index
        // 3, past the end of three files, changes nothing.
        fg.setCropProp(-1, 2);
        fg.setCropProp(1, 1);
        fg.setCropProp(3, 1);
        ParamsCropPhoto rightHalf = new ParamsCropPhoto(new float[]{200, 0, 400, 0, 400, 300, 200, 300}, 0, 400, 300,
                false, 1, 1, 0, 0, false, false);
        // Storing parameters also sets that photo's type to 3, which is why the types read 2, 1,
        // 3.
        fg.setCropParams(2, rightHalf);
        fg.setCropParams(3, rightHalf);
        assertEquals(Arrays.asList(2, 1, 3), Arrays.asList(type(fg, 0), type(fg, 1), type(fg, 2)));
        assertEquals(rightHalf, fg.getFilesWithPictures().get(2).getParamsCropPhoto());

        fg.setRate(5);
        fg.setBckColor(Color.WHITE);
        // Without a crop the photo is centred unscaled on the background.
        Bitmap small = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.GREEN);
        // A 320x240 photo centred in 640x480 covers x 160 to 480 and y 120 to 360, so (5, 5) is
        // background and the centre is green.
        Bitmap framed = fg.loadingBmpIn(small, 0);
        assertEquals(Color.WHITE, framed.getPixel(5, 5));
        assertEquals(Color.GREEN, framed.getPixel(320, 240));
        // With one the cropped part (the blue right half) is scaled to fit the 640x480 frame.
        framed = fg.loadingBmpIn(halves(), 2);
        // Worked: points 200 to 400 of a 400-wide original select x 80 to 160 of the 160x120
        // bitmap, an 80x120 part. Scaling by min(640 / 80, 480 / 120) = 4 gives 320x480 at x 160
        // to 480, so x 80 stays white.
        assertEquals(Color.BLUE, framed.getPixel(320, 240));
        assertEquals(Color.WHITE, framed.getPixel(80, 240));

        // Setting the type back to 2 also drops the stored parameters.
        fg.setCropProp(2, 2);
        assertNull(fg.getFilesWithPictures().get(2).getParamsCropPhoto());
    }

    @Test
    public void modelDetectionCropChoices() {
        ModelDetection detection = new ModelDetection(RuntimeEnvironment.getApplication());
        // These factors convert photo pixels to the detector's units: the short side becomes 1000
        // and the long side 2666 (240 * 1000 / 90, truncated, as getOrgHeight below shows).
        float wide = 2666 / 240f, tall = 1000 / 90f;
        // 4:3 box (120 wide) moved left to the figure, or right to it.
        float[] left = detection.detectImage(null, scene(240, 90, 20, 20, 60, 70), 5).getMCropPoints();
        assertArrayEquals(new float[]{20 * wide, 0, 140 * wide, 90 * wide}, left);
        // A figure at x 180 to 220 gives a box that ends at 220 and starts at 100.
        float[] right = detection.detectImage(null, scene(240, 90, 180, 20, 220, 70), 5).getMCropPoints();
        assertArrayEquals(new float[]{100 * wide, 0, 220 * wide, 90 * wide}, right);
        // 16:9 gives a box 160 wide.
        float[] widescreen = detection.detectImage(null, scene(240, 90, 20, 20, 60, 70), 7).getMCropPoints();
        assertArrayEquals(new float[]{20 * wide, 0, 180 * wide, 90 * wide}, widescreen);
        // A tall photo: the box (90x67.5) moves up to the head.
        ParamsCropPhoto head = detection.detectImage(null, scene(90, 240, 20, 10, 70, 50), 5);
        assertArrayEquals(new float[]{0, 10 * tall, 90 * tall, 77.5f * tall}, head.getMCropPoints());
        assertEquals(2666, head.getOrgHeight());
        // People wider than the box: no crop.
        Bitmap apart = scene(240, 90, 5, 20, 30, 70);
        new Canvas(apart).drawRect(210, 20, 235, 70, paint(FIGURE));
        // Blocks at x 5 to 30 and 210 to 235 span 230 px, more than the 120 px box, so detectImage
        // returns null.
        assertNull(detection.detectImage(null, apart, 5));
        // A photo bigger than the 300x300 model input is seen whole: the box (400 wide) moves right to the figure.
        float[] big = detection.detectImage(null, scene(600, 300, 440, 60, 560, 240), 5).getMCropPoints();
        // 600x300 scales to 2000 by 1000. The 400x300 box that ends at the figure's right edge 560
        // starts at 160, and its bottom lands on 1000.
        assertArrayEquals(new float[]{160 * 2000 / 600f, 0, 560 * 2000 / 600f, 1000}, big);
    }

    @Test
    public void paramsCropAndBitmapUtilsOnQuadrants() {
        Bitmap q = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(q);
        c.drawRect(0, 0, 80, 60, paint(Color.RED));
        c.drawRect(80, 0, 160, 60, paint(Color.GREEN));
        c.drawRect(0, 60, 80, 120, paint(Color.BLUE));
        c.drawRect(80, 60, 160, 120, paint(Color.YELLOW));
        float[] leftHalf = {0, 0, 80, 0, 80, 120, 0, 120};

        // Points recorded on a 400x300 original, applied to the 160x120 bitmap loaded from it.
        Bitmap topRight = new ParamsCropPhoto(new float[]{200, 0, 400, 0, 400, 150, 200, 150}, 0, 400, 300,
                false, 1, 1, 0, 0, false, false).getCroppedBitmap(q, 160, 120);
        // The 400x300 points scale by 0.4 to x 80 to 160 and y 0 to 60 of the 160x120 bitmap,
        // which is the green quadrant, 80x60.
        assertBitmap(topRight, 80, 60, 40, 30, Color.GREEN);
        // A crop of the full width and a quarter of the height is loaded at four times the frame.
        assertEquals(4f, new ParamsCropPhoto(new float[]{0, 0, 400, 0, 400, 75, 0, 75}, 0, 400, 300,
                false, 1, 1, 0, 0, false, false).getLoadingScale(), 1e-6f);
        // Turned clockwise, the left half lies on top: blue then red.
        Bitmap turned = BitmapUtils.cropBitmapObjectWithScale(q, leftHalf, 90, false, 1, 1, 1f, false, false);
        // The 80x120 left half turned 90 degrees becomes 120x80, with its bottom (blue) on the
        // left and its top (red) on the right.
        assertBitmap(turned, 120, 80, 30, 40, Color.BLUE);
        assertEquals(Color.RED, turned.getPixel(90, 40));
        // The first of the two trailing flags mirrors left to right, so the top-left now holds the
        // green top-right quadrant.
        assertBitmap(BitmapUtils.cropBitmapObjectWithScale(q, new float[]{0, 0, 160, 0, 160, 120, 0, 120}, 0, false, 1, 1, 1f, true, false),
                160, 120, 40, 30, Color.GREEN);
        // A fixed 4:3 ratio takes the height from the width.
        assertBitmap(BitmapUtils.cropBitmapObjectWithScale(q, leftHalf, 0, true, 4, 3, 1f, false, false), 80, 60, 40, 30, Color.RED);
        // Points outside the photo give the whole turned photo.
        assertBitmap(BitmapUtils.cropBitmapObjectWithScale(q, new float[]{500, 500, 600, 500, 600, 600, 500, 600}, 180, false, 1, 1, 1f, false, false),
                160, 120, 40, 30, Color.YELLOW);
    }

    private static int type(FrameGenerator fg, int i) {
        return fg.getFilesWithPictures().get(i).getTypeCropPhoto();
    }

    private static void assertBitmap(Bitmap b, int width, int height, int x, int y, int color) {
        assertEquals(Arrays.asList(width, height, color), Arrays.asList(b.getWidth(), b.getHeight(), b.getPixel(x, y)));
    }

    /** Corners as x,y pairs: left, top, right, bottom. */
    private static void assertArrayEquals(float[] ltrb, float[] points) {
        // Points 0 and 1 are the first corner and points 4 and 5 the third, opposite one. The
        // second and fourth corners are not checked, and values match within 0.5.
        float[] corners = {points[0], points[1], points[4], points[5]};
        org.junit.Assert.assertArrayEquals(ltrb, corners, 0.5f);
    }

    /** 160x120: red left half, blue right half. */
    private static Bitmap halves() {
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        new Canvas(b).drawRect(80, 0, 160, 120, paint(Color.BLUE));
        return b;
    }

    /** A plain background with one dark figure. */
    private static Bitmap scene(int width, int height, int left, int top, int right, int bottom) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(BACKGROUND);
        new Canvas(b).drawRect(left, top, right, bottom, paint(FIGURE));
        return b;
    }

    private static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are 0, with no modifier keys; the event is dispatched
        // synchronously and then returned to the pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 60 s, idling the main looper each time so posted results
        // arrive. On timeout it returns quietly, and the caller's next assertion fails.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Editor.idle();
        }
    }
}
