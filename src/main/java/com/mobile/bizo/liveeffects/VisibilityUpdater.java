/*
 * Runnable that shows the fragment's camera switch button only with more than one camera, no
 * recording in progress and a frame already seen.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;

final class VisibilityUpdater implements Runnable {
    private CameraFragment fragment;

    VisibilityUpdater(CameraFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (this.fragment.cameraIds.size() <= 1 || this.fragment.recording || !this.fragment.firstFrameSeen) {
            // INVISIBLE hides the button but keeps its layout space.
            this.fragment.switchButton.setVisibility(View.INVISIBLE);
        } else {
            this.fragment.switchButton.setVisibility(View.VISIBLE);
        }
    }
}
