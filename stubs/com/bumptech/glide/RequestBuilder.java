// Stand-in for Glide's RequestBuilder (com.bumptech.glide.RequestBuilder), written from this
// project's callers. The model (a file path, a file or content Uri, a File) is decoded with
// BitmapFactory on a worker thread and scaled as the options ask; targets and listeners hear
// of the result on the main looper, while submit() completes on the worker thread itself.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class RequestBuilder<T> {
    private static final ExecutorService DECODER = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "glide-stand-in-decode");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The latest request bound to each ImageView (touched on the main thread only). */
    private static final Map<ImageView, Object> BOUND = new WeakHashMap<>();

    private final Context context;
    private final boolean asBitmap;
    private Object model;
    private int width = Target.SIZE_ORIGINAL;
    private int height = Target.SIZE_ORIGINAL;
    private boolean centerCrop;
    private RequestListener<T> listener;

    RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<T> load(String path) {
        model = path;
        return this;
    }

    public RequestBuilder<T> load(Uri uri) {
        model = uri;
        return this;
    }

    public RequestBuilder<T> load(File file) {
        model = file;
        return this;
    }

    /** There is no disk cache: the source is read on every request whatever the strategy. */
    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        // Copies size and crop from the options whether or not they set them; the library's apply
        // merges only the options that were set.
        width = options.getOverrideWidth();
        height = options.getOverrideHeight();
        centerCrop = options.isCenterCrop();
        return this;
    }

    public RequestBuilder<T> override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public RequestBuilder<T> centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestBuilder<T> centerInside() {
        centerCrop = false;
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /** Clears the view, then shows the result unless the view has been given another request meanwhile. */
    public void into(ImageView view) {
        // There is no main-thread check here; the library throws IllegalArgumentException when
        // into is called off the main thread.
        Object token = new Object();
        BOUND.put(view, token);
        view.setImageDrawable(null);
        // The view's scale type is not read here; the library derives a transformation such as
        // centerCrop from it when none was set.
        start(new ImageViewTarget<>(view), view, token);
    }

    /** Drops the view's request, so a result still on its way is not shown, and empties the view. */
    static void clear(View view) {
        if (BOUND.remove(view) != null) ((ImageView) view).setImageDrawable(null);
    }

    public <Y extends Target<T>> Y into(Y target) {
        // onLoadStarted is never called and no request is stored on the target here, unlike the
        // library, which does both before loading.
        start(target, null, null);
        return target;
    }

    /** Loads on a worker thread; get() gives the result, or an ExecutionException on failure. */
    public FutureTarget<T> submit() {
        final Object model = this.model;
        final int w = width, h = height;
        final boolean crop = centerCrop;
        // The listener hears nothing of this load here; the library reports submitted loads to it
        // as well.
        SubmittedTarget<T> future = new SubmittedTarget<>(() -> decode(model, w, h, crop));
        DECODER.execute(future);
        return future;
    }

    private void start(final Target<T> target, final ImageView view, final Object token) {
        final Object model = this.model;
        final boolean crop = centerCrop;
        final RequestListener<T> listener = this.listener;
        final int[] size = {width, height};
        if (size[0] == Target.SIZE_ORIGINAL && size[1] == Target.SIZE_ORIGINAL) {
            target.getSize((w, h) -> {
                size[0] = w;
                size[1] = h;
            });
        }
        DECODER.execute(() -> {
            T resource = null;
            GlideException error = null;
            try {
                resource = decode(model, size[0], size[1], crop);
            } catch (GlideException e) {
                error = e;
            }
            final T result = resource;
            final GlideException failure = error;
            MAIN.post(() -> {
                if (view != null && BOUND.get(view) != token) {
                    return; // the view was rebound to another request: this result is stale
                }
                if (result != null) {
                    if (listener == null || !listener.onResourceReady(result, model, target, DataSource.LOCAL, true)) {
                        target.onResourceReady(result, null);
                    }
                } else if (listener == null || !listener.onLoadFailed(failure, model, target, true)) {
                    target.onLoadFailed(null);
                }
            });
        });
    }

    @SuppressWarnings("unchecked")
    private T decode(Object model, int width, int height, boolean crop) throws GlideException {
        Bitmap bitmap;
        try {
            bitmap = decodeBitmap(model, width, height, crop);
        } catch (IOException | RuntimeException e) {
            throw new GlideException("Failed to load " + model, e);
        }
        if (bitmap == null) {
            throw new GlideException("Cannot decode " + model, null);
        }
        return (T) (asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap));
    }

    private Bitmap decodeBitmap(Object model, int width, int height, boolean crop) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(model)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int srcW = options.outWidth, srcH = options.outHeight;
        if (srcW <= 0 || srcH <= 0) {
            return null;
        }
        boolean scaled = width > 0 && height > 0;
        float scale = 1f;
        if (scaled) {
            float sx = (float) width / srcW, sy = (float) height / srcH;
            scale = crop ? Math.max(sx, sy) : Math.min(1f, Math.min(sx, sy));
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 * scale < 1f) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(model)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null || !scaled) {
            return bitmap;
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        if (crop) {
            float s = Math.max((float) width / bw, (float) height / bh);
            Matrix matrix = new Matrix();
            matrix.setScale(s, s);
            matrix.postTranslate((width - bw * s) / 2f, (height - bh * s) / 2f);
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(out).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            return out;
        }
        int outW = Math.max(1, Math.round(srcW * scale)), outH = Math.max(1, Math.round(srcH * scale));
        if (outW >= bw && outH >= bh) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, outW, outH, true);
    }

    /** A String starting with '/' is a file path, any other String a Uri; content Uris go through the ContentResolver. */
    private InputStream open(Object model) throws IOException {
        if (model instanceof String) {
            String path = (String) model;
            model = path.startsWith("/") ? new File(path) : Uri.parse(path);
        }
        if (model instanceof Uri) {
            Uri uri = (Uri) model;
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                model = new File(uri.getPath());
            } else {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new IOException("No stream for " + uri);
                }
                return in;
            }
        }
        if (model instanceof File) {
            return new FileInputStream((File) model);
        }
        throw new IOException("Unsupported model " + model);
    }

    private static final class SubmittedTarget<R> extends FutureTask<R> implements FutureTarget<R> {
        SubmittedTarget(java.util.concurrent.Callable<R> callable) {
            super(callable);
        }
    }

    private static final class ImageViewTarget<R> implements Target<R> {
        private final ImageView view;

        ImageViewTarget(ImageView view) {
            this.view = view;
        }

        @Override
        public void onResourceReady(R resource, Transition<? super R> transition) {
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            } else {
                view.setImageDrawable((Drawable) resource);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            view.setImageDrawable(errorDrawable);
        }

        @Override
        public void getSize(SizeReadyCallback callback) {
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                callback.onSizeReady(view.getWidth(), view.getHeight());
            } else {
                // An unmeasured view reports the original size here; the library waits for the
                // view's layout before reporting a size.
                callback.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
            }
        }
    }
}
