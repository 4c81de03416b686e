// Stand-in for androidx.core.view.MotionEventCompat (AndroidX Core is not served here).
package androidx.core.view;

import android.view.MotionEvent;

public class MotionEventCompat {
    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }
}
