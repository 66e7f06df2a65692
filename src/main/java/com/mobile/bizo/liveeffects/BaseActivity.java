/*
 * Base activity that logs each lifecycle step and back press through the application's logger and
 * starts billing when created. The billing and batch callbacks pass their unlocks to
 * unlockOnUiThread, which runs an ActivityRunnable on the UI thread with two flags: whether the
 * unlock came from a batch feature and whether it was a restore. onPurchaseSucceeded shows a
 * confirmation dialog, built in onCreateDialog, only for a batch unlock that is not a restore, and
 * falls back to a toast if the dialog fails.
 */
package com.mobile.bizo.liveeffects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.common.AppLibraryActivity;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.common.LoggerSP;
import com.mobile.bizo.mustacheCameraFX.R;

import java.util.List;
import java.util.Locale;

public class BaseActivity extends AppLibraryActivity {
	private LoggerSP getLogger() {
		return ((LiveEffectsApp) getApplication()).getLogger();
	}

	/**
	 * A view without text is left unchanged; uppercasing uses the device's default locale, so the
	 * result depends on the user's language.
	 */
	protected static void uppercaseText(TextView textView) {
		String text = null;
		if (textView.getText() != null) {
			text = textView.getText().toString();
		}
		if (text != null) {
			textView.setText(text.toUpperCase(Locale.getDefault()));
		}
	}

	/**
	 * A null varargs array is ignored.
	 */
	protected final void uppercaseAll(TextView... texts) {
		if (texts != null) {
			for (TextView textView : texts) {
				uppercaseText(textView);
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLogger().log(getClass().getSimpleName() + " onCreate");
		initBilling();
	}

	protected void onDestroy() {
		getLogger().log(getClass().getSimpleName() + " onDestroy");
		super.onDestroy();
	}

	protected void onStart() {
		getLogger().log(getClass().getSimpleName() + " onStart");
		super.onStart();
	}

	protected void onStop() {
		getLogger().log(getClass().getSimpleName() + " onStop");
		super.onStop();
	}

	public void onBackPressed() {
		getLogger().log(getClass().getSimpleName() + " onBackPressed");
		super.onBackPressed();
	}

	/**
	 * True only when billing is enabled and the check on the application context returns false.
	 */
	protected final boolean isUnlockNeeded() {
		return isBillingEnabled() && !android.support.v4.os.a.c(getApplicationContext());
	}

	protected String getBillingEncodedPublicKey() {
		return ((LiveEffectsApp) getApplication()).getBillingPublicKey();
	}

	/**
	 * Only the pro-version key unlocks, as a non-batch unlock; any other identifier is ignored.
	 */
	protected void onItemBought(String itemIdentifier, boolean wasRestore) {
		LiveEffectsApp app = (LiveEffectsApp) getApplication();
		if (itemIdentifier.equals(LiveEffectsApp.getProVersionKey())) {
			unlockOnUiThread(false, wasRestore);
		}
	}

	protected void onUnlockAllItems() {
	}

	protected void onUnlockSomeItems() {
	}

	/**
	 * runOnUiThread runs the runnable at once when called on the UI thread and posts it otherwise,
	 * so callers on any thread can unlock.
	 */
	private void unlockOnUiThread(boolean isFromBatch, boolean wasRestore) {
		runOnUiThread(new ActivityRunnable(this, isFromBatch, wasRestore));
	}

	protected void onPurchaseSucceeded(boolean isFromBatch, boolean wasRestore) {
		android.support.v4.os.a.a(this, true);
		// Example: isFromBatch true and wasRestore false shows the dialog; a restore or a
		// non-batch purchase skips it.
		if (!wasRestore && isFromBatch) {
			try {
				showDialog(739325);
			} catch (Throwable th) {
				Log.e("BaseActivity", "Showing unlock confirmation dialog has failed", th);
				Toast.makeText(this, R.string.unlock_confirmation,
						Toast.LENGTH_LONG).show();
			}
		}
		getLogger().log("onSuccessfulPurchase");
	}

	protected void onBillingNotSupported() {
		showToastOnUI(getString(R.string.billing_not_supported));
	}

	protected void onLaunchPurchaseException(Throwable th) {
		showToastOnUI(getString(R.string.billing_launch_purchase_error));
	}

	protected String getBatchKey() {
		return ((LiveEffectsApp) getApplication()).getBatchKey();
	}

	/**
	 * Only the full-version key triggers a batch unlock; any other identifier is ignored.
	 */
	protected void onBatchFeatureUnlocked(String identifier, boolean wasRestore) {
		LiveEffectsApp app = (LiveEffectsApp) getApplication();
		if (LiveEffectsApp.getFullVersionKey().equals(identifier)) {
			unlockOnUiThread(true, wasRestore);
		}
	}

	/**
	 * Handled as a fresh batch unlock, with isFromBatch true and wasRestore false.
	 */
	protected void onBatchFeatureRestoreNeeded() {
		unlockOnUiThread(true, false);
	}

	protected void unlockSomeItems(List list) {
	}

	protected void unlockAllItems() {
		unlockOnUiThread(true, false);
	}

	/**
	 * The id must match the one passed to showDialog in onPurchaseSucceeded; any other id goes to
	 * the base implementation.
	 */
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		// 739325 is the id of the unlock confirmation dialog
		if (id == 739325) {
			return new AlertDialog.Builder(this).setMessage(R.string.unlock_confirmation)
					.setPositiveButton(android.R.string.ok, null).create();
		}
		return super.onCreateDialog(id, bundle);
	}
}
