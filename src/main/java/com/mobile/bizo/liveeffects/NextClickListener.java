/*
 * The controller's next button is routed to a share request on the attached player. The click is
 * ignored when no player is attached.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;

final class NextClickListener implements View.OnClickListener {

    private VideoControllerView controller;

    NextClickListener(VideoControllerView view) {
        controller = view;
    }

    @Override
    public final void onClick(View view) {
        if (controller.mediaPlayer != null) {
            controller.mediaPlayer.onShareRequested();
        }
    }
}
