// Stand-in for Glide's Target (com.bumptech.glide.request.target.Target): receives the loaded
// resource, or the failure, on the main thread.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

public interface Target<R> {
    /** A size that asks for the image as it is, without scaling. */
    int SIZE_ORIGINAL = Integer.MIN_VALUE;

    void onResourceReady(R resource, Transition<? super R> transition);

    void onLoadFailed(Drawable errorDrawable);

    /** Tells the request the size this target wants when no override was given. */
    void getSize(SizeReadyCallback callback);

    interface SizeReadyCallback {
        void onSizeReady(int width, int height);
    }
}
