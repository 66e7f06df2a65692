/*
 * Adds a newsletter sign-up dialog to an activity: the user types an email address, which is
 * checked and then sent with an MD5-based hash to a web endpoint on a background thread.
 * showMailDialog stores the texts in fields and calls showDialog, so the activity builds the
 * single managed dialog (onCreateDialog) or refreshes it (onPrepareDialog). Only then does it
 * replace the positive button's handler, which needs the built dialog. A shared-preferences flag,
 * set on decline or on a successful send, makes showMailDialogIfNotHidden skip the dialog from
 * then on.
 */
package com.mobile.bizo.mail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.common.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class MailActivity extends AdsWindowActivity {
	private static final String MAIL_PREFERENCES = "mail_preferences";
	private static final String MAIL_HIDE_KEY = "mail_dialog_hide";
	/**
	 * Managed-dialog ID passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	public static final int MAIL_DIALOG_ID = 1723948105;
	
	public static final String MAIL_DIALOG_DEFAULT_TITLE = "Newsletter";
	public static final String MAIL_DIALOG_DEFAULT_MESSAGE = "If you want to receive information about our applications, please provide your email address.";
	public static final String MAIL_DIALOG_DEFAULT_POSITIVE_BUTTON = "Subscribe";
	public static final String MAIL_DIALOG_DEFAULT_NEUTRAL_BUTTON = "Later";
	public static final String MAIL_DIALOG_DEFAULT_NEGATIVE_BUTTON = "No, thanks";
	public static final String MAIL_DIALOG_INVALID_ADDRESS = "Email address seems to be invalid.";
	public static final String MAIL_DIALOG_NETWORK_ERROR = "Network error while subscribing to newsletter. Check your Internet connection and try again.";
	public static final String MAIL_DIALOG_SUCCESS = "Subscription has been successfully completed.";
	
	/**
	 * Dialog texts start as the defaults; showMailDialog overwrites them before showing, and the
	 * dialog callbacks read them.
	 */
	private String title = MAIL_DIALOG_DEFAULT_TITLE;
	private String message = MAIL_DIALOG_DEFAULT_MESSAGE;
	private String positiveButtonText = MAIL_DIALOG_DEFAULT_POSITIVE_BUTTON;
	private String neutralButtonText = MAIL_DIALOG_DEFAULT_NEUTRAL_BUTTON;
	private String negativeButtonText = MAIL_DIALOG_DEFAULT_NEGATIVE_BUTTON;
	String invalidAddressText = MAIL_DIALOG_INVALID_ADDRESS;
	private String networkErrorText = MAIL_DIALOG_NETWORK_ERROR;
	String successText = MAIL_DIALOG_SUCCESS;
	
	/**
	 * Stored so onPrepareDialog and showMailDialog can reach the dialog after the activity creates
	 * it.
	 */
	AlertDialog mailDialog;
	EditText mailEditText;
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Runs only the first time this ID is shown; later shows reuse the same dialog and only
		// pass through onPrepareDialog.
		if(id==MAIL_DIALOG_ID) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			mailEditText = new EditText(this);
			alert.setView(mailEditText);
			mailDialog = alert.setTitle(title).setMessage(message)
					.setNegativeButton(negativeButtonText, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// "No, thanks" stops showMailDialogIfNotHidden from showing the dialog
							// again; the neutral button just closes it.
							setMailDialogHideFlag();
							
						}
					})
					.setNeutralButton(neutralButtonText, null)
					.setPositiveButton(positiveButtonText, new OnClickListener() {
						// Left empty; showMailDialog swaps in the real handling once the dialog
						// exists.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			return mailDialog;
		} else {
			return super.onCreateDialog(id,args);
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Texts are reapplied on each show because the cached dialog still holds the ones from
		// when it was created.
		if(id==MAIL_DIALOG_ID) {
			mailDialog.setTitle(title);
			mailDialog.setMessage(message);
			mailDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(positiveButtonText);
			mailDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(negativeButtonText);
			mailDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(neutralButtonText);
		}
		super.onPrepareDialog(id, dialog, args);
	}
	
	/**
	 * Posted to the UI thread so the sending thread in showMailDialog can report results.
	 */
	private void showToast(final String text) {
		runOnUiThread(new Runnable() {
	         public void run() {
	              Toast.makeText(MailActivity.this, text, Toast.LENGTH_LONG).show();
	         }
		});
	}
	
	final boolean isMailAddressCorrect(Editable address) {
		if (address != null) {
			String trimmed = address.toString().trim();
			if (trimmed.contains("@")) {
				return !Pattern.compile("\\s").matcher(trimmed).find();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Does blocking network I/O, so it is called only from the background thread started in
	 * showMailDialog. Any exception is logged, shown as the network-error toast and returns false.
	 */
	final boolean sendMailAddress(String address) {
		try {
			String hash = getHash(address);
			if (hash != null) {
				// Query carries the package name, the URL-encoded address, its hash and the device
				// language.
				String link = String.format(
						"http://newsletter.example/emails/index.php?n=%s&k=%s&h=%s&j=%s",
						getAppName(), URLEncoder.encode(address, "UTF-8"), hash, getLanguageForNewsletter());
					Log.d("test","urlString="+link);
					URL url = new URL(link);
					URLConnection con = url.openConnection();
					// Both connecting and each read give up after 9 seconds, which ends up in the
					// catch block.
					con.setConnectTimeout(9000);
					con.setReadTimeout(9000);
					con.connect();
					BufferedReader in = new BufferedReader(new InputStreamReader(
							con.getInputStream()));
					String inputLine;
					StringBuilder sb = new StringBuilder();
					// The response body is read to the end but not inspected; success only means
					// the request finished without an exception.
					while ((inputLine = in.readLine()) != null) {
						sb.append(inputLine+"\n");
					}
					in.close();
					return true;
			} else {
				return true;
			}
		} catch (Exception e) {
			Log.e("MailActivity", "Exception while sending email address: "+e);
			onNetworkError();
			return false;
		}		
	}
	
	private String getAppName() {
		return this.getPackageName();
	}
	
	/**
	 * MD5 over the address placed between fixed prefix and suffix strings, as lowercase hex.
	 * Because of the zero-padded width (16 bytes give %032x), a digest starting with byte 0x0a
	 * prints "0a…", not "a…". The signum of 1 keeps the BigInteger non-negative.
	 */
	private String getHash(String address) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		md5.update(("SALT_PREFIX_PLACEHOLDER" + address + "SALT_SUFFIX_PLACEHOLDER").getBytes());
		byte[] digest = md5.digest();
		BigInteger bigInt = new BigInteger(1, digest);
		return String.format("%0" + (digest.length << 1) + "x", bigInt);
	}
	
	/**
	 * Defaults to the device locale's language code, such as "en"; subclasses can override it.
	 */
	protected String getLanguageForNewsletter() {
		return Locale.getDefault().getLanguage();
	}
	
	final void onNetworkError() {
		showToast(networkErrorText);
	}
	
	/**
	 * False when there is no active network at all; "connecting" also counts as online.
	 */
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
	
	public boolean isMailDialogHideFlagSet() {
		SharedPreferences preferences = getSharedPreferences(MAIL_PREFERENCES,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(MAIL_HIDE_KEY, false);
	}
	
	/**
	 * Written with commit, so the flag is on disk before the method returns.
	 */
	final void setMailDialogHideFlag() {
		SharedPreferences preferences = getSharedPreferences(MAIL_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(MAIL_HIDE_KEY, true);
		editor.commit();
	}
	
	public void showMailDialog(String title, String message,
			String positiveButtonText, String neutralButtonText, String negativeButtonText,
			String invalidAddressText, String networkErrorText, String successText) {
		
		// Fields are set before showDialog because onCreateDialog and onPrepareDialog read them
		// while it runs.
		this.title = title;
		this.message = message;
		this.positiveButtonText = positiveButtonText;
		this.neutralButtonText = neutralButtonText;
		this.negativeButtonText = negativeButtonText;
		this.invalidAddressText = invalidAddressText;
		this.networkErrorText = networkErrorText;
		this.successText = successText;
		
		showDialog(MAIL_DIALOG_ID);
		// Replaces the default handler so the dialog stays open on an invalid address
		mailDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// When offline, the error toast is shown and the dialog stays open for another
	        	// try.
	        	if (!isOnline()) {
					onNetworkError();
				} else {
					final Editable text = mailEditText.getText();
					if (isMailAddressCorrect(text)) {
						// Sending happens off the UI thread, since Android disallows network
						// access on the main thread.
						new Thread(new Runnable() {

							@Override
							public void run() {

								// The hide flag and success toast follow only a completed request;
								// failures already showed the network-error toast.
								if (sendMailAddress(text.toString().trim())) {
									setMailDialogHideFlag();
									showToast(successText);
								}

							}
						}).start();
						// The dialog closes at once without waiting for the send; the outcome
						// arrives later as a toast.
						mailDialog.dismiss();
					} else {
						// An invalid address keeps the dialog open so the user can correct it.
						showToast(invalidAddressText);
					}
				}
	        }
	    });
	}
	
	/**
	 * Shows the dialog with all default English texts, ignoring the hide flag.
	 */
	public void showMailDialog() {
		showMailDialog(MAIL_DIALOG_DEFAULT_TITLE, MAIL_DIALOG_DEFAULT_MESSAGE,
				MAIL_DIALOG_DEFAULT_POSITIVE_BUTTON, MAIL_DIALOG_DEFAULT_NEUTRAL_BUTTON, MAIL_DIALOG_DEFAULT_NEGATIVE_BUTTON,
				MAIL_DIALOG_INVALID_ADDRESS, MAIL_DIALOG_NETWORK_ERROR, MAIL_DIALOG_SUCCESS);
	}
	
	/**
	 * Returns whether the dialog was shown; once the user declines or subscribes, this returns
	 * false and shows nothing.
	 */
	public boolean showMailDialogIfNotHidden(String title, String message,
			String positiveButtonText, String neutralButtonText, String negativeButtonText,
			String invalidAddressText, String networkErrorText, String successText) {
		
		if(!isMailDialogHideFlagSet()) {
			showMailDialog(title, message, positiveButtonText, neutralButtonText, negativeButtonText, invalidAddressText,
					networkErrorText, successText);
			return true;
		}
		return false;
	}
	
	/**
	 * Default English texts, shown only if the hide flag is not set.
	 */
	public boolean showMailDialogIfNotHidden() {
		return showMailDialogIfNotHidden(MAIL_DIALOG_DEFAULT_TITLE, MAIL_DIALOG_DEFAULT_MESSAGE,
				MAIL_DIALOG_DEFAULT_POSITIVE_BUTTON, MAIL_DIALOG_DEFAULT_NEUTRAL_BUTTON, MAIL_DIALOG_DEFAULT_NEGATIVE_BUTTON,
				MAIL_DIALOG_INVALID_ADDRESS, MAIL_DIALOG_NETWORK_ERROR, MAIL_DIALOG_SUCCESS);
	}
}
