/*
 * One-shot listener that unregisters itself from the camera view before passing the frame bitmap
 * to onPhotoCaptured.
 */
package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;

final class PhotoFrameCallback implements BitmapReadyListener {
	
	private CameraFragment fragment;
	
	PhotoFrameCallback(CameraFragment fragment) {
		this.fragment = fragment;
		
	}
	
	@Override
    public final void onBitmapReady(Bitmap bmp) {
        fragment.cameraView.setOnFrameProcessedCallback(null);
        fragment.onPhotoCaptured(bmp);
    }

}
