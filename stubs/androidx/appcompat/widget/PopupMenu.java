// Stand-in for androidx.appcompat.widget.PopupMenu (AndroidX AppCompat is not served here).
// Wraps the framework android.widget.PopupMenu and hands item clicks on to OnMenuItemClickListener.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu {
    private final android.widget.PopupMenu popup;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public PopupMenu(Context context, View anchor) {
        popup = new android.widget.PopupMenu(context, anchor);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        popup.setOnMenuItemClickListener(listener == null ? null : listener::onMenuItemClick);
    }

    public void inflate(int menuRes) {
        popup.inflate(menuRes);
    }

    public void show() {
        popup.show();
    }
}
