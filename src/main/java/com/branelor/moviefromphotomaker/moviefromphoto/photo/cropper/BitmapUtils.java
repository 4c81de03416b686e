package com.branelor.moviefromphotomaker.moviefromphoto.photo.cropper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Bitmap helpers for the photo crop.
 */
public class BitmapUtils {

    /**
     * Turns the bitmap clockwise by degreesRotated, then flips and scales it, maps the points (x,y
     * pairs in the bitmap's own coordinates) the same way and returns the part of the result that
     * they enclose. With a fixed aspect ratio the height follows the width. Never null: a crop that
     * falls outside the bitmap gives the whole turned bitmap.
     */
    public static Bitmap cropBitmapObjectWithScale(Bitmap bitmap, float[] points, int degreesRotated,
                                                   boolean fixAspectRatio, int aspectRatioX, int aspectRatioY,
                                                   float scale, boolean flipHorizontally, boolean flipVertically) {
        float centerX = bitmap.getWidth() / 2f;
        float centerY = bitmap.getHeight() / 2f;
        Matrix matrix = new Matrix();
        matrix.setRotate(degreesRotated, centerX, centerY);
        matrix.postScale(flipHorizontally ? -scale : scale, flipVertically ? -scale : scale, centerX, centerY);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        bounds.offsetTo(0, 0);

        float[] mapped = points.clone();
        matrix.mapPoints(mapped);
        RectF rect = new RectF(mapped[0], mapped[1], mapped[0], mapped[1]);
        for (int i = 2; i < mapped.length; i += 2) {
            rect.union(mapped[i], mapped[i + 1]);
        }
        if (!rect.intersect(bounds) || rect.width() < 1 || rect.height() < 1) {
            rect.set(bounds);
        }
        int left = Math.round(rect.left);
        int top = Math.round(rect.top);
        int width = Math.max(1, Math.min(Math.round(rect.width()), (int) bounds.width() - left));
        int height = Math.max(1, Math.min(Math.round(rect.height()), (int) bounds.height() - top));
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            height = Math.max(1, Math.min(Math.round(width * aspectRatioY / (float) aspectRatioX), (int) bounds.height() - top));
        }

        Bitmap result = Bitmap.createBitmap(width, height,
                bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
        matrix.postTranslate(-left, -top);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
