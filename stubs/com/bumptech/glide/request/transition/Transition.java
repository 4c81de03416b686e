// Stand-in for Glide's Transition (com.bumptech.glide.request.transition.Transition). The
// stand-in animates nothing and always hands null where a transition is expected.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
