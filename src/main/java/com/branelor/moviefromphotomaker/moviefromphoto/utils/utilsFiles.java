package com.branelor.moviefromphotomaker.moviefromphoto.utils;

import java.io.File;

public class utilsFiles {

    /**
     * Deletes the file at path. Returns false when there was nothing to delete or it could not be
     * deleted.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
