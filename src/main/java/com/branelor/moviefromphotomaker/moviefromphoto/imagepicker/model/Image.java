package com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.model;

/**
 * One photo: its MediaStore id (0 for a single path from ImageFactory), file name and file path.
 */
public class Image {

    private final long id;
    private final String name;
    private final String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
