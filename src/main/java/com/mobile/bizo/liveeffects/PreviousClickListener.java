package com.mobile.bizo.liveeffects;

import android.view.View;

/**
 * Asks the player interface for a delete.
 */
final class PreviousClickListener implements View.OnClickListener {

    private VideoControllerView v;

    PreviousClickListener(VideoControllerView view) {
        v = view;
    }

    @Override
    public final void onClick(View arg0) {
        if (v.mediaPlayer != null) {
            v.mediaPlayer.onDeleteRequested();
        }
    }
}
