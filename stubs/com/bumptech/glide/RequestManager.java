// Stand-in for Glide's RequestManager (com.bumptech.glide.RequestManager): starts a request for
// a Drawable, or for a Bitmap after asBitmap().
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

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
}
