package com.mobile.bizo.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.mobile.bizo.mail.MailActivity;

/**
 * Activity base class that offers a rate-and-feedback dialog and stores its "don't ask again" flag.
 */
public abstract class RatingActivity extends MailActivity {
	/**
	 * Renaming this or the key forgets every earlier choice to hide the dialog.
	 */
	private static final String RATING_PREFERENCES = "rating_preferences";
	private static final String RATING_HIDE_KEY = "rate_dialog_hide";

	private OnRateListener onRateListener;

	/** The listener hears the stars of the next ratings; null for none. */
	public void setOnRateListener(OnRateListener listener) {
		onRateListener = listener;
	}

	public boolean isHideFlagSet() {
		SharedPreferences preferences = getSharedPreferences(RATING_PREFERENCES, Context.MODE_PRIVATE);
		return preferences.getBoolean(RATING_HIDE_KEY, false);
	}

	/**
	 * commit writes synchronously, so the flag is stored before this returns.
	 */
	final void setHideFlag() {
		SharedPreferences.Editor editor = getSharedPreferences(RATING_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putBoolean(RATING_HIDE_KEY, true);
		editor.commit();
	}

	/** The dialog's feedback goes to the feedback database under appName; the callback hears the result. */
	public FeedbackDatabaseCallback createFeedbackDatabaseCallback(String appName,
			SendFeedbackDBTask.FeedbackSendCallback callback) {
		return new FeedbackDatabaseCallback(appName, callback);
	}

	/**
	 * Shows the message, the stars and the rate button; with showHideButton also the hide button,
	 * and the dialog can't be cancelled. Rating at least minStarsForStore stars opens the app's store
	 * page; a lower rating shows lowRatingMessage and a feedback field (at most maxFeedbackLength
	 * characters), whose text the rate button then sends through feedbackCallback.
	 */
	public void showRateAndFeedbackDialog(String message, final String lowRatingMessage, final int minStarsForStore,
			int maxFeedbackLength, String hideText, String rateText, boolean showHideButton,
			final FeedbackDatabaseCallback feedbackCallback) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final RatingBar ratingBar = new RatingBar(this);
		ratingBar.setNumStars(5);
		// Whole stars only, so casting getRating to int loses nothing; no choice gives 0.
		ratingBar.setStepSize(1);
		layout.addView(ratingBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		final EditText feedbackEditText = new EditText(this);
		feedbackEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxFeedbackLength) });
		// Hidden until a rating below minStarsForStore. Its visibility then marks the dialog's
		// second stage.
		feedbackEditText.setVisibility(View.GONE);
		layout.addView(feedbackEditText);

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message).setView(layout)
				.setCancelable(!showHideButton).setPositiveButton(rateText, null);
		if (showHideButton) {
			// Pressing hide also dismisses the dialog. No rating is reported to onRateListener.
			builder.setNegativeButton(hideText, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setHideFlag();
				}
			});
		}
		final AlertDialog rateDialog = builder.create();
		// getButton returns null before show(), so the listener below can only be set after this.
		rateDialog.show();
		// Replaces the default handler so the dialog stays open while it asks for feedback
		rateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int stars = (int) ratingBar.getRating();
				// Second press: sends the feedback and dismisses, without calling onRateListener
				// again.
				if (feedbackEditText.getVisibility() == View.VISIBLE) {
					// feedbackCallback must not be null whenever a rating can fall below the
					// threshold.
					feedbackCallback.onFeedback(stars, feedbackEditText.getText().toString());
					rateDialog.dismiss();
					return;
				}
				// With minStarsForStore 4, 4 or 5 stars open the store, and 0 to 3 ask for
				// feedback.
				boolean rateSuggest = stars >= minStarsForStore;
				if (onRateListener != null) {
					onRateListener.onRate(stars, rateSuggest);
				}
				if (rateSuggest) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
					rateDialog.dismiss();
				} else {
					rateDialog.setMessage(lowRatingMessage);
					feedbackEditText.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
