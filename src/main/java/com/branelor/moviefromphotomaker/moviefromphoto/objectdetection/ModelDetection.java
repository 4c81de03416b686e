/*
 * Finds people in a photo with a TensorFlow Lite detector and turns their combined bounds into a
 * crop for a chosen aspect ratio. The constructor loads the detector once from the model and label
 * files. detectImage draws the photo scaled into a 300x300 input bitmap and runs recognition. It
 * maps each confident person box back to photo pixels and grows a box, seeded at the photo centre,
 * to cover them all. That box decides whether the centred crop of the chosen ratio is slid up,
 * left or right; the moved corners come back scaled so the shorter photo side is 1000, or null
 * when nothing applies. detectTestImage runs the same input step on a bundled drawable and only
 * logs what it finds.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.objectdetection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.util.Size;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.photo.ParamsCropPhoto;

import java.io.IOException;
import java.util.List;

public class ModelDetection {

    // Configuration of the TensorFlow Lite object detection API
    public static final Size IMAGE_SIZE = new Size(640, 480);
    private static final String TF_OD_API_MODEL_FILE = "detect.tflite";
    private static final String TF_OD_API_LABELS_FILE = "labelmap.txt";
    /**
     * Side of the square bitmap the photo is drawn into before recognition; both detect methods
     * allocate it at 300x300 ARGB_8888.
     */
    public static final int TF_OD_API_INPUT_SIZE = 300;
    private static final boolean TF_OD_API_IS_QUANTIZED = true;

    /**
     * detectImage drops results whose confidence is below 0.55, while a score of exactly 0.55 is
     * kept; detectTestImage logs results without this filter.
     */
    private static final float MINIMUM_CONFIDENCE_TF_OD_API = 0.55f;

    private Detector detector;

    private String TAG = "tensorflow";

    private Matrix frameToCropTransform;
    private Matrix cropToFrameTransform;

    /**
     * Loads the detector from the model and label asset names with the 300 input size. An
     * IOException is only printed, leaving detector null, so both detect methods need a
     * construction that succeeded.
     */
    public ModelDetection(Context context) {

        try {
            detector =
                    TFLiteObjectDetectionAPIModel.create(
                            context,
                            TF_OD_API_MODEL_FILE,
                            TF_OD_API_LABELS_FILE,
                            TF_OD_API_INPUT_SIZE,
                            TF_OD_API_IS_QUANTIZED);

        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs detection on the bundled drawable tempp2 and writes each result's title, confidence and
     * box to the debug log, returning nothing.
     */
    public void detectTestImage(Context context) {
        Bitmap croppedBitmap;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tempp2);

        final int previewWidth = IMAGE_SIZE.getWidth();
        final int previewHeight = IMAGE_SIZE.getHeight();

        croppedBitmap = Bitmap.createBitmap(TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE, Bitmap.Config.ARGB_8888);

        frameToCropTransform =
                ImageUtils.getTransformationMatrix(
                        previewWidth, previewHeight,
                        TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE,
                        0, false);

        cropToFrameTransform = new Matrix();
        frameToCropTransform.invert(cropToFrameTransform);

        Canvas canvas = new Canvas(croppedBitmap);
        Matrix matrix = new Matrix();
        // A picture bigger than the 300x300 model input is scaled down to fit it, keeping its
        // aspect ratio; a smaller one is drawn unscaled. Either way it sits at the top-left corner.
        float scale = Math.min(1f, 1f * TF_OD_API_INPUT_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Example: a 1200x900 picture gives scale 300 / 1200 = 0.25 and fills 300x225 of the
        // input, while a 200x150 one gives 1 and fills 200x150.
        matrix.postScale(scale, scale);

        canvas.drawBitmap(bitmap, matrix, null);

        // The boxes logged below are in the 300x300 input space, since this method maps nothing
        // back to the picture.
        List<Detector.Recognition> results = detector.recognizeImage(croppedBitmap);
        for (final Detector.Recognition result : results) {
            final RectF location = result.getLocation();

            Log.d(TAG, "title " + result.getTitle() + " confident " + result.getConfidence() + " location [" + location.top + ", " + location.left + " , " + location.bottom + " , " + location.right + "]");

        }

    }

    /**
     * Returns crop corners that keep detected people inside a crop of the ratio picked by
     * forRatio, or null when no confident person is found or none of the three shift cases below
     * matches. Any forRatio other than the four listed constants is treated as 1:1.
     */
    public ParamsCropPhoto detectImage(Context context, Bitmap bitmap, int forRatio) {
        Bitmap croppedBitmap;


        final int previewWidth = IMAGE_SIZE.getWidth();
        final int previewHeight = IMAGE_SIZE.getHeight();

        croppedBitmap = Bitmap.createBitmap(TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE, Bitmap.Config.ARGB_8888);

        frameToCropTransform =
                ImageUtils.getTransformationMatrix(
                        previewWidth, previewHeight,
                        TF_OD_API_INPUT_SIZE, TF_OD_API_INPUT_SIZE,
                        0, false);

        cropToFrameTransform = new Matrix();
        frameToCropTransform.invert(cropToFrameTransform);

        Canvas canvas = new Canvas(croppedBitmap);
        Matrix matrix = new Matrix();
        // As in detectTestImage; inputToPhoto maps the boxes back from the model input to photo
        // pixels.
        float scale = Math.min(1f, 1f * TF_OD_API_INPUT_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        Matrix inputToPhoto = new Matrix();
        // Inverting the draw scale gives the input-to-photo mapping: with scale 0.25 it multiplies
        // by 4, so an input box from (30, 40) to (90, 120) becomes (120, 160) to (360, 480) in the
        // photo.
        matrix.invert(inputToPhoto);

        canvas.drawBitmap(bitmap, matrix, null);

        List<Detector.Recognition> results = detector.recognizeImage(croppedBitmap);
        // The person bounds start as a single point at the photo centre, so the final box always
        // contains the centre even if every person lies to one side. Integer division happens
        // first: a width of 1001 gives 500.
        float minX = bitmap.getWidth() / 2;
        float maxX = bitmap.getWidth() / 2;
        float minY = bitmap.getHeight() / 2;
        float maxY = bitmap.getHeight() / 2;
        int numberOfPerson = 0;


        for (final Detector.Recognition result : results) {
            final RectF location = result.getLocation();
            if (location != null && result.getConfidence() >= MINIMUM_CONFIDENCE_TF_OD_API) {
                // mapRect rewrites location in place, so it holds photo pixels for the log line
                // and the bounds below.
                inputToPhoto.mapRect(location);
                Log.d(TAG, "title " + result.getTitle() + " confident " + result.getConfidence() + " location [" + location.top + ", " + location.left + " , " + location.bottom + " , " + location.right + "]");
                // Only titles equal to person, ignoring case, widen the bounds; other confident
                // labels are logged and skipped.
                if (result.getTitle().compareToIgnoreCase("person") == 0) {
                    numberOfPerson++;
                    if (location.left < minX) {
                        minX = location.left;
                    }
                    if (location.right > maxX) {
                        maxX = location.right;
                    }
                    if (location.top < minY) {
                        minY = location.top;
                    }
                    if (location.bottom > maxY) {
                        maxY = location.bottom;
                    }
                }
            }

        }
        ParamsCropPhoto paramsCropPhoto = null;

        if (numberOfPerson > 0) {
            Log.d("tensorflow", "numberOfPerson " + numberOfPerson + " minX " + minX + " maxX " + maxX + " minY " + minY + " maxY " + maxY);

            int ratioW;
            int ratioH;
            if (forRatio == ListConstants.RATE_3_4) {
                ratioW = 3;
                ratioH = 4;
            } else if (forRatio == ListConstants.RATE_4_3) {
                ratioW = 4;
                ratioH = 3;
            } else if (forRatio == ListConstants.RATE_9_16) {
                ratioW = 9;
                ratioH = 16;
            } else if (forRatio == ListConstants.RATE_16_9) {
                ratioW = 16;
                ratioH = 9;
            } else {
                ratioW = 1;
                ratioH = 1;
            }

            // Dividing each side by its ratio part and keeping the smaller quotient gives the
            // largest ratioW:ratioH box inside the photo. Example: 4000x3000 at 9:16 gives 444.4
            // and 187.5, so 187.5 is kept and the box is 1687.5x3000.
            float clipWidth = 1 * 1.0f * bitmap.getWidth() / ratioW;
            float clipHeight = 1 * 1.0f * bitmap.getHeight() / ratioH;

            float scaleBoxAnchoring = Math.min(clipWidth, clipHeight);

            float newWidth = scaleBoxAnchoring * ratioW;
            float newHeigh = scaleBoxAnchoring * ratioH;

            // The box is centred: for that example newLeft = (4000 - 1687.5) / 2 = 1156.25 and
            // newTop = 0.
            float newLeft = (bitmap.getWidth() - newWidth) / (2 * 1.0f);
            float newTop = (bitmap.getHeight() - newHeigh) / (2 * 1.0f);

            int permitShorterSide = 1000;
            float permitWidth = 1000;
            float permitHeight = 1000;

            int orgWidth;
            int orgHeight;
            // The shorter photo side becomes 1000 and the longer one is scaled to match, truncated
            // to int: 4000x3000 gives 1333x1000, and 3000x4000 gives 1000x1333.
            if (bitmap.getWidth() <= bitmap.getHeight()) {
                orgHeight = (int) (permitHeight * 1.0f * bitmap.getHeight() / bitmap.getWidth());
                orgWidth = permitShorterSide;
            } else {
                orgWidth = (int) (permitWidth * 1.0f * bitmap.getWidth() / bitmap.getHeight());
                orgHeight = permitShorterSide;
            }
            // the same scale is applied to both axes
            float prop1 = 1 * 1.0f * orgWidth / bitmap.getWidth();

            // Vertical case: the centred box has room to move (newTop > 0) and the highest person
            // top lies above it, so the crop keeps its size but starts at minY. Corners run
            // clockwise from top-left and are multiplied by prop1, which is 1333 / 4000 = 0.33325
            // for the 4000x3000 example.
            if (newTop > 0 && minY < newTop) {

                Log.d("tensorflow", "cut heads");
                float[] points =
                        new float[]{
                                newLeft * prop1, // 0, 0
                                minY * prop1,
                                (newLeft + newWidth) * prop1, //1, 0
                                minY * prop1,
                                (newLeft + newWidth) * prop1, // 1, 1
                                (minY + newHeigh) * prop1,
                                newLeft * prop1, // 0, 1
                                (minY + newHeigh) * prop1
                        };

                Log.d("tensorflow", "newWidth " + newWidth + " newHeigh " + newHeigh
                        + " prop1 " + 1 * 1.0f * orgWidth / bitmap.getWidth()
                        + " prop2 " + 1 * 1.0f * orgHeight / bitmap.getHeight()
                        + " orgWidth " + orgWidth + " orgHeight " + orgHeight
                        + " x0 " + newLeft * prop1
                        + " y0 " + minY * prop1
                        + " x1 " + (newLeft + newWidth) * prop1
                        + " y1 " + (minY + newHeigh) * prop1);

                // Only points, orgWidth and orgHeight depend on the photo here; the other
                // arguments are the same in all three cases.
                paramsCropPhoto =
                        new ParamsCropPhoto(points,
                                0,
                                orgWidth,
                                orgHeight,
                                false,
                                1,
                                1,
                                0,
                                0,
                                false,
                                false);
            }

            // Left case: the crop can move sideways, the leftmost person starts left of it, and
            // the whole person spread fits in newWidth, so the left edge goes to minX. Example:
            // minX 800 and maxX 2200 in the 4000x3000 photo at 9:16 give a spread of 1400 within
            // 1687.5, so x runs from 800 to 2487.5, scaled to 266.6 and 828.96.
            if ((newLeft > 0) && (minX < newLeft) && (maxX - minX <= newWidth)) {

                Log.d("tensorflow", "cut the left hand");
                float[] points =
                        new float[]{
                                minX * prop1, // 0, 0
                                newTop * prop1,
                                (minX + newWidth) * prop1, //1, 0
                                newTop * prop1,
                                (minX + newWidth) * prop1, // 1, 1
                                (newTop + newHeigh) * prop1,
                                minX * prop1, // 0, 1
                                (newTop + newHeigh) * prop1
                        };

                Log.d("tensorflow", "newWidth " + newWidth + " newHeigh " + newHeigh
                        + " prop1 " + 1 * 1.0f * orgWidth / bitmap.getWidth()
                        + " prop2 " + 1 * 1.0f * orgHeight / bitmap.getHeight()
                        + " orgWidth " + orgWidth + " orgHeight " + orgHeight
                        + " x0 " + minX * prop1
                        + " y0 " + newTop * prop1
                        + " x1 " + (minX + newWidth) * prop1
                        + " y1 " + (newTop + newHeigh) * prop1);

                // This assignment replaces a crop set by the vertical case, so when both match the
                // result uses newTop rather than minY.
                paramsCropPhoto =
                        new ParamsCropPhoto(points,
                                0,
                                orgWidth,
                                orgHeight,
                                false,
                                1,
                                1,
                                0,
                                0,
                                false,
                                false);

            } else if ((newLeft > 0) && (maxX > (newLeft + newWidth)) && (maxX - minX <= newWidth)) {

                // Right case, tried only when the left one did not match: the rightmost person
                // ends past the crop, so its right edge goes to maxX and its left edge to maxX -
                // newWidth. Like the left case, it overwrites any vertical crop.
                Log.d("tensorflow", "cut the right hand");
                float[] points =
                        new float[]{
                                (maxX - newWidth) * prop1, // 0, 0
                                newTop * prop1,
                                maxX * prop1, //1, 0
                                newTop * prop1,
                                maxX * prop1, // 1, 1
                                (newTop + newHeigh) * prop1,
                                (maxX - newWidth) * prop1, // 0, 1
                                (newTop + newHeigh) * prop1
                        };

                Log.d("tensorflow", "newWidth " + newWidth + " newHeigh " + newHeigh
                        + " prop1 " + 1 * 1.0f * orgWidth / bitmap.getWidth()
                        + " prop2 " + 1 * 1.0f * orgHeight / bitmap.getHeight()
                        + " orgWidth " + orgWidth + " orgHeight " + orgHeight
                        + " x0 " + (maxX - newWidth) * prop1
                        + " y0 " + newTop * prop1
                        + " x1 " + maxX * prop1
                        + " y1 " + (newTop + newHeigh) * prop1);

                paramsCropPhoto =
                        new ParamsCropPhoto(points,
                                0,
                                orgWidth,
                                orgHeight,
                                false,
                                1,
                                1,
                                0,
                                0,
                                false,
                                false);
            }
        }

        // This is null when numberOfPerson is 0 or no case matched; otherwise it is the last crop
        // assigned.
        return paramsCropPhoto;

    }
}
