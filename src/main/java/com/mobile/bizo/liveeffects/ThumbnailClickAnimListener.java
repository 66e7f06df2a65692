/*
 * When the click press animation ends, sets the view's pressScale to -1 and then runs its finish
 * callback, if one is set.
 */
package com.mobile.bizo.liveeffects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ThumbnailClickAnimListener extends AnimatorListenerAdapter {
    private ThumbnailClickListener owner;

    ThumbnailClickAnimListener(ThumbnailClickListener clickListener) {
        owner = clickListener;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.view.pressScale = -1.0F;
        if (owner.view.finishCallback != null) {
            owner.view.finishCallback.onFinished();
        }
    }
}
