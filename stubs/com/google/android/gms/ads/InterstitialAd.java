// Stand-in for Google's ad SDK com.google.android.gms.ads.InterstitialAd (not on Maven Central):
// an interstitial that never fills, so it is never loaded and never shows.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	/** Reports the loads as the stand-in banner does: "no fill". */
	private final BaseAdView loader;

	public InterstitialAd(Context context) {
		loader = new BaseAdView(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		loader.setAdListener(adListener);
	}

	public void loadAd(AdRequest request) {
		loader.loadAd(request);
	}

	public boolean isLoaded() {
		return false;
	}

	/** Nothing is ever loaded, so nothing shows. */
	public void show() {
	}
}
