/*
 * Covers the upgrade dialog behind the menu's help button, against a billing service whose
 * ownership of the pro key is set with setOwnedForTest. Buying without ownership toasts
 * billing_not_supported, and the neutral button toasts unlock_failed exactly once. Buying with
 * ownership hides the banner's child and the help button and shows menu_pro_info, and a restarted
 * activity shows the same views. The other test classes also use start to launch MainActivity and
 * let one simulated second of main-looper work run.
 */
package com.mobile.bizo.liveeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.iap.PurchasingService;
import com.mobile.bizo.Host;
import com.mobile.bizo.mustacheCameraFX.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	@After
	public void notOwned() {
		// Ownership is set through a static call, so without this reset it would carry into the
		// next test.
		PurchasingService.setOwnedForTest(LiveEffectsApp.getProVersionKey(), false);
	}

	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs main-looper tasks due within one simulated second, so launch work posted with a
		// delay up to that has run before the caller inspects views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	/**
	 * Presses menu_help and requires the newest alert dialog to carry the upgrade title, so a
	 * different dialog on top fails here.
	 */
	private static AlertDialog openUpgradeDialog(MainActivity activity) {
		activity.findViewById(R.id.menu_help).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.upgrade_dialog_title), shadowOf(dialog).getTitle());
		return dialog;
	}

	@Test
	public void helpBuyEndsUnpaidWithToast() {
		MainActivity activity = start();
		openUpgradeDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.billing_not_supported), ShadowToast.getTextOfLatestToast());
		assertFalse(android.support.v4.os.a.c(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_help).getVisibility());
	}

	@Test
	public void unlockIsRefusedThroughHandleUnlockError() throws Exception {
		MainActivity activity = start();
		openUpgradeDialog(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Polls up to 5000 ms for the first toast. After a final idle, exactly one toast,
		// unlock_failed, must have been shown.
		assertTrue(Host.idleUntil(() -> ShadowToast.shownToastCount() > 0, 5000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.unlock_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(android.support.v4.os.a.c(activity));
	}

	@Test
	public void ownedItemUnlocksOnBuyAndOnStart() {
		MainActivity activity = start();
		ViewGroup banner = activity.findViewById(R.id.linearLayout1);
		// Before purchase the banner container holds one child, the one hidden once owned.
		assertEquals(1, banner.getChildCount());
		PurchasingService.setOwnedForTest(LiveEffectsApp.getProVersionKey(), true);
		openUpgradeDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(android.support.v4.os.a.c(activity));
		assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu_help).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_pro_info).getVisibility());

		android.support.v4.os.a.a(activity, false);
		// A fresh activity must reach the same views during start, not only after the purchase
		// flow.
		MainActivity restarted = start();
		assertTrue(android.support.v4.os.a.c(restarted));
		assertEquals(View.GONE, ((ViewGroup) restarted.findViewById(R.id.linearLayout1)).getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, restarted.findViewById(R.id.menu_help).getVisibility());
		assertEquals(View.VISIBLE, restarted.findViewById(R.id.menu_pro_info).getVisibility());
	}
}
