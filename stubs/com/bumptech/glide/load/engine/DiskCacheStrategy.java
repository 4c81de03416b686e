// Stand-in for Glide's DiskCacheStrategy (com.bumptech.glide.load.engine.DiskCacheStrategy). The
// stand-in has no disk cache, so every strategy reads the source each time.
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
