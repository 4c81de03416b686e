/*
 * Asks for storage read permission when needed, loads the device's photo folders, and switches one
 * RecyclerView between a two-column folder grid and a three-column photo grid. One selectedImages
 * list lasts for the whole activity and is handed to each photo adapter, so picks made in
 * different folders add up in one ordered list. currentFolder tells which grid is shown and steers
 * both the title and the back key. Done turns the selection into paths in the result and finishes.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.features;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.adapter.FolderPickerAdapter;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.adapter.ImagePickerAdapter;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.helper.ImagePickerUtils;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.listeners.OnFolderClickListener;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.listeners.OnImageClickListener;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.listeners.OnImageSelectedListener;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.model.Folder;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from the device: the folders first, then the photos of the tapped folder. "Done"
 * returns the chosen photos' paths in the order chosen; with none chosen it returns nothing
 * (RESULT_CANCELED), like back from the folders.
 */
public class ImagePickerActivity extends AppCompatActivity
        implements OnFolderClickListener, OnImageClickListener, OnImageSelectedListener {

    /**
     * Key of the saved language in the "app_preference" preferences.
     */
    public static final String PREF_LOCALE = "pref_locale";
    /**
     * Result extra, an ArrayList&lt;String&gt;: the chosen photos' paths in the order chosen.
     */
    public static final String EXTRA_SELECTED_PATHS = "selected_paths";

    /**
     * The column counts also set thumbnail sizes as screen width divided by columns, e.g. 1080 px
     * gives 540 for folders and 360 for photos.
     */
    private static final int FOLDER_COLUMNS = 2;
    private static final int IMAGE_COLUMNS = 3;

    /**
     * The list is final and never replaced, so every adapter built from it sees the current
     * selection.
     */
    private final ArrayList<Image> selectedImages = new ArrayList<>();
    private List<Folder> folders = new ArrayList<>();
    /**
     * The folder whose photos are shown, or null while the folders are shown.
     */
    private Folder currentFolder;

    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ef_activity_image_picker);

        recyclerView = (RecyclerView) findViewById(R.id.ef_recycler_view);
        titleView = (TextView) findViewById(R.id.ef_title);
        messageView = (TextView) findViewById(R.id.ef_message);

        findViewById(R.id.ef_button_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDone();
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadFolders();
        } else {
            // Without permission, the title is set now so it is not blank under the system dialog;
            // the grid stays empty until the result arrives.
            updateTitle();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    ListConstants.MY_PERMISSIONS_REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ListConstants.MY_PERMISSIONS_REQUEST_STORAGE) {
            // An empty grantResults, as when the request is cancelled, counts as a denial; a
            // denial leaves the grid empty and shows how to grant access.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFolders();
            } else {
                showMessage(getString(R.string.access_denied_gallery) + "\n" + getString(R.string.how_set_permission_storage));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void loadFolders() {
        folders = ImagePickerUtils.loadFolders(this);
        // With no folders the message shows, but the empty folder grid is still set up, which also
        // sets the title.
        if (folders.isEmpty()) {
            showMessage(getString(R.string.picker_no_photos));
        }
        showFolders();
    }

    private void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    private void showFolders() {
        // Clearing currentFolder first makes updateTitle and onBackPressed treat the folders as
        // shown; a new adapter and layout manager are made each time.
        currentFolder = null;
        recyclerView.setLayoutManager(new GridLayoutManager(this, FOLDER_COLUMNS));
        recyclerView.setAdapter(new FolderPickerAdapter(folders, this, getResources().getDisplayMetrics().widthPixels / FOLDER_COLUMNS));
        updateTitle();
    }

    @Override
    public void onFolderClick(Folder folder) {
        currentFolder = folder;
        recyclerView.setLayoutManager(new GridLayoutManager(this, IMAGE_COLUMNS));
        // The photo adapter gets this activity as both listeners plus the shared selection, so its
        // taps pass through onImageClick and onSelectionUpdate.
        recyclerView.setAdapter(new ImagePickerAdapter(folder.getImages(), selectedImages, this, this,
                getResources().getDisplayMetrics().widthPixels / IMAGE_COLUMNS));
        updateTitle();
    }

    /**
     * Unselecting is always allowed; selecting only below ListConstants.MAX_QUANTITY_FILES.
     */
    @Override
    public boolean onImageClick(boolean isSelected) {
        // Once the count reaches the limit, a new pick is refused with a toast and the adapter
        // leaves the selection unchanged, while unselecting still works.
        if (isSelected || selectedImages.size() < ListConstants.MAX_QUANTITY_FILES) {
            return true;
        }
        Toast.makeText(this, getString(R.string.picker_limit, ListConstants.MAX_QUANTITY_FILES), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onSelectionUpdate(List<Image> images) {
        // images is the same list as selectedImages, so only the title needs refreshing.
        updateTitle();
    }

    /**
     * The count of chosen photos once there are any, else the folder's name, else "Folders".
     */
    private void updateTitle() {
        if (!selectedImages.isEmpty()) {
            titleView.setText(getString(R.string.picker_selected_count, selectedImages.size(), ListConstants.MAX_QUANTITY_FILES));
        } else if (currentFolder != null) {
            titleView.setText(currentFolder.getFolderName());
        } else {
            titleView.setText(R.string.picker_folders);
        }
    }

    /**
     * Back goes from the photos to the folders, and from the folders cancels the picker.
     */
    @Override
    public void onBackPressed() {
        if (currentFolder != null) {
            showFolders();
        } else {
            // From the folders, the default back finishes without setting a result, which reaches
            // the caller as RESULT_CANCELED.
            super.onBackPressed();
        }
    }

    private void onDone() {
        if (selectedImages.isEmpty()) {
            // A cancel carries no intent data, so the caller finds no EXTRA_SELECTED_PATHS then.
            setResult(RESULT_CANCELED);
        } else {
            // Paths are copied in selection order, which is the order the photos were tapped.
            ArrayList<String> paths = new ArrayList<>();
            for (Image image : selectedImages) {
                paths.add(image.getPath());
            }
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_SELECTED_PATHS, paths);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
