package com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.listeners;

import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.model.Image;

import java.util.List;

/**
 * Callback for changes of the image selection
 */
public interface OnImageSelectedListener {
    /**
     * Called when the selected images change
     *
     * @param images Selected images
     */
    void onSelectionUpdate(List<Image> images);
}
