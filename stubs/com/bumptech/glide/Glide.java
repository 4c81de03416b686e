// Stand-in for Glide's entry point (com.bumptech.glide.Glide), written from this project's
// callers; the real library needs androidx parts that are not served here.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private static final Glide INSTANCE = new Glide();

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static Glide get(Context context) {
        return INSTANCE;
    }

    /** The stand-in decodes every request afresh and keeps no memory cache, so nothing is held. */
    public void clearMemory() {
    }
}
