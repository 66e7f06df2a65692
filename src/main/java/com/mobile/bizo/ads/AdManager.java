package com.mobile.bizo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobile.bizo.common.Log;

/**
 * Keeps one interstitial ad loaded for the given ad unit, and loads the next one after it was
 * closed. No ads are loaded or shown while isAdsEnabled() is false.
 */
public class AdManager extends AbstractAdManager {
	protected Context context;

	protected String adUnitId;

	protected InterstitialAd interstitialAd;

	/**
	 * True from loadAd until the ad loads or fails. It keeps loads from overlapping.
	 */
	protected boolean loading;

	/**
	 * Set by show and cleared on close, so each callback hears exactly one close.
	 */
	protected AdCallback adCallback;

	public AdManager(Context context, String adUnitId) {
		this.context = context;
		this.adUnitId = adUnitId;
		// Posted, so the first load starts after subclass constructors have set their fields.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				loadAd();
			}
		});
	}

	protected boolean isAdsEnabled() {
		return true;
	}

	/**
	 * Starts loading an interstitial. Returns false without loading when ads are disabled or an ad
	 * is already loading or loaded.
	 */
	protected boolean loadAd() {
		if (!isAdsEnabled() || loading || isLoaded()) {
			return false;
		}
		// The ad and its listener are made once and reused for every later load.
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(adUnitId);
			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					loading = false;
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// A failed load is not retried here; only a later loadAd call starts one
					// again.
					loading = false;
					Log.i("AdManager", "Interstitial failed to load, error " + errorCode);
				}

				@Override
				public void onAdClosed() {
					// Cleared before the call, so a callback that shows a new ad keeps its own
					// callback.
					AdCallback callback = adCallback;
					adCallback = null;
					if (callback != null) {
						callback.onAdClosed(AdManager.this);
					}
					// Starts loading the next ad as soon as this one is closed.
					loadAd();
				}
			});
		}
		loading = true;
		interstitialAd.loadAd(new AdRequest.Builder().build());
		return true;
	}

	/** Returns true when an ad is loaded and may be shown now. */
	public boolean isLoaded() {
		return isAdsEnabled() && interstitialAd != null && interstitialAd.isLoaded();
	}

	/** Shows the loaded ad; its close is reported to the callback. False when no ad was shown. */
	public boolean show(AdCallback callback) {
		if (!isLoaded()) {
			return false;
		}
		// Stored before show, so the close always finds it.
		adCallback = callback;
		interstitialAd.show();
		return true;
	}
}
