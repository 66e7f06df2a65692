package com.mobile.bizo.ads;

import android.app.Activity;

public final class AdHelper {

	private AdHelper() {
	}

	/**
	 * Shows the manager's ad over the activity if one is loaded; its close is reported to the
	 * callback. Returns false when no ad was shown (none loaded, or the activity is finishing).
	 */
	public static boolean showFirstAvailableAd(AdCallback callback, AdManager adManager, Activity activity) {
		// isFinishing is checked first, so no ad is shown over a closing activity.
		return !activity.isFinishing() && adManager.show(callback);
	}
}
