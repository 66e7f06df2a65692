/*
 * Drives the newsletter mail dialog through the proxy. Bad addresses keep the dialog open with an
 * invalid-address toast. A good address is trimmed and URL-encoded into a request; on an OK reply
 * a success toast shows and the hide flag is set, so the dialog is not offered again. A network
 * error, whether the proxy has no configured reply or there is no active network, toasts and
 * leaves the flag unset. subscribe acts on whichever alert dialog was shown last, so it must
 * follow a call that opens the dialog.
 */
package com.mobile.bizo.liveeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.mobile.bizo.Host;
import com.mobile.bizo.mail.MailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsletterTest {

	/**
	 * Sets the text of the dialog's input view, presses the positive button and runs posted
	 * main-looper work. It returns the same dialog so callers can check whether it stayed open.
	 */
	private static AlertDialog subscribe(MainActivity activity, String address) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(address);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void newsletterRejectsBadAddressesSendsGoodOneAndStopsAsking() throws Exception {
		try (Host.Server server = new Host.Server().asProxy()) {
			server.responses.put("/emails/index.php", "OK".getBytes());
			MainActivity activity = UpgradeTest.start();
			assertTrue(activity.showMailDialogIfNotHidden());
			// One address lacks an @ and the other has a space inside it; both must be refused
			// without closing the dialog.
			for (String bad : new String[] {"me.example.com", "me @example.com"}) {
				assertTrue(subscribe(activity, bad).isShowing());
				assertEquals(MailActivity.MAIL_DIALOG_INVALID_ADDRESS, ShadowToast.getTextOfLatestToast());
			}
			// Surrounding spaces are accepted; the request below carries the address without them.
			assertFalse(subscribe(activity, " me@example.com ").isShowing());
			assertTrue(Host.idleUntil(() -> MailActivity.MAIL_DIALOG_SUCCESS.equals(ShadowToast.getTextOfLatestToast()), 10000));
			// The recorded request carries the package as n and the encoded address as k, with @
			// written as %40.
			assertEquals(1, server.count("newsletter.example/emails/index.php?n=" + activity.getPackageName() + "&k=me%40example.com&h="));
			assertTrue(activity.isMailDialogHideFlagSet());
			assertFalse(activity.showMailDialogIfNotHidden());
		}
	}

	@Test
	public void newsletterNetworkErrorsToastAndKeepAsking() throws Exception {
		try (Host.Server server = new Host.Server().asProxy()) {
			MainActivity activity = UpgradeTest.start();
			activity.showMailDialog();
			subscribe(activity, "me@example.com");
			assertTrue(Host.idleUntil(() -> MailActivity.MAIL_DIALOG_NETWORK_ERROR.equals(ShadowToast.getTextOfLatestToast()), 10000));
			assertFalse(activity.isMailDialogHideFlagSet());

			ShadowToast.reset();
			shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			activity.showMailDialog();
			// With no active network the dialog stays open and the toast comes at once. The server
			// count stays at the one request from the first attempt, so no second request is sent.
			assertTrue(subscribe(activity, "me@example.com").isShowing());
			assertEquals(MailActivity.MAIL_DIALOG_NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
			assertEquals(1, server.count("/emails/index.php"));
		}
	}
}
