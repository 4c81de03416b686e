// Stand-in for the GlideApp class that Glide's annotation processor would generate for this
// app: the project's entry to Glide, handing on to the Glide stand-in in stubs/.
package com.branelor.moviefromphotomaker.moviefromphoto;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideApp {
    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
