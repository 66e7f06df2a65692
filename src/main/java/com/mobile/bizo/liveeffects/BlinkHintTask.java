/*
 * Sets the record button from the fragment's state: hidden unless recording is supported and the
 * camera has started, blinking while recording, steady otherwise. It touches views, so it must run
 * on the UI thread.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

final class BlinkHintTask implements Runnable {
    private CameraFragment fragment;

    BlinkHintTask(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public final void run() {
        if (CameraFragment.isRecordingSupported() && this.fragment.cameraStarted) {
            this.fragment.recordButton.setVisibility(View.VISIBLE);
            // Each run while recording starts a fresh fade animation on the button.
            if (this.fragment.recording) {
                Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(750);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                // INFINITE repeats forever and REVERSE reverses each pass, so the button fades out
                // and in every 750 ms.
                alphaAnimation.setRepeatCount(Animation.INFINITE);
                alphaAnimation.setRepeatMode(Animation.REVERSE);
                this.fragment.recordButton.startAnimation(alphaAnimation);
                return;
            }
            // Not recording: stop any blink left from an earlier run but keep the button visible.
            this.fragment.recordButton.clearAnimation();
            return;
        }
        // Recording unsupported or camera not started: the button is removed from layout, not just
        // made transparent.
        this.fragment.recordButton.setVisibility(View.GONE);
    }
}
