// Stand-in for androidx.recyclerview.widget.ItemTouchHelper (AndroidX RecyclerView is not served here).
// Drag only: after startDrag (or a long press when the callback enables it) the finger moving over
// another item calls Callback.onMove, and lifting it calls Callback.clearView. No swipe, no animation.
package androidx.recyclerview.widget;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;

    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private final Callback callback;
    private RecyclerView recyclerView;
    /** Position of the dragged item, or NO_POSITION when nothing is dragged. */
    private int dragPosition = RecyclerView.NO_POSITION;
    private RecyclerView.ViewHolder pressed;
    private float downX, downY;
    private final Runnable longPress = () -> {
        if (pressed != null && pressed.getAdapterPosition() >= 0) startDrag(pressed);
    };

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null && this.recyclerView.touchHelper == this) this.recyclerView.touchHelper = null;
        this.recyclerView = recyclerView;
        if (recyclerView != null) recyclerView.touchHelper = this;
    }

    /**
     * The callback's movement flags are not checked here; the library refuses to start a drag for
     * a holder whose flags allow no drag.
     */
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (recyclerView == null || viewHolder.getAdapterPosition() < 0) return;
        dragPosition = viewHolder.getAdapterPosition();
        callback.onSelectedChanged(viewHolder, ACTION_STATE_DRAG);
    }

    /** Called by the RecyclerView first for each touch event, from onInterceptTouchEvent and onTouchEvent; true takes the event. */
    boolean onTouch(MotionEvent event, boolean intercepting) {
        float x = event.getX(), y = event.getY();
        boolean pastSlop = Math.hypot(x - downX, y - downY) > ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                recyclerView.removeCallbacks(longPress);
                pressed = null;
                if (dragPosition < 0 && callback.isLongPressDragEnabled()) {
                    pressed = recyclerView.holderUnder(x, y);
                    if (pressed != null) recyclerView.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (pastSlop) recyclerView.removeCallbacks(longPress);
                if (dragPosition < 0 || intercepting && !pastSlop) return false;
                dragOver(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recyclerView.removeCallbacks(longPress);
                if (dragPosition < 0) return false;
                RecyclerView.ViewHolder dragged = recyclerView.holderAt(dragPosition);
                // Only clearView follows the release here; the library also calls
                // onSelectedChanged with a null holder and ACTION_STATE_IDLE.
                dragPosition = RecyclerView.NO_POSITION;
                if (dragged != null) callback.clearView(recyclerView, dragged);
                // A lift that never left the slop still reaches the item view.
                return !intercepting;
        }
        return false;
    }

    private void dragOver(float x, float y) {
        RecyclerView.ViewHolder target = recyclerView.holderUnder(x, y);
        RecyclerView.ViewHolder dragged = recyclerView.holderAt(dragPosition);
        // Whatever holder lies under the finger is the target here, with no canDropOver check or
        // overlap threshold as in the library.
        if (target == null || dragged == null || target == dragged) return;
        int to = target.getAdapterPosition();
        if (callback.onMove(recyclerView, dragged, target)) {
            // The views are shifted here without any adapter notify; in the library they move only
            // when the adapter reports the move.
            recyclerView.moveHolder(dragPosition, to);
            dragPosition = to;
        }
    }

    public abstract static class Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }

        /** Packs the drag and swipe directions into one int: a byte per action state. */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (swipeFlags | dragFlags) << (ACTION_STATE_IDLE * 8)
                    | swipeFlags << (ACTION_STATE_SWIPE * 8)
                    | dragFlags << (ACTION_STATE_DRAG * 8);
        }
    }
}
