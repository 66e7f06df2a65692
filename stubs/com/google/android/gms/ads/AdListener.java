// Stand-in for Google's ad SDK com.google.android.gms.ads.AdListener (not on Maven Central):
// the ad events, each empty unless a subclass overrides it.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
