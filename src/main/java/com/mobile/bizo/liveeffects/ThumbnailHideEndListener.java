/*
 * At the end of the hide animation, marks the pending picture holder's animation as done and calls
 * swapInPicture. Nothing happens when no holder is pending.
 */
package com.mobile.bizo.liveeffects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ThumbnailHideEndListener extends AnimatorListenerAdapter {
    private RoundedThumbnailView view;

    ThumbnailHideEndListener(final RoundedThumbnailView v) {
        view = v;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (view.nextHolder != null) {
            view.nextHolder.markAnimationDone();
            view.swapInPicture();
        }
    }
}
