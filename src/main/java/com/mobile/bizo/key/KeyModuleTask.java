package com.mobile.bizo.key;

import android.os.AsyncTask;

import com.mobile.bizo.billing.AmazonBillingActivity;
import com.mobile.bizo.key.server.LicenceServer;

/**
 * The key module: asks the licence server in the background whether the app may be unlocked with
 * the password, then hands the answer to the activity on the UI thread.
 */
public class KeyModuleTask extends AsyncTask<Void, Void, KeyModuleTask.KeyModuleResult> {
	public enum KeyModuleResult {
		UNLOCKED, REFUSED
	}

	private final AmazonBillingActivity activity;
	private final String password;

	public KeyModuleTask(AmazonBillingActivity activity, String password) {
		this.activity = activity;
		this.password = password;
	}

	@Override
	protected KeyModuleResult doInBackground(Void... params) {
		// Runs off the UI thread; only the package name and password go to the check, and false
		// becomes REFUSED.
		return LicenceServer.checkUnlockKey(activity.getPackageName(), password) ? KeyModuleResult.UNLOCKED
				: KeyModuleResult.REFUSED;
	}

	@Override
	protected void onPostExecute(KeyModuleResult result) {
		// Runs on the UI thread; not called if the task was cancelled.
		activity.onKeyModuleResult(result);
	}
}
