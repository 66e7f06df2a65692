package com.mobile.bizo.common;

import android.app.Activity;

import com.mobile.bizo.billing.AmazonBillingActivity;
import com.mobile.bizo.key.KeyModuleTask;
import com.mobile.bizo.liveeffects.LiveEffectsApp;

/** What the upgrade dialog's buttons do. */
public final class AdsHelper {

	private AdsHelper() {
	}

	/** Records in the log that the upgrade was asked for from the action with the given key. */
	public static void showUpgradeToFullVersionClicked(Activity activity, String key) {
		// Only logs; key names the action that asked for the upgrade.
		Log.i("AdsHelper", "Upgrade to full version clicked for " + key);
	}

	/** Asks the store to buy the full version; the answer reaches the activity's billing hooks. */
	public static void showBuyAmazon(Activity activity) {
		((AmazonBillingActivity) activity).purchaseItem(LiveEffectsApp.getProVersionKey());
	}

	/** Runs the key module, which asks the licence server to unlock the app with the password. */
	public static void showUnlockAmazon(Activity activity, String password) {
		// The cast requires the activity to extend AmazonBillingActivity.
		new KeyModuleTask((AmazonBillingActivity) activity, password).execute();
	}
}
