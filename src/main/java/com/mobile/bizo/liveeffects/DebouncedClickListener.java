/*
 * Click listener that toggles the fragment's recording, ignoring clicks before the camera has
 * started or within 500 ms of the last accepted click.
 */
package com.mobile.bizo.liveeffects;

import android.os.SystemClock;
import android.view.View;

final class DebouncedClickListener implements View.OnClickListener {
    private CameraFragment fragment;

    DebouncedClickListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        // Example: with the last accepted click at 1000 ms, a click at 1400 ms is dropped and one
        // at 1500 ms is accepted.
        boolean tooSoon = SystemClock.elapsedRealtime() - this.fragment.lastClickTime < 500;
        if (this.fragment.cameraStarted && !tooSoon) {
            this.fragment.lastClickTime = SystemClock.elapsedRealtime();
            this.fragment.toggleRecording();
        }
    }
}
