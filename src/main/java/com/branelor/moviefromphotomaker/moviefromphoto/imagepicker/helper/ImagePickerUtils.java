package com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.model.Folder;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ImagePickerUtils {

    /**
     * The part of path after its last '/', or the whole path when it has none.
     */
    public static String getNameFromFilePath(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Reads the device's photos from MediaStore, newest first, and groups them by folder (bucket).
     * Folders come in the order of their newest photo. Rows whose file is gone are skipped.
     */
    public static List<Folder> loadFolders(Context context) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        LinkedHashMap<String, Folder> folders = new LinkedHashMap<>();
        if (cursor != null) {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathColumn);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                // Without a bucket name the folder is named after the photo's parent directory.
                String bucket = bucketColumn >= 0 ? cursor.getString(bucketColumn) : null;
                if (bucket == null) {
                    bucket = new File(path).getParentFile().getName();
                }
                Folder folder = folders.get(bucket);
                if (folder == null) {
                    folder = new Folder(bucket);
                    folders.put(bucket, folder);
                }
                String name = nameColumn >= 0 ? cursor.getString(nameColumn) : null;
                if (name == null) {
                    name = getNameFromFilePath(path);
                }
                folder.getImages().add(new Image(cursor.getLong(idColumn), name, path));
            }
            cursor.close();
        }
        return new ArrayList<>(folders.values());
    }
}
