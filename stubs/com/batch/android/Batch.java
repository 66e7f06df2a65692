// Stand-in for the Batch SDK (com.batch.android) that AmazonBillingActivity starts for its unlock
// features. No Batch server is reachable here: it unlocks nothing and never calls the listener.
package com.batch.android;

import android.app.Activity;

public final class Batch {
	private Batch() {
	}

	public static void start(Activity activity, String apiKey, BatchUnlockListener listener) {
	}
}
