/*
 * Launches MainActivity under Robolectric and checks what one start produces. That covers the menu
 * fragment, finished init, a raw resource file rewritten to its bundled length, and a fetch of the
 * ad-button config list through the shared proxy server. It also covers the cookies dialog and the
 * startup lines in the logger's preferences. The server is created once for the class and closed
 * after the last test, and nothing here resets its counts between tests. Two more tests check the
 * logger's line keeping and that the cookies dialog depends on the SIM country.
 */
package com.mobile.bizo.liveeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mobile.bizo.Host;
import com.mobile.bizo.common.AppLibraryActivity;
import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private static Host.Server server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new Host.Server().asProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	private static MainActivity launch() throws Exception {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Resets Robolectric's dialog record first, so a dialog left from an earlier launch cannot be
	 * read as this launch's. Returns false when the fresh launch shows no alert dialog, or shows
	 * one already dismissed.
	 */
	private static boolean cookiesDialogShown() throws Exception {
		ShadowDialog.reset();
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing();
	}

	@Test
	public void launchStartsLoggerReportsAdFetchMenuDetectorAndCookiesDialog() throws Exception {
		LiveEffectsApp app = (LiveEffectsApp) RuntimeEnvironment.getApplication();
		File sp = android.support.v4.os.a.rawResourceFile(app, R.raw.sp);
		// Overwrites the file with five bytes, so the length assertion below passes only if launch
		// rewrites it from the raw resource.
		Files.write(sp.toPath(), "stale".getBytes());

		MainActivity activity = launch();

		assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
		// Init must have completed before the file and network checks below are meaningful.
		assertTrue(activity.waitForInit(true));
		assertEquals(android.support.v4.os.a.rawResourceLength(app, R.raw.sp), sp.length());
		// Polls for up to 10000 ms until the proxy has seen at least one request for the ad-button
		// config list.
		assertTrue(Host.idleUntil(() -> server.count("/more_apps/tattooAppAdButtonConfigList.txt") > 0, 10000));

		AlertDialog cookies = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(cookies.isShowing());
		assertEquals(app.getString(R.string.info_popup_message), shadowOf(cookies).getMessage().toString());
		// Accepting must persist the choice: a second launch through cookiesDialogShown must then
		// show no dialog.
		cookies.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the preference is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppLibraryActivity.isCookiesAccepted(app));
		assertFalse(cookiesDialogShown());

		String log = app.getSharedPreferences("loggerPreferences", Context.MODE_PRIVATE).getString("log", "");
		// The log is passed as the failure message so its content shows. It must begin with the
		// application's line and then the activity's, which fixes the order of the two onCreate
		// calls.
		assertTrue(log, log.startsWith("LiveEffectsApp onCreate\nMainActivity onCreate\n"));
	}

	@Test
	public void loggerKeepsOnlyTheNewestLines() {
		LiveEffectsApp app = (LiveEffectsApp) RuntimeEnvironment.getApplication();
		for (int i = 0; i < 200; i++) {
			app.getLogger().log("line " + i);
		}
		String log = app.getSharedPreferences("loggerPreferences", Context.MODE_PRIVATE).getString("log", "");
		assertTrue(log.startsWith("line 0\n") && log.endsWith("\nline 199"));
		assertEquals(200, log.split("\n").length);
	}

	@Test
	public void cookiesDialogOnlyWhereTheCountryNeedsIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// With the lowercase code us no dialog shows, while with PL one does; each check
		// relaunches after resetting the dialog record.
		shadowOf(telephony).setSimCountryIso("us");
		assertFalse(cookiesDialogShown());
		shadowOf(telephony).setSimCountryIso("PL");
		assertTrue(cookiesDialogShown());
	}
}
