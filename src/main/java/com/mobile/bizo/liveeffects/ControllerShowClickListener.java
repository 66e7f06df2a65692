package com.mobile.bizo.liveeffects;

import android.view.View;

/**
 * Toggles play and pause, then keeps the controller visible for 3 seconds.
 */
final class ControllerShowClickListener implements View.OnClickListener {

    private VideoControllerView v;

    ControllerShowClickListener(VideoControllerView view) {
        v = view;
    }

    @Override
    public final void onClick(View arg0) {
        v.doPauseResume();
        v.show(3000);
    }
}
