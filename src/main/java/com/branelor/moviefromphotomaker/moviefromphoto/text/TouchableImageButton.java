package com.branelor.moviefromphotomaker.moviefromphoto.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Image button whose performClick just forwards to the base class, so click and accessibility
 * handling stay unchanged.
 */
public class TouchableImageButton extends AppCompatImageButton{
    public TouchableImageButton(Context context) {
        super(context);
    }

    public TouchableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public boolean performClick() {
        // Calls the super implementation, which generates an AccessibilityEvent
        // and calls the onClick() listener on the view, if any
        return super.performClick();
    }

}
