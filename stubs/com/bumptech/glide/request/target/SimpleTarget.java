// Stand-in for Glide's SimpleTarget (com.bumptech.glide.request.target.SimpleTarget): a target
// of a fixed size that subclasses complete with onResourceReady.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public abstract class SimpleTarget<Z> implements Target<Z> {
    private final int width;
    private final int height;

    public SimpleTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public void getSize(SizeReadyCallback callback) {
        callback.onSizeReady(width, height);
    }
}
