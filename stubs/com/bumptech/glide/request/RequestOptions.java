// Stand-in for Glide's RequestOptions (com.bumptech.glide.request.RequestOptions): the target
// size and the centre-crop / centre-inside choice.
package com.bumptech.glide.request;

import com.bumptech.glide.request.target.Target;

public class RequestOptions {
    private int width = Target.SIZE_ORIGINAL;
    private int height = Target.SIZE_ORIGINAL;
    private boolean centerCrop;

    public RequestOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Fill exactly the override size, trimming the overflow around the centre. */
    public RequestOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    /** Fit the whole image inside the override size, only ever scaling down. */
    public RequestOptions centerInside() {
        centerCrop = false;
        return this;
    }

    public int getOverrideWidth() {
        return width;
    }

    public int getOverrideHeight() {
        return height;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }
}
