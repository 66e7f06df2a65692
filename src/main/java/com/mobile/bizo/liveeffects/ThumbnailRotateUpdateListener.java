/*
 * The sweep angle follows the animated value, while rotation and fade follow the time fraction: at
 * fraction 0.25, with start 0 and end 360, rotation is 90 and fade is 0.3.
 */
package com.mobile.bizo.liveeffects;

import android.animation.ValueAnimator;

/**
 * Updates sweepAngle, interpolates currentRotation between start and end, and fades the view out.
 */
final class ThumbnailRotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private RoundedThumbnailView view;

    ThumbnailRotateUpdateListener(final RoundedThumbnailView v) {
        view = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        view.sweepAngle = (Float) animator.getAnimatedValue();
        float value = animator.getAnimatedFraction();
        view.currentRotation = view.startRotation + ((view.endRotation - view.startRotation) * value);
        view.fade = 0.4f - 0.4f * value;
        view.invalidate();
    }
}
