// Stand-in for Glide's FutureTarget (com.bumptech.glide.request.FutureTarget): the result of
// submit(); get() blocks until the image is decoded and needs no main looper.
package com.bumptech.glide.request;

import java.util.concurrent.Future;

public interface FutureTarget<R> extends Future<R> {
}
