package com.branelor.moviefromphotomaker.moviefromphoto.adapters;

/**
 * An adapter whose items can be moved or dismissed by an ItemTouchHelper callback.
 */
public interface ItemTouchHelperAdapter {
    /**
     * Returns true when the item was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
