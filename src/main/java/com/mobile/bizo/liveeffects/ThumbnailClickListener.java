/*
 * On each click, animates the thumbnail's pressScale from 0.7 down to 0 over 150 ms with an
 * accelerate-decelerate curve, starting a new animator every time. An update listener writes each
 * value and redraws. An end listener resets pressScale and fires the view's finish callback.
 */
package com.mobile.bizo.liveeffects;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

final class ThumbnailClickListener implements View.OnClickListener {
    RoundedThumbnailView view;

    ThumbnailClickListener(RoundedThumbnailView v) {
        view = v;
    }

    @Override
    public final void onClick(View clicked) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.7f, 0);
        animator.setDuration(150);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ThumbnailClickUpdateListener(this));
        animator.addListener(new ThumbnailClickAnimListener(this));
        animator.start();
    }
}
