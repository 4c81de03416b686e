package com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.listeners;

import com.branelor.moviefromphotomaker.moviefromphoto.imagepicker.model.Folder;

/**
 * Stub for folder onclick event, this event will be fired when user click the folder
 */
public interface OnFolderClickListener {
    /**
     * Called with the folder the user tapped.
     */
    void onFolderClick(Folder folder);
}
