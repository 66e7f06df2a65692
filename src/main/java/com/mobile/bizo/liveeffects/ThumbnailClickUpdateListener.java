/*
 * Per frame of the click animation, copies the animated float into the thumbnail's pressScale and
 * invalidates the view so it redraws with that value.
 */
package com.mobile.bizo.liveeffects;

import android.animation.ValueAnimator;

final class ThumbnailClickUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private ThumbnailClickListener owner;

    ThumbnailClickUpdateListener(ThumbnailClickListener clickListener) {
        owner = clickListener;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        owner.view.pressScale = (Float) animation.getAnimatedValue();
        owner.view.invalidate();
    }
}
