/*
 * Drives the two ways the editor takes in photos: its own picker activity over a replaced media
 * store, and the camera intent. MediaRows serves ROWS, a static list the test fills, as image rows
 * all in one DCIM bucket. The first test starts MainActivity, takes the picker intent it launches,
 * runs ImagePickerActivity on that intent, and feeds the picker's result back to MainActivity. The
 * camera test instead writes a PNG at the output Uri the app put in the capture intent and returns
 * RESULT_OK with no data.
 */
package com.branelor.moviefromphotomaker.moviefromphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.features.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickingTest {
    /**
     * Static so that MediaRows, which Robolectric instantiates itself, sees the paths the test put
     * in.
     */
    private static final List<String> ROWS = new ArrayList<>();

    /** The device's media store: one row per photo, newest first. */
    public static class MediaRows extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same four columns, whatever projection, selection or sort is
            // asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (int i = 0; i < ROWS.size(); i++) {
                // Ids count from 1 in list order and every row is in the DCIM bucket, so the
                // picker shows a single folder.
                cursor.addRow(new Object[]{i + 1, new File(ROWS.get(i)).getName(), ROWS.get(i), "DCIM"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickerReturnsChosenPhotosInOrder() throws Exception {
        // Cleared first so the provider serves exactly these three photos.
        ROWS.clear();
        ROWS.addAll(Editor.photos(3));
        // The authority media is the one MediaStore queries go to.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Editor.hostMedia();
        // Started without photos, the editor launches the picker for a result, which is read from
        // its shadow below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadowMain = shadowOf(main);
        Intent request = shadowMain.getNextStartedActivityForResult().intent;

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request).setup().get();
        ViewGroup grid = picker.findViewById(R.id.ef_recycler_view);
        // The first tap opens the single DCIM folder, after which the grid holds its three photos.
        grid.getChildAt(0).performClick();
        Editor.idle();
        assertEquals(3, grid.getChildCount());
        // Photo 2 and then photo 0 are selected, in that order.
        grid.getChildAt(2).performClick();
        Editor.idle();
        grid.getChildAt(0).performClick();
        Editor.idle();
        Editor.click(picker, R.id.ef_button_done);

        assertTrue(picker.isFinishing());
        ShadowActivity shadowPicker = shadowOf(picker);
        // The picker's result code and data are handed to MainActivity as they would be on return.
        shadowMain.receiveResult(request, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        Editor.idle();
        List<String> loaded = new ArrayList<>();
        for (int i = 0; i < main.getFrameGenerator().getQuantityOfFiles(); i++) {
            loaded.add(main.getFrameGenerator().getFilesWithPictures().get(i).getPath());
        }
        // Photos load in the order they were picked, not in row order.
        assertEquals(Arrays.asList(ROWS.get(2), ROWS.get(0)), loaded);
    }

    @Test
    public void cameraShotComesBackAsOnePhoto() throws Exception {
        MainActivity a = Editor.open(Editor.photos(2));
        // Camera and storage grants let the add-photo menu go straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Editor.click(a, R.id.buttonAddPhoto);
        // Item 1 of the add-photo menu is the camera, as the next started intent shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Editor.idle();

        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes into the file behind the app's file-provider Uri (external root).
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(file)) {
            // A 40 x 30 PNG is written to that file before the result arrives, as a camera app
            // would.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the app must read the file it named in the intent.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Editor.idle();

        assertEquals(3, a.getFrameGenerator().getQuantityOfFiles());
        // Paths are compared canonically, since the app may spell its path to the file differently
        // from the one built here; the new photo is appended after the two.
        assertEquals(file.getCanonicalPath(), new File(a.getFrameGenerator().getFilesWithPictures().get(2).getPath()).getCanonicalPath());
    }
}
