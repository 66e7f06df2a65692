/*
 * Switch button handler that, when not recording, after a first frame and at least 500 ms after
 * the last click, stops the preview, moves to the next camera id and restarts it.
 */
package com.mobile.bizo.liveeffects;

import android.os.SystemClock;
import android.view.View;

final class SwitchCameraListener implements View.OnClickListener {
	
	private CameraFragment fragment;
	
	SwitchCameraListener(CameraFragment fragment) {
		this.fragment = fragment;
		
	}
	
	/**
     * Called when switch camera button is pressed to switch to another camera
     * device.
     */
	@Override
	public final void onClick(View v) {
		boolean clickedTooFast = SystemClock.elapsedRealtime() - fragment.lastClickTime < 500;
		if (!fragment.recording && fragment.firstFrameSeen && !clickedTooFast) {
			fragment.lastClickTime = SystemClock.elapsedRealtime();
			// Controls are updated to the stopped state before the view is disabled.
			fragment.cameraStarted = false;
			fragment.firstFrameSeen = false;
			CameraFragment.requestUpdateControls(fragment, false);
			CameraFragment.requestRefreshControls(fragment, false);
			fragment.cameraView.disableView();
			// Cycles through the ids: with two cameras 0 becomes 1 and 1 becomes 0; with one it
			// stays 0.
			fragment.cameraIndex = (fragment.cameraIndex + 1) % fragment.cameraIds.size();
			fragment.cameraView.setCameraIndex((Integer) fragment.cameraIds.get(fragment.cameraIndex));
			// reset face tracking
			if (fragment.faceTracker != null) {
				// The reset tracker starts from scratch on the new camera's frames.
				fragment.faceTracker.reset();
			}
			fragment.cameraView.enableView();
		}
	}

}
