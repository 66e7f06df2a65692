/*
 * The controller's previous button is routed to a delete request on the attached player. The click
 * is ignored when no player is attached.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;

final class PreviousClickListener implements View.OnClickListener {

    private VideoControllerView controller;

    PreviousClickListener(VideoControllerView view) {
        controller = view;
    }

    @Override
    public final void onClick(View view) {
        if (controller.mediaPlayer != null) {
            controller.mediaPlayer.onDeleteRequested();
        }
    }
}
