package com.mobile.bizo.liveeffects;

import android.view.MotionEvent;
import android.view.View;

/**
 * Each touch toggles the controller. Returning false lets the event go on to other handlers.
 */
final class VideoTouchListener implements View.OnTouchListener {

    private VideoFragment f;

    VideoTouchListener(VideoFragment fragment) {
        f = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (f.controller.isShowing()) {
            f.controller.hide();
        } else {
            f.controller.show();
        }
        return false;
    }
}
