package com.mobile.bizo.liveeffects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the show animation ends, this marks the image as loaded on the view's holder.
 */
final class ThumbnailShowEndListener extends AnimatorListenerAdapter {
    private RoundedThumbnailView view;

    ThumbnailShowEndListener(final RoundedThumbnailView v) {
        view = v;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (view.nextHolder != null) {
            view.nextHolder.markImageLoaded();
            // This only runs when nextHolder is set; both the image flag and the animation flag
            // must be set before the holder is ready.
            view.swapInPicture();
        }
    }
}
