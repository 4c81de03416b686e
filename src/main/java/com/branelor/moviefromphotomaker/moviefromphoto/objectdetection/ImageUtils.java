package com.branelor.moviefromphotomaker.moviefromphoto.objectdetection;

import android.graphics.Matrix;

/**
 * Image helpers for the detector.
 */
public class ImageUtils {

    /**
     * The matrix that takes a srcWidth x srcHeight frame, turned clockwise by applyRotation
     * degrees (a multiple of 90) about its centre, onto a dstWidth x dstHeight frame. With
     * maintainAspectRatio both axes get the larger scale, so the destination is filled.
     */
    public static Matrix getTransformationMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                                 int applyRotation, boolean maintainAspectRatio) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-srcWidth / 2f, -srcHeight / 2f);
        matrix.postRotate(applyRotation);
        boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;
        int turnedWidth = transpose ? srcHeight : srcWidth;
        int turnedHeight = transpose ? srcWidth : srcHeight;
        float scaleX = dstWidth / (float) turnedWidth;
        float scaleY = dstHeight / (float) turnedHeight;
        if (maintainAspectRatio) {
            scaleX = scaleY = Math.max(scaleX, scaleY);
        }
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(dstWidth / 2f, dstHeight / 2f);
        return matrix;
    }
}
