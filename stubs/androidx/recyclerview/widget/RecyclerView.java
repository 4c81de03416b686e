// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView is not served here).
// A ViewGroup that creates and binds one holder per item as soon as an adapter is set or notifies
// (no recycling), lays the item views out in a column, a row or a grid as its LayoutManager says,
// and scrolls along that axis by touch or smoothScrollBy. A notify that arrives during a touch
// dispatch or a bind is posted and run afterwards.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    /** The holders of the current item views; their positions are always 0..n-1 in some order. */
    private final List<ViewHolder> holders = new ArrayList<>();
    private final Runnable rebuildTask = this::rebuildNow;
    private boolean inTouch, inBind, rebuildPosted, scrolling;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private int maxScrollX, maxScrollY;
    ItemTouchHelper touchHelper;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.hosts.remove(this);
        this.adapter = adapter;
        if (adapter != null && !this.adapter.hosts.contains(this)) this.adapter.hosts.add(this);
        rebuild();
    }

    @SuppressWarnings("rawtypes")
    public Adapter getAdapter() {
        return adapter;
    }

    /** Only a hint for the real library; every item is measured on each layout here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Scrolls at once, kept within the content. */
    public void smoothScrollBy(int dx, int dy) {
        scrollBy(dx, dy);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps and applies an absolute scroll; the library's scrollTo does nothing but log that
        // absolute scrolling is unsupported.
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX)), Math.max(0, Math.min(y, maxScrollY)));
    }

    void rebuild() {
        if (inTouch || inBind) {
            postRebuild();
        } else {
            rebuildNow();
        }
    }

    private void postRebuild() {
        if (!rebuildPosted) {
            rebuildPosted = true;
            post(rebuildTask);
        }
    }

    @SuppressWarnings("unchecked")
    private void rebuildNow() {
        removeCallbacks(rebuildTask);
        rebuildPosted = false;
        for (ViewHolder holder : holders) holder.position = NO_POSITION;
        holders.clear();
        removeAllViews();
        if (adapter == null) return;
        inBind = true;
        try {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                int type = adapter.getItemViewType(i);
                ViewHolder holder = adapter.onCreateViewHolder(this, type);
                holder.position = i;
                holder.viewType = type;
                ((Adapter<ViewHolder>) adapter).onBindViewHolder(holder, i);
                holders.add(holder);
                addView(holder.itemView);
            }
        } finally {
            inBind = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Back after a detach: notifications were missed meanwhile.
        if (adapter != null && !adapter.hosts.contains(this)) {
            adapter.hosts.add(this);
            postRebuild();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) adapter.hosts.remove(this);
    }

    ViewHolder holderAt(int position) {
        for (ViewHolder holder : holders) {
            if (holder.position == position) return holder;
        }
        return null;
    }

    /** The holder whose item view lies under a point given in this view's coordinates. */
    ViewHolder holderUnder(float x, float y) {
        float cx = x + getScrollX(), cy = y + getScrollY();
        for (ViewHolder holder : holders) {
            View v = holder.itemView;
            if (holder.position >= 0 && cx >= v.getLeft() && cx < v.getRight() && cy >= v.getTop() && cy < v.getBottom()) {
                return holder;
            }
        }
        return null;
    }

    /** Shifts the current holders as a move of one item from one position to another does, and lays them out again. */
    void moveHolder(int from, int to) {
        for (ViewHolder holder : holders) {
            int p = holder.position;
            if (p == from) holder.position = to;
            else if (from < to && p > from && p <= to) holder.position = p - 1;
            else if (from > to && p >= to && p < from) holder.position = p + 1;
        }
        place();
    }

    private boolean vertical() {
        // With no layout manager, items still lay out in one column here; the library skips layout
        // entirely when no layout manager is set.
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).orientation == LinearLayoutManager.VERTICAL;
    }

    private int spans() {
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).spanCount : 1;
    }

    /** The item views in layout order: by position, or backwards for a reversed layout. */
    private View[] slots() {
        View[] slots = new View[holders.size()];
        boolean reverse = layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).reverseLayout;
        for (ViewHolder holder : holders) {
            int p = holder.position;
            if (p >= 0 && p < slots.length) slots[reverse ? slots.length - 1 - p : p] = holder.itemView;
        }
        return slots;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = vertical();
        int spans = spans();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPad = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int mainFree = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (spans > 1 && MeasureSpec.getMode(crossSpec) != MeasureSpec.UNSPECIFIED) {
            crossSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / spans, MeasureSpec.EXACTLY);
            crossPad = 0;
        }
        View[] slots = slots();
        int contentMain = 0, maxCross = 0, lineMain = 0;
        for (int i = 0; i < slots.length; i++) {
            View child = slots[i];
            if (child != null && child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int hMargins = lp.leftMargin + lp.rightMargin, vMargins = lp.topMargin + lp.bottomMargin;
                if (vertical) {
                    child.measure(getChildMeasureSpec(crossSpec, crossPad + hMargins, lp.width),
                            getChildMeasureSpec(mainFree, vMargins, lp.height));
                    lineMain = Math.max(lineMain, child.getMeasuredHeight() + vMargins);
                    maxCross = Math.max(maxCross, child.getMeasuredWidth() + hMargins);
                } else {
                    child.measure(getChildMeasureSpec(mainFree, hMargins, lp.width),
                            getChildMeasureSpec(crossSpec, crossPad + vMargins, lp.height));
                    lineMain = Math.max(lineMain, child.getMeasuredWidth() + hMargins);
                    maxCross = Math.max(maxCross, child.getMeasuredHeight() + vMargins);
                }
            }
            if (i % spans == spans - 1 || i == slots.length - 1) {
                contentMain += lineMain;
                lineMain = 0;
            }
        }
        int width, height;
        if (vertical) {
            width = resolveSize(maxCross * spans + getPaddingLeft() + getPaddingRight(), widthSpec);
            height = resolveSize(contentMain + mainPad, heightSpec);
        } else {
            width = resolveSize(contentMain + mainPad, widthSpec);
            height = resolveSize(maxCross * spans + getPaddingTop() + getPaddingBottom(), heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place();
    }

    private void place() {
        boolean vertical = vertical();
        int spans = spans();
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int cell = ((vertical ? getWidth() - getPaddingRight() : getHeight() - getPaddingBottom()) - crossStart) / spans;
        int main = vertical ? getPaddingTop() : getPaddingLeft();
        int lineMain = 0;
        View[] slots = slots();
        for (int i = 0; i < slots.length; i++) {
            View child = slots[i];
            if (child != null && child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cross = crossStart + (i % spans) * cell;
                int left = vertical ? cross + lp.leftMargin : main + lp.leftMargin;
                int top = vertical ? main + lp.topMargin : cross + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                lineMain = Math.max(lineMain, vertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                        : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
            if (i % spans == spans - 1 || i == slots.length - 1) {
                main += lineMain;
                lineMain = 0;
            }
        }
        maxScrollX = vertical ? 0 : Math.max(0, main + getPaddingRight() - getWidth());
        maxScrollY = vertical ? Math.max(0, main + getPaddingBottom() - getHeight()) : 0;
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Plain MarginLayoutParams here; the library gets RecyclerView.LayoutParams from the
        // layout manager and throws IllegalStateException when none is set.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean outer = inTouch;
        inTouch = true;
        try {
            return super.dispatchTouchEvent(event);
        } finally {
            inTouch = outer;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.onTouch(event, true)) return true;
        return trackScroll(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.onTouch(event, false)) return true;
        trackScroll(event);
        return true;
    }

    /** Follows the finger along the scroll axis once it has moved past the touch slop; true while it does. */
    private boolean trackScroll(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && (maxScrollX > 0 && Math.abs(x - downX) > touchSlop
                        || maxScrollY > 0 && Math.abs(y - downY) > touchSlop)) {
                    scrolling = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (scrolling) scrollBy((int) (lastX - x), (int) (lastY - y));
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger stops the scroll at once here; the library keeps flinging
                // with the release velocity.
                scrolling = false;
                break;
        }
        return scrolling;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> hosts = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Every notify rebuilds all item views of each RecyclerView showing this adapter. */
        public final void notifyDataSetChanged() {
            for (RecyclerView host : new ArrayList<>(hosts)) host.rebuild();
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;

        public ViewHolder(View itemView) {
            // A null itemView is accepted here; the library's constructor throws
            // IllegalArgumentException for it.
            this.itemView = itemView;
        }

        /** The item's position, or NO_POSITION once this holder's view has been rebuilt away. */
        public final int getAdapterPosition() {
            return position;
        }

        /**
         * Same value as getAdapterPosition here; in the library the layout position can lag the
         * adapter position until the next layout pass.
         */
        public final int getLayoutPosition() {
            return position;
        }

        /** @deprecated the layout position. */
        @Deprecated
        public final int getPosition() {
            return position;
        }

        public final int getItemViewType() {
            return viewType;
        }
    }

    /**
     * Empty here, so subclasses implement nothing; the library's LayoutManager is abstract,
     * requires generateDefaultLayoutParams, and performs the layout that this view does itself.
     */
    public abstract static class LayoutManager {
    }
}
