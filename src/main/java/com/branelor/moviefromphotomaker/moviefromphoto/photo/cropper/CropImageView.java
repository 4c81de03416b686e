/*
 * Bitmap coordinates become view coordinates through one matrix, and the frame is kept in view
 * coordinates. setImageBitmap, rotateImage and onSizeChanged all go through layoutImage. It
 * rebuilds mImageMatrix and mImageRect and then recentres the frame, so a turn or a size change
 * throws away the user's frame. Touch events change mCropRect directly and keep it inside
 * mImageRect, and onDraw dims everything around it. The minimum size is given in photo pixels and
 * becomes view pixels through mScale. getCroppedParams inverts the matrix to bring the frame back
 * to bitmap pixels.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.photo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.branelor.moviefromphotomaker.moviefromphoto.photo.ParamsCropPhoto;

/**
 * Shows a bitmap fitted into the view, turned by quarter turns, with a crop frame the user moves
 * (drag inside it) and resizes (drag a corner) within the photo. With an aspect ratio set the frame
 * keeps it. getCroppedParams gives the frame in the coordinates of the bitmap as it was set.
 */
public class CropImageView extends View {

    private Bitmap mBitmap;
    // Clockwise turn of the shown photo: 0, 90, 180 or 270.
    private int mDegreesRotated = 0;
    // Bitmap pixels to view pixels, rotation included.
    private final Matrix mImageMatrix = new Matrix();
    /**
     * View pixels per photo pixel, set by layoutImage. Minimum sizes in photo pixels are
     * multiplied by it to give view pixels.
     */
    private float mScale = 1f;
    /**
     * View-space box of the shown photo, which the frame may not leave. It stays empty until a
     * bitmap has been laid out in a view of nonzero size.
     */
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();

    private boolean mFixAspectRatio = false;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    /**
     * Photo pixels; 0 means no minimum.
     */
    private int mMinCropResultWidth = 0;
    private int mMinCropResultHeight = 0;

    // -1 nothing, 0..3 the corner held (top-left, top-right, bottom-right, bottom-left), 4 moving.
    private int mTouched = -1;
    /**
     * Position of the previous event, stored after every event, so a move is measured from the
     * last point.
     */
    private float mLastX, mLastY;

    /**
     * Used in three ways: how close a touch must be to grab a corner, twice the margin around the
     * photo, and three times the side of a drawn handle.
     */
    private final float mHandleSize;
    private final Paint mDimPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHandleSize = 24 * density;
        mDimPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mHandlePaint.setColor(Color.WHITE);
    }

    /**
     * With no bitmap, onDraw draws nothing and onTouchEvent takes no touches.
     */
    public void clearImage() {
        mBitmap = null;
        mDegreesRotated = 0;
        invalidate();
    }

    /**
     * If the view has no size yet, layoutImage only redraws, and the layout happens later in
     * onSizeChanged.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mDegreesRotated = 0;
        layoutImage();
    }

    /**
     * The photo is always shown whole and never zoomed, which is what the caller asks for.
     */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
    }

    /**
     * This recentres the frame, and no shown call turns the ratio off. A ratio of 16, 9 makes the
     * width 16/9 of the height.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mFixAspectRatio = true;
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        resetCropRect();
    }

    /**
     * The frame cannot be made smaller than this many photo pixels, unless the photo itself is
     * smaller.
     */
    public void setMinCropResultSize(int minCropResultWidth, int minCropResultHeight) {
        mMinCropResultWidth = minCropResultWidth;
        mMinCropResultHeight = minCropResultHeight;
        resetCropRect();
    }

    /**
     * Turns the photo by the degrees, negative turning it clockwise, and resets the frame.
     */
    public void rotateImage(int degrees) {
        if (mBitmap == null) return;
        // Java's % keeps the sign, so 360 is added before the second %. From 0, degrees -90 gives
        // 90, and degrees 90 gives (-90 + 360) % 360 = 270.
        mDegreesRotated = ((mDegreesRotated - degrees) % 360 + 360) % 360;
        layoutImage();
    }

    /**
     * The frame's corners clockwise from top-left in the set bitmap's coordinates, the clockwise
     * rotation to apply before cropping, and the bitmap's size. Null while no bitmap is set.
     */
    public ParamsCropPhoto getCroppedParams() {
        if (mBitmap == null) return null;
        Matrix inverse = new Matrix();
        // The frame's edges stay parallel to the view, and the matrix only turns by quarter turns,
        // so mapRect gives back the exact box in bitmap pixels.
        mImageMatrix.invert(inverse);
        RectF rect = new RectF();
        inverse.mapRect(rect, mCropRect);
        // When the mapped frame misses the bitmap, the whole bitmap is used instead.
        if (!rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
            rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        // These are in the bitmap's own coordinates, the form cropBitmapObjectWithScale takes for
        // its points together with a clockwise turn.
        float[] points = {rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
        return new ParamsCropPhoto(points, mDegreesRotated, mBitmap.getWidth(), mBitmap.getHeight(),
                mFixAspectRatio, mAspectRatioX, mAspectRatioY, 0, 0, false, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    // Fits the turned photo into the view, leaving room to grab the corners at its edges.
    private void layoutImage() {
        // Until a bitmap is set and the view has a size, this only redraws.
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            boolean turned = mDegreesRotated % 180 != 0;
            int shownWidth = turned ? mBitmap.getHeight() : mBitmap.getWidth();
            int shownHeight = turned ? mBitmap.getWidth() : mBitmap.getHeight();
            float inset = mHandleSize / 2;
            // A 1080x1920 view with a 72 px handle and a 4000x3000 photo at 0 degrees gives
            // min(1008/4000, 1848/3000) = 0.252, so the photo is shown at 1008x756.
            mScale = Math.min((getWidth() - 2 * inset) / shownWidth, (getHeight() - 2 * inset) / shownHeight);
            // Steps in order: centre the bitmap on the origin, turn it about its centre, scale it,
            // then move it to the view's centre.
            mImageMatrix.setTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
            mImageMatrix.postRotate(mDegreesRotated);
            mImageMatrix.postScale(mScale, mScale);
            mImageMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
            mImageRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mImageMatrix.mapRect(mImageRect);
            resetCropRect();
        }
        invalidate();
    }

    // Centres a frame of four fifths of the largest one that fits, no smaller than the minimum.
    private void resetCropRect() {
        // Skipped before the first layout; layoutImage calls this again once the photo is placed.
        if (mBitmap == null || mImageRect.isEmpty()) return;
        float width = mImageRect.width();
        float height = mImageRect.height();
        if (mFixAspectRatio) {
            float ratio = ratio();
            width = Math.min(width, height * ratio);
            // The minimum is whichever of the two minimums asks for more width, turned into view
            // pixels. It is capped to the largest frame that fits, so it can never push the frame
            // past the photo.
            float minWidth = Math.min(width, Math.max(mMinCropResultWidth, mMinCropResultHeight * ratio) * mScale);
            // With a 1008x756 photo and ratio 16/9, width = min(1008, 756 x 1.778) = 1008. 80% of
            // that is 806.4, so the height is 453.6.
            width = Math.max(width * 0.8f, minWidth);
            height = width / ratio;
        } else {
            // Each side is 80% of the photo, or the minimum if that is larger, but never more than
            // the photo.
            width = Math.max(width * 0.8f, Math.min(width, mMinCropResultWidth * mScale));
            height = Math.max(height * 0.8f, Math.min(height, mMinCropResultHeight * mScale));
        }
        mCropRect.set(mImageRect.centerX() - width / 2, mImageRect.centerY() - height / 2,
                mImageRect.centerX() + width / 2, mImageRect.centerY() + height / 2);
        invalidate();
    }

    private float ratio() {
        return mAspectRatioX * 1f / mAspectRatioY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) return;
        canvas.drawBitmap(mBitmap, mImageMatrix, mBitmapPaint);
        RectF img = mImageRect, crop = mCropRect;
        // The top and bottom bands take the full width. The side bands cover only the frame's
        // height, so no area is dimmed twice.
        canvas.drawRect(img.left, img.top, img.right, crop.top, mDimPaint);
        canvas.drawRect(img.left, crop.bottom, img.right, img.bottom, mDimPaint);
        canvas.drawRect(img.left, crop.top, crop.left, crop.bottom, mDimPaint);
        canvas.drawRect(crop.right, crop.top, img.right, crop.bottom, mDimPaint);
        canvas.drawRect(crop, mFramePaint);
        float half = mHandleSize / 6;
        float[] corners = corners();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawRect(corners[i] - half, corners[i + 1] - half, corners[i] + half, corners[i + 1] + half, mHandlePaint);
        }
    }

    private float[] corners() {
        RectF c = mCropRect;
        return new float[]{c.left, c.top, c.right, c.top, c.right, c.bottom, c.left, c.bottom};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are checked before the inside, so a touch near a corner resizes rather
                // than moves. On a small frame, the first corner in order wins.
                mTouched = -1;
                float[] corners = corners();
                for (int i = 0; i < 4; i++) {
                    // A corner is grabbed within a square of 2 x mHandleSize centred on it.
                    if (Math.abs(x - corners[2 * i]) <= mHandleSize && Math.abs(y - corners[2 * i + 1]) <= mHandleSize) {
                        mTouched = i;
                        break;
                    }
                }
                if (mTouched < 0 && mCropRect.contains(x, y)) mTouched = 4;
                // Returning false on the down event means the rest of this gesture is not sent
                // here, so touches outside the frame pass on.
                if (mTouched < 0) return false;
                // Stops a scrolling parent from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouched == 4) {
                    // The step is clamped between the gaps to the photo's edges. If the frame's
                    // left edge is 10 px from the photo's and the finger moves 30 px left, dx is
                    // -10.
                    float dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, x - mLastX));
                    float dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, y - mLastY));
                    mCropRect.offset(dx, dy);
                } else if (mTouched >= 0) {
                    resize(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouched = -1;
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    // The held corner follows the finger; the opposite corner stays.
    private void resize(float x, float y) {
        boolean right = mTouched == 1 || mTouched == 2;
        boolean bottom = mTouched == 2 || mTouched == 3;
        float anchorX = right ? mCropRect.left : mCropRect.right;
        float anchorY = bottom ? mCropRect.top : mCropRect.bottom;
        // If the finger crosses the anchor, the width goes negative. The clamps below lift it back
        // to the minimum (0 when none is set), so the frame never flips.
        float width = right ? x - anchorX : anchorX - x;
        float height = bottom ? y - anchorY : anchorY - y;
        float maxWidth = right ? mImageRect.right - anchorX : anchorX - mImageRect.left;
        float maxHeight = bottom ? mImageRect.bottom - anchorY : anchorY - mImageRect.top;
        float minWidth = mMinCropResultWidth * mScale;
        float minHeight = mMinCropResultHeight * mScale;
        if (mFixAspectRatio) {
            float ratio = ratio();
            // most is the widest frame that fits both gaps. least is the minimum, capped to most.
            float most = Math.min(maxWidth, maxHeight * ratio);
            float least = Math.min(most, Math.max(minWidth, minHeight * ratio));
            // The width follows whichever axis the finger pulls further. At ratio 1 with gaps 300
            // and 200, a pull of 250 by 100 gives max(250, 100) = 250, capped to 200, so the frame
            // is 200x200.
            width = Math.max(least, Math.min(most, Math.max(width, height * ratio)));
            height = width / ratio;
        } else {
            // The minimum is capped to the room left, so near an edge the frame fills that room
            // instead of going past it.
            width = Math.max(Math.min(maxWidth, minWidth), Math.min(maxWidth, width));
            height = Math.max(Math.min(maxHeight, minHeight), Math.min(maxHeight, height));
        }
        // The anchored edges stay put, and the far edges are placed by the new size.
        float left = right ? anchorX : anchorX - width;
        float top = bottom ? anchorY : anchorY - height;
        mCropRect.set(left, top, left + width, top + height);
    }
}
