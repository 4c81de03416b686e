// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView is not served here).
// Tells the stand-in RecyclerView to lay its items out in one column (VERTICAL) or one row (HORIZONTAL).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;
    final boolean reverseLayout;
    private boolean smoothScrollbarEnabled = true;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    public void setSmoothScrollbarEnabled(boolean enabled) {
        smoothScrollbarEnabled = enabled;
    }

    public boolean isSmoothScrollbarEnabled() {
        return smoothScrollbarEnabled;
    }
}
