/*
 * Per frame, copies the animated value into the thumbnail's scale and invalidates the view so the
 * next draw uses it.
 */
package com.mobile.bizo.liveeffects;

import android.animation.ValueAnimator;

final class ThumbnailScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private RoundedThumbnailView view;

    ThumbnailScaleUpdateListener(final RoundedThumbnailView v) {
        view = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        view.scale = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
