package com.mobile.bizo.liveeffects;

import android.view.View;

/**
 * Asks the player interface for a share.
 */
final class NextClickListener implements View.OnClickListener {

    private VideoControllerView v;

    NextClickListener(VideoControllerView view) {
        v = view;
    }

    @Override
    public final void onClick(View arg0) {
        if (v.mediaPlayer != null) {
            v.mediaPlayer.onShareRequested();
        }
    }
}
