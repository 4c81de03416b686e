package com.branelor.moviefromphotomaker.moviefromphoto.save;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the app on external storage: its folder, new camera photos, and the file paths behind
 * Uris.
 */
public class SaveEditTextAndPhoto {
    /**
     * The app's folder under the external storage root. It stays the same in every language.
     */
    public static final String ALBUM_NAME = "MovieFromPhoto";

    /**
     * Creates an empty, uniquely named jpg in the app's folder for the camera to write into.
     */
    public static File setUpPhotoFile(Activity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", new File(getAlbumDir(activity)));
    }

    /**
     * The file path behind uri: the Uri's own path for file: Uris, the MediaStore DATA column for
     * content: Uris, and null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column);
                }
                cursor.close();
            }
            return path;
        }
        return null;
    }

    /**
     * Path of the app's folder on external storage, created when missing.
     */
    public static String getAlbumDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), ALBUM_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
