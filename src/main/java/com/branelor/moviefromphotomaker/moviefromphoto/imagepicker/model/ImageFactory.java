/*
 * Wraps one file path in a new one-element list holding an Image whose id is 0 and whose name is
 * derived from the path.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.model;

import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.helper.ImagePickerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates image objects for a single image
 */
public class ImageFactory {
    public static List<Image> singleListFromPath(String path) {
        List<Image> images = new ArrayList<>();
        images.add(new Image(0L, ImagePickerUtils.getNameFromFilePath(path), path));
        return images;
    }
}
