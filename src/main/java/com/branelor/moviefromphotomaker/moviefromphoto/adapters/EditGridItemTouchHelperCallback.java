package com.branelor.moviefromphotomaker.moviefromphoto.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag callback of the photo grid: items move in all four directions and cannot be swiped away. The drag
 * starts from the adapter (a touch on a photo), not from a long press.
 */
public class EditGridItemTouchHelperCallback extends EditItemTouchHelperCallback {

    public EditGridItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        super(adapter);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }
}
