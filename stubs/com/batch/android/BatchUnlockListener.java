// Stand-in for the Batch SDK's (com.batch.android) unlock listener: what Batch would report about
// unlock features. The stand-in Batch never calls it.
package com.batch.android;

public interface BatchUnlockListener {
	void onFeatureUnlocked(String featureId, boolean wasRestore);

	void onRestoreNeeded();

	void onUnlockFailed(FailReason reason);
}
