/*
 * Play/pause button handler: it toggles playback through the controller, then shows the controller
 * again with a timeout of 3000.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;

final class ControllerShowClickListener implements View.OnClickListener {

    private VideoControllerView controller;

    ControllerShowClickListener(VideoControllerView view) {
        controller = view;
    }

    @Override
    public final void onClick(View view) {
        controller.doPauseResume();
        controller.show(3000);
    }
}
