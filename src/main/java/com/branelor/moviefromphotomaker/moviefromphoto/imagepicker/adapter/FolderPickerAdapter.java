/*
 * Binds a list of Folder objects to grid cells. Each cell's thumbnail is loaded through Glide from
 * the folder's first image, and a tap reports the Folder to the listener.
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
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.listeners.OnFolderClickListener;
import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.model.Folder;

import java.util.List;

/**
 * The folders grid: each cell shows the folder's newest photo, its name and its photo count.
 */
public class FolderPickerAdapter extends RecyclerView.Adapter<FolderPickerAdapter.FolderViewHolder> {

    private final List<Folder> folders;
    private final OnFolderClickListener folderClickListener;
    /**
     * Thumbnail side in pixels.
     */
    private final int imageSize;

    public FolderPickerAdapter(List<Folder> folders, OnFolderClickListener folderClickListener, int imageSize) {
        this.folders = folders;
        this.folderClickListener = folderClickListener;
        this.imageSize = imageSize;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ef_imagepicker_item_folder, parent, false);
        return new FolderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        final Folder folder = folders.get(position);

        // Each folder must hold at least one image, or get(0) throws. The thumbnail is decoded at
        // imageSize square and centre-cropped so it fills the cell.
        GlideApp.with(holder.itemView.getContext())
                .load(folder.getImages().get(0).getPath())
                .override(imageSize, imageSize)
                .centerCrop()
                .into(holder.image);

        holder.name.setText(folder.getFolderName());
        // The count is the size of the folder's image list as loaded, not a fresh query.
        holder.number.setText(String.valueOf(folder.getImages().size()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Folder captured at this bind is passed on; a recycled holder gets a new
                // listener at its next bind.
                folderClickListener.onFolderClick(folder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Caches the three views found once at creation, so binds skip repeated lookups.
     */
    static class FolderViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView name;
        private final TextView number;

        FolderViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ef_folder_image);
            name = (TextView) itemView.findViewById(R.id.ef_folder_name);
            number = (TextView) itemView.findViewById(R.id.ef_folder_number);
        }
    }
}
