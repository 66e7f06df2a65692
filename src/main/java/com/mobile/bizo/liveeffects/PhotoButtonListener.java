/*
 * Photo button handler that starts a photo unless one is still being saved or the last click was
 * under 500 ms ago.
 */
package com.mobile.bizo.liveeffects;

import android.os.SystemClock;
import android.view.View;

final class PhotoButtonListener implements View.OnClickListener {
	
	private CameraFragment fragment;
	
	PhotoButtonListener(CameraFragment fragment) {
		this.fragment = fragment;
		
	}

	/**
     * Called when taking a photo button is clicked.
     */
	@Override
    public final void onClick(View v) {
		boolean clickedTooFast = SystemClock.elapsedRealtime() - fragment.lastClickTime < 500;
        if (!fragment.photoInProgress && !clickedTooFast) {
        	// lastClickTime is shared with SwitchCameraListener, so either click blocks both for
        	// 500 ms.
        	fragment.lastClickTime = SystemClock.elapsedRealtime();
            fragment.takePhoto();
        }
    }

}
