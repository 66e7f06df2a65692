package com.mobile.bizo.billing;

import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.batch.android.Batch;
import com.batch.android.FailReason;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.key.KeyModuleTask.KeyModuleResult;
import com.mobile.bizo.mustacheCameraFX.R;
import com.mobile.bizo.rating.RatingActivity;

/**
 * Activity base class for the in-app upgrade: asks the store for the owned items on start and to
 * buy items, starts Batch for its unlock features, and hands their answers and the key module's to
 * the hooks below.
 */
public abstract class AmazonBillingActivity extends RatingActivity {
	private static final String TAG = "AmazonBillingActivity";

	/** Set by the upgrade dialog's unlock path; handleUnlockError returns it. */
	protected boolean abortActionOnUnlockError;

	protected boolean isAdsEnabled() {
		return true;
	}

	/** Billing runs only for an app that supplies its billing key. */
	protected boolean isBillingEnabled() {
		// A subclass turns billing on by overriding getBillingEncodedPublicKey; the default null
		// keeps it off.
		return getBillingEncodedPublicKey() != null;
	}

	/**
	 * Connects to the store and asks it for the owned items, which come back as
	 * onItemBought(item, true); starts Batch with the app's key.
	 */
	protected void initBilling() {
		if (!isBillingEnabled()) {
			return;
		}
		// The listener is registered before the request, so the owned-items answer has somewhere
		// to go.
		PurchasingService.registerListener(new StoreListener(this));
		// Each owned item comes back as onItemBought(item, true).
		PurchasingService.getOwnedItems();
		// Batch starts only with billing enabled, using getBatchKey (null by default).
		Batch.start(this, getBatchKey(), new BatchListener(this));
	}

	/**
	 * Asks the store to buy the item; the answer comes back as onItemBought(item, false) or
	 * onBillingNotSupported, and a purchase that can't be started goes to onLaunchPurchaseException.
	 */
	public final void purchaseItem(String itemId) {
		try {
			PurchasingService.purchase(itemId);
		} catch (RuntimeException e) {
			// A purchase that fails to start is handed to the hook and never thrown to the caller.
			onLaunchPurchaseException(e);
		}
	}

	/** The key module's answer: an unlock unlocks all items, a refusal goes to handleUnlockError. */
	public final void onKeyModuleResult(KeyModuleResult result) {
		// Every result other than UNLOCKED counts as a failure.
		if (result == KeyModuleResult.UNLOCKED) {
			unlockAllItems();
		} else {
			handleUnlockError(result);
		}
	}

	/**
	 * Tells the user that the unlock failed. Returns abortActionOnUnlockError: whether the action
	 * that asked for the unlock ends here.
	 */
	protected boolean handleUnlockError(KeyModuleResult result) {
		Log.w(TAG, "Unlock has failed: " + result);
		// Goes through showToastOnUI because this may run off the UI thread.
		showToastOnUI(getString(R.string.unlock_failed));
		// abortActionOnUnlockError is false unless the upgrade dialog set it.
		return abortActionOnUnlockError;
	}

	/**
	 * A Batch failure only shows a message and carries no abort value.
	 */
	protected void handleBatchError(FailReason reason) {
		Log.w(TAG, "Batch unlock has failed: " + reason);
		showToastOnUI(getString(R.string.unlock_failed));
	}

	/** Posts to the UI thread so that store and background answers can show messages. */
	protected void showToastOnUI(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(AmazonBillingActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	protected String getBillingEncodedPublicKey() {
		return null;
	}

	/** The store says the item is owned: bought now, or found owned on start (wasRestore). */
	protected void onItemBought(String itemIdentifier, boolean wasRestore) {
	}

	protected void onBillingNotSupported() {
		Log.w(TAG, "Billing not supported");
	}

	protected void onLaunchPurchaseException(Throwable th) {
		Log.e(TAG, "Launching the purchase has failed", th);
	}

	protected String getBatchKey() {
		return null;
	}

	protected void onBatchFeatureUnlocked(String identifier, boolean wasRestore) {
	}

	protected void onBatchFeatureRestoreNeeded() {
	}

	/** Unlocks every item once the key module has unlocked; the app overrides it to apply the unlock. */
	protected void unlockAllItems() {
	}
}
