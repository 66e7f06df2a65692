/*
 * Each touch on the video hides the controller if it is showing and shows it otherwise. Returning
 * false leaves the event unconsumed for other handlers.
 */
package com.mobile.bizo.liveeffects;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {

    private VideoFragment fragment;

    VideoTouchListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (fragment.controller.isShowing()) {
            fragment.controller.hide();
        } else {
            fragment.controller.show();
        }
        return false;
    }
}
