// Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX RecyclerView is not served here).
// Tells the stand-in RecyclerView to lay its items out in rows of spanCount equal columns, scrolling vertically.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    final int spanCount;

    /** A span count below 1 is taken as 1. */
    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        this.spanCount = Math.max(1, spanCount);
    }
}
