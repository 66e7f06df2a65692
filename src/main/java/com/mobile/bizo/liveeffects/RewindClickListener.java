package com.mobile.bizo.liveeffects;

import android.view.View;

/**
 * Seeks 5 seconds back. The position can go below 0 and is passed to the player as it is.
 */
final class RewindClickListener implements View.OnClickListener {

    private VideoControllerView v;

    RewindClickListener(VideoControllerView view) {
        v = view;
    }

    @Override
    public final void onClick(View view) {
        if (v.mediaPlayer != null) {
            int pos = v.mediaPlayer.getCurrentPosition();
            pos -= 5000;
            v.mediaPlayer.seekTo(pos);
            v.updateProgress();
            v.show(3000);
        }
    }
}
