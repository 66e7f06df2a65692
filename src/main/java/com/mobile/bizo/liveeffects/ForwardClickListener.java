package com.mobile.bizo.liveeffects;

import android.view.View;

/**
 * Seeks 15 seconds forward with no upper bound check.
 */
final class ForwardClickListener implements View.OnClickListener {

    private VideoControllerView v;

    ForwardClickListener(VideoControllerView view) {
        v = view;
    }

    @Override
    public final void onClick(View view) {
        if (v.mediaPlayer != null) {
            int pos = v.mediaPlayer.getCurrentPosition();
            pos += 15000;
            v.mediaPlayer.seekTo(pos);
            v.updateProgress();
            v.show(3000);
        }
    }
}
