/*
 * Stores a crop selection made on an image of size `orgWidth` × `orgHeight`, together with
 * rotation, aspect and flip settings, and reapplies it to a bitmap loaded at another size.
 * `loadingScale` compares the original size with the crop span. `getCroppedBitmap` scales the crop
 * points down to the loaded bitmap before `BitmapUtils` cuts it.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.photo

import android.graphics.Bitmap
import com.branelor.moviefromphotomaker.moviefromphoto.photo.cropper.BitmapUtils

class ParamsCropPhoto(val mCropPoints: FloatArray,
                           var mDegreesRotated: Int,
                           var orgWidth: Int,
                           var orgHeight: Int,
                           var isFixAspectRatio:Boolean,
                           var mAspectRatioX:Int,
                           var mAspectRatioY:Int,
                           var reqWidth:Int,
                           var reqHeight:Int,
                           var mFlipHorizontally: Boolean,
                           var mFlipVertically: Boolean
                      ) {

    /**
     * Takes the x span from points 0 and 2 and the y span from points 1 and 5, then returns the
     * larger ratio. For example, 1000/250 = 4 and 800/400 = 2 give 4.
     */
    val loadingScale: Float
        get() {
            val scaleWidth = orgWidth *1f/ (mCropPoints[2] - mCropPoints[0])
            val scaleHeight = orgHeight*1f / (mCropPoints[5] - mCropPoints[1])
            return Math.max(scaleWidth, scaleHeight)
        }

    fun getCroppedBitmap(loadBitmap: Bitmap, width:Int, height:Int) : Bitmap {
        // The smaller axis ratio is used so that both axes scale alike; for example, 500/1000 =
        // 0.5 and 600/800 = 0.75 give 0.5, which halves every crop point.
        val ratio = Math.min(width *1f/ orgWidth, height *1f/orgHeight)
        //scale crop-rect to loading photo
        val newCropPoints = FloatArray(mCropPoints.size)
        for (ii in newCropPoints.indices) {
            newCropPoints[ii] = mCropPoints[ii] * ratio
        }
        // A scale of 1 is passed because the points were already scaled to the loaded bitmap.
        val scale = 1f
        return BitmapUtils.cropBitmapObjectWithScale(
                loadBitmap, newCropPoints, mDegreesRotated, isFixAspectRatio, mAspectRatioX, mAspectRatioY, scale, mFlipHorizontally, mFlipVertically)
    }
}
