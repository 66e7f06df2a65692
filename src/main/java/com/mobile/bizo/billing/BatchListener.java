/*
 * Forwards each of Batch's unlock callbacks to the matching hook of the activity it was built
 * with: unlocks and restore requests go to overridable hooks, and failures go to handleBatchError,
 * which logs them and shows a toast.
 */
package com.mobile.bizo.billing;

import com.batch.android.BatchUnlockListener;
import com.batch.android.FailReason;

/** Hands Batch's unlock reports to the billing activity's hooks. */
final class BatchListener implements BatchUnlockListener {
	private final AmazonBillingActivity activity;

	BatchListener(AmazonBillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFeatureUnlocked(String featureId, boolean wasRestore) {
		activity.onBatchFeatureUnlocked(featureId, wasRestore);
	}

	@Override
	public void onRestoreNeeded() {
		activity.onBatchFeatureRestoreNeeded();
	}

	@Override
	public void onUnlockFailed(FailReason reason) {
		activity.handleBatchError(reason);
	}
}
