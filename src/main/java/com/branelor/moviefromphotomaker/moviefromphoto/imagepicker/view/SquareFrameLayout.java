/*
 * Makes a FrameLayout square by measuring it with its width spec for both dimensions, so its
 * height follows its width.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Fix parent height based on parent width
 */
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for the height too, so both sides are measured against the same
        // constraint: an exact 200px width spec yields a 200px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
