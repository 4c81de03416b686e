package com.branelor.moviefromphotomaker.moviefromphoto.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks the owner of an ItemTouchHelper to start dragging the given item.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
