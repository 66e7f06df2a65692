package com.mobile.bizo.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.batch.android.FailReason;
import com.mobile.bizo.billing.AmazonBillingActivity;
import com.mobile.bizo.key.KeyModuleTask.KeyModuleResult;
import com.mobile.bizo.key.e;
import com.mobile.bizo.mustacheCameraFX.R;

import java.util.Arrays;
import java.util.Locale;

public abstract class AppLibraryActivity extends AmazonBillingActivity {
	protected static final int UPGRADE_TO_FULL_VERSION_DIALOG_ID = 48912421;
	protected static final int COOKIES_DIALOG_ID = 48912422;

	private static final String COOKIES_PREFERENCES_NAME = "CookiesPreferences";
	private static final String COOKIES_ACCEPTED_KEY = "Accepted";

	// Country codes for which cookies info is required
	public static final String[] EU_COUNTRIES = { "at", "be", "bg", "hr", "cy", "cz", "dk", "fr", "de", "gr", "hu",
			"ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "gb" };

	/** Called to let know, that action is restricted and full version must be bought to use the action. Shows a popup offering purchase. */
	protected void showUpgradeToFullVersionWithUnlockDialog(String actionName, boolean allowUnlocking, e keyModule, String keyModulePassword) {
		showUpgradeToFullVersionWithUnlockDialog(actionName, null, allowUnlocking, keyModule, keyModulePassword);
	}

	/** Called to let know, that action is restricted and full version must be bought to use the action. Shows a popup offering purchase. */
	protected void showUpgradeToFullVersionWithUnlockDialog(String actionName, String actionKey, boolean allowUnlocking, e keyModule, String keyModulePassword) {
		showUpgradeToFullVersionDialog(actionName, actionKey, true, allowUnlocking, keyModule, keyModulePassword);
	}

	/** Called to let know, that action is restricted and full version must be bought to use the action. Shows a popup offering purchase. */
	protected void showUpgradeToFullVersionDialog(String actionName) {
		showUpgradeToFullVersionDialog(actionName, null);
	}

	/** Called to let know, that action is restricted and full version must be bought to use the action. Shows a popup offering purchase. */
	protected void showUpgradeToFullVersionDialog(String actionName, String actionKey) {
		showUpgradeToFullVersionDialog(actionName, actionKey, false, false, null, null);
	}

	/** Called to let know, that action is restricted and full version must be bought to use the action. Shows a popup offering purchase. */
	private synchronized void showUpgradeToFullVersionDialog(final String actionName, final String actionKey, boolean allowUnlocking, final boolean abortProcessIfUnlocking, final e keyModule, final String keyModulePassword) {
		String message = getString(R.string.upgrade_dialog_message_buy);
		if (allowUnlocking) {
			message = message + "\n\n" + getString(R.string.upgrade_dialog_message_unlock);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.upgrade_dialog_title).setMessage(message)
				.setPositiveButton(R.string.upgrade_dialog_buy, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (actionKey != null) {
							AdsHelper.showUpgradeToFullVersionClicked(AppLibraryActivity.this, actionKey);
						}
						AdsHelper.showBuyAmazon(AppLibraryActivity.this);
					}
				}).setNegativeButton(R.string.upgrade_dialog_cancel, null);
		if (allowUnlocking) {
			builder.setNeutralButton(R.string.upgrade_dialog_unlock, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(abortProcessIfUnlocking == true) {
						// Set only when the unlock path asked for it; never cleared here.
						abortActionOnUnlockError = true;
					}
					AdsHelper.showUnlockAmazon(AppLibraryActivity.this, keyModulePassword);
				}
			});
		}
		// Keeps the most recent dialog; a second call replaces the field without dismissing the
		// first.
		upgradeDialog = builder.create();
		upgradeDialog.show();
	}

	private AlertDialog upgradeDialog;

	@Override
	protected boolean handleUnlockError(KeyModuleResult result) {

		// A pending fail reason takes precedence over the default handling and is cleared after
		// use, so it is handled once.
		if (batchUnlockFailReason != null) {
			handleBatchError(batchUnlockFailReason);
			batchUnlockFailReason = null;
			return true;
		}
		return super.handleUnlockError(result);
	}

	FailReason batchUnlockFailReason;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id == COOKIES_DIALOG_ID) {
			return createCookiesInfoDialog(this);
		}
		return super.onCreateDialog(id, args);
	}

	/** Shows cookies dialog if required and if user did not accepted yet before. Returns true if cookies dialog was shown, otherwise false. */
	public boolean showCookiesInfoDialogIfNecessary() {
		// The isFinishing check stops showDialog on a closing activity; in that case this returns
		// false even though acceptance is pending.
		if (isCookiesRequired(this) && !isCookiesAccepted(this)) {
			if (!isFinishing()) {
				showDialog(COOKIES_DIALOG_ID);
				return true;
			}
		}
		return false;
	}

	/** Helper to create cookies info dialog with given message resource id. */
	public static AlertDialog createCookiesInfoDialog(Activity activity) {
		return createCookiesInfoDialog(activity, R.string.info_popup_message, android.R.string.ok);
	}

	/** Helper to create cookies info dialog with given message resource id. */
	public static AlertDialog createCookiesInfoDialog(final Activity activity, int messageResId, int positiveButtonResId) {
		// OK and cancel both record acceptance, so any way out except an outside touch counts as
		// accepted.
		AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage(messageResId).setPositiveButton(positiveButtonResId, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AppLibraryActivity.setCookiesAccepted(activity, true);
				dialog.dismiss();
			}
		}).setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AppLibraryActivity.setCookiesAccepted(activity, true);
				dialog.dismiss();
			}
		}).create();

		// An outside touch would otherwise close the dialog without recording acceptance.
		alertDialog.setCanceledOnTouchOutside(false);

		alertDialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				TextView messageView = (TextView) ((AlertDialog) dialog).findViewById(android.R.id.message);
				// Makes links in the message clickable. It has to run after show, because the
				// message view exists only then.
				messageView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		});

		return alertDialog;
	}

	private static SharedPreferences getCookiesPreferences(Context context) {
		return context.getSharedPreferences(COOKIES_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** Returns true if user did accept cookies. */
	public static boolean isCookiesAccepted(Context context) {
		return getCookiesPreferences(context).getBoolean(COOKIES_ACCEPTED_KEY, false);
	}

	/** Sets if user accepted cookies. */
	public static void setCookiesAccepted(Context context, boolean accepted) {
		getCookiesPreferences(context).edit().putBoolean(COOKIES_ACCEPTED_KEY, accepted).apply();
	}

	/** Returns true if accepts cookies is required in current user country. Based on telephony information. */
	public static boolean isCookiesRequired(Context context) {
		String userCountry = LocaleHelper.getUserCountryFromTelephony(context);

		if (userCountry == null) {
			// Show dialog if we cannot get user country
			return true;
		}

		return Arrays.asList(EU_COUNTRIES).contains(userCountry.toLowerCase(Locale.US));
	}
}
