// Stand-in for Google's ad SDK com.google.android.gms.ads.BaseAdView (not on Maven Central), the
// parent of AdView and NativeExpressAdView: an empty view that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
	private AdListener adListener;

	BaseAdView(Context context) {
		super(context);
	}

	/**
	 * Ignores the size, unlike the SDK view, which keeps it.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * No ad ever fills: posts onAdFailedToLoad(ERROR_CODE_NO_FILL) to the listener set when the
	 * post runs, on the main thread.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
