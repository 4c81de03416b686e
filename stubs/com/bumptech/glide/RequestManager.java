// Stand-in for Glide's RequestManager (com.bumptech.glide.RequestManager): starts a request for
// a Drawable, or for a Bitmap after asBitmap().
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import java.io.File;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, true);
    }

    public RequestBuilder<Drawable> load(String path) {
        return new RequestBuilder<Drawable>(context, false).load(path);
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return new RequestBuilder<Drawable>(context, false).load(uri);
    }

    public RequestBuilder<Drawable> load(File file) {
        return new RequestBuilder<Drawable>(context, false).load(file);
    }

    /** Cancels the request loading into the view, if any; the view is emptied. */
    public void clear(View view) {
        RequestBuilder.clear(view);
    }
}
