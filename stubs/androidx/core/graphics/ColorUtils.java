// Stand-in for androidx.core.graphics.ColorUtils (AndroidX Core is not served here).
package androidx.core.graphics;

public class ColorUtils {
    /** Replaces the alpha byte of an ARGB colour; alpha must lie in 0..255. */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
