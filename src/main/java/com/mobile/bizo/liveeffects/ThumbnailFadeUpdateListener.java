/*
 * Per frame, sets the thumbnail's scale to the animated value and fades alpha linearly from 0.5 to
 * 0 with the time fraction; for example, fraction 0.4 gives 0.3. It then redraws.
 */
package com.mobile.bizo.liveeffects;

import android.animation.ValueAnimator;

final class ThumbnailFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private RoundedThumbnailView view;

    ThumbnailFadeUpdateListener(RoundedThumbnailView v) {
        view = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        view.scale = (Float) animator.getAnimatedValue();
        float value = animator.getAnimatedFraction();
        view.alpha = 0.5f - 0.5f * value;
        view.invalidate();
    }
}
