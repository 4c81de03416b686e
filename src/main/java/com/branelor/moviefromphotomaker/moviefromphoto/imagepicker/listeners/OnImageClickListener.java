package com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.listeners;

/**
 * Stub for onclick event on the image.
 */
public interface OnImageClickListener {
    /**
     * Called on an image tap with the isSelected flag; the implementer decides what the
     * returned boolean means.
     */
    boolean onImageClick(boolean isSelected);
}
