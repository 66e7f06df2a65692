/*
 * Fast-forward button handler: it seeks the attached player 15000 past its current position,
 * refreshes the progress display and shows the controller with timeout 3000. It does nothing when
 * no player is attached.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {

    private VideoControllerView controller;

    ForwardClickListener(VideoControllerView view) {
        controller = view;
    }

    @Override
    public final void onClick(View view) {
        if (controller.mediaPlayer != null) {
            int pos = controller.mediaPlayer.getCurrentPosition();
            pos += 15000;
            controller.mediaPlayer.seekTo(pos);
            controller.updateProgress();
            controller.show(3000);
        }
    }
}
