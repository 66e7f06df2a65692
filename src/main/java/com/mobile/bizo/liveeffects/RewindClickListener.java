/*
 * Rewind button handler: it seeks the attached player 5000 before its current position, refreshes
 * the progress display and shows the controller with timeout 3000. It does nothing without a
 * player.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;

final class RewindClickListener implements View.OnClickListener {

    private VideoControllerView controller;

    RewindClickListener(VideoControllerView view) {
        controller = view;
    }

    @Override
    public final void onClick(View view) {
        if (controller.mediaPlayer != null) {
            int pos = controller.mediaPlayer.getCurrentPosition();
            pos -= 5000;
            controller.mediaPlayer.seekTo(pos);
            controller.updateProgress();
            controller.show(3000);
        }
    }
}
