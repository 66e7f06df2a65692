/*
 * Exercises the rate dialog, opened either from the menu button or by back on the menu. A rating
 * of 4 opens the app's market page and closes the dialog. A rating of 2 keeps it open with the
 * low-rating message and a visible feedback field. A second press then posts the rating and text
 * to the feedback server, and the outcome is read from the log tag test. Opened by back, the
 * dialog cannot be cancelled, and its negative button sets a hide flag; after that, back finishes
 * the activity without a new dialog.
 */
package com.mobile.bizo.liveeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.mobile.bizo.Host;
import com.mobile.bizo.mustacheCameraFX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

	/**
	 * The dialog's custom view is a LinearLayout with the RatingBar as child 0 and the feedback
	 * field as child 1. Sets the stars and presses the positive button once.
	 */
	private static AlertDialog rate(AlertDialog dialog, int stars) {
		((RatingBar) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setRating(stars);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void menuRateHighOpensStorePage() {
		MainActivity activity = UpgradeTest.start();
		activity.findViewById(R.id.menu_rate).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.rate_message), shadowOf(dialog).getMessage().toString());
		// Opened from the menu, the dialog can be cancelled and has no visible negative button,
		// unlike the back-press dialog below.
		assertTrue(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		rate(dialog, 4);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void lowRatingAsksForFeedbackAndSendsIt() throws Exception {
		try (Host.Server server = new Host.Server().asProxy()) {
			server.responses.put("/feedback/index.php", "OK".getBytes());
			MainActivity activity = UpgradeTest.start();
			activity.findViewById(R.id.menu_rate).performClick();
			// A rating of 2 does not close the dialog; the same positive button then sends the
			// feedback.
			AlertDialog dialog = rate(ShadowAlertDialog.getLatestAlertDialog(), 2);
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(R.string.rate_low), shadowOf(dialog).getMessage().toString());
			EditText feedback = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
			assertEquals(View.VISIBLE, feedback.getVisibility());
			feedback.setText("more mustaches & hats");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertFalse(dialog.isShowing());
			// A low rating opens no store page.
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertTrue(Host.idleUntil(() -> ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.startsWith("feedbackResult=")), 10000));
			assertTrue(ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.equals("feedbackResult=SUCCESS")));
			// The POST body is form-encoded, with spaces as + and & as %26; app and rating come
			// before text.
			assertTrue(server.requests.contains("POST http://feedback.example/feedback/index.php\napp=liveeffects&rating=2&text=more+mustaches+%26+hats"));
		}
	}

	@Test
	public void feedbackTheServerRefusesIsLoggedAsFailure() throws Exception {
		try (Host.Server server = new Host.Server().asProxy()) {
			MainActivity activity = UpgradeTest.start();
			activity.findViewById(R.id.menu_rate).performClick();
			// No response is put on the proxy. The first press rates 1, and the second sends
			// feedback, whose result must be logged as FAILURE.
			rate(ShadowAlertDialog.getLatestAlertDialog(), 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(Host.idleUntil(() -> ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.equals("feedbackResult=FAILURE")), 10000));
		}
	}

	@Test
	public void backOnMenuPromptsUntilHidden() {
		MainActivity activity = UpgradeTest.start();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.rate_message), shadowOf(dialog).getMessage().toString());
		// Opened by back, the dialog cannot be cancelled, and the activity keeps running until a
		// button is chosen.
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isHideFlagSet());
		activity.onBackPressed();
		// Once the hide flag is set, back shows no new dialog and finishes the activity.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
	}
}
