package com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.model;

import java.util.ArrayList;

/**
 * A folder of the device's photos and the photos in it, newest first.
 */
public class Folder {

    private final String folderName;
    private final ArrayList<Image> images = new ArrayList<>();

    public Folder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
