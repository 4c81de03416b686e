// Stand-in for Glide's CustomViewTarget (com.bumptech.glide.request.target.CustomViewTarget): a
// target tied to a view, sized like the view once it has been laid out.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class CustomViewTarget<T extends View, Z> implements Target<Z> {
    protected final T view;

    public CustomViewTarget(T view) {
        this.view = view;
    }

    @Override
    public abstract void onLoadFailed(Drawable errorDrawable);

    /** Called when the resource handed to this target is taken back; the stand-in never takes one back. */
    protected abstract void onResourceCleared(Drawable placeholder);

    @Override
    public void getSize(SizeReadyCallback callback) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            callback.onSizeReady(view.getWidth(), view.getHeight());
        } else {
            callback.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        }
    }
}
