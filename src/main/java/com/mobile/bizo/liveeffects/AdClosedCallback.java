/*
 * Reacts to an ad closing: clears the activity's adShown flag first, then calls showCameraIfReady
 * on the same activity.
 */
package com.mobile.bizo.liveeffects;

import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdCallback;

final class AdClosedCallback extends AdCallback {
	private MainActivity activity;

	AdClosedCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onAdClosed(AbstractAdManager adManager) {
		activity.adShown = false;
		activity.showCameraIfReady();
	}
}
