/*
 * Shows one folder's images in a grid and edits a selection list shared with the activity. Each
 * tap asks the click listener whether the change is allowed, then removes or appends the image and
 * reports the new list. Order numbers come from each image's place in that list, so every bind
 * reads it afresh.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelor.moviefromphotomaker.moviefromphoto.GlideApp;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.listeners.OnImageClickListener;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.listeners.OnImageSelectedListener;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.model.Image;

import java.util.List;

/**
 * The photos grid of one folder. A tap selects or unselects the photo when the click listener
 * allows it; a selected photo shows its place in the selection order.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageViewHolder> {

    private final List<Image> images;
    /**
     * The selection across all folders, in the order chosen; shared with the activity.
     */
    private final List<Image> selectedImages;
    private final OnImageClickListener imageClickListener;
    private final OnImageSelectedListener imageSelectedListener;
    /**
     * Thumbnail side in pixels.
     */
    private final int imageSize;

    /**
     * selectedImages is used as given and changed in place, so the owner's list sees every add and
     * remove.
     */
    public ImagePickerAdapter(List<Image> images, List<Image> selectedImages, OnImageClickListener imageClickListener,
                              OnImageSelectedListener imageSelectedListener, int imageSize) {
        this.images = images;
        this.selectedImages = selectedImages;
        this.imageClickListener = imageClickListener;
        this.imageSelectedListener = imageSelectedListener;
        this.imageSize = imageSize;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ef_imagepicker_item_image, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        final Image image = images.get(position);

        GlideApp.with(holder.itemView.getContext())
                .load(image.getPath())
                .override(imageSize, imageSize)
                .centerCrop()
                .into(holder.image);

        // order is zero-based and the badge adds one; e.g. the third photo chosen shows 3. The
        // text is set even while hidden.
        int order = indexOfSelected(image);
        holder.selectedNumber.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
        holder.selectedNumber.setText(String.valueOf(order + 1));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is looked up again at click time, because the selection may have
                // changed since this bind.
                int index = indexOfSelected(image);
                // The listener learns whether the image is already selected and may refuse, in
                // which case nothing changes.
                if (imageClickListener.onImageClick(index >= 0)) {
                    if (index >= 0) {
                        // Removing from the middle renumbers later picks: with A, B, C chosen,
                        // removing A makes B show 1 and C show 2.
                        selectedImages.remove(index);
                    } else {
                        // A new pick goes at the end, so the list keeps the order of choice.
                        selectedImages.add(image);
                    }
                    // The order numbers of the other photos may change too.
                    notifyDataSetChanged();
                    imageSelectedListener.onSelectionUpdate(selectedImages);
                }
            }
        });
    }

    /**
     * Place of image in the selection, matched by path, or -1.
     */
    private int indexOfSelected(Image image) {
        // Matching by path makes two Image objects for one file count as one; the scan is linear
        // in the selection size.
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).getPath().equals(image.getPath())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView selectedNumber;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ef_image);
            selectedNumber = (TextView) itemView.findViewById(R.id.ef_selected_number);
        }
    }
}
