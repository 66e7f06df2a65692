package com.mobile.bizo.liveeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.mobile.bizo.Host;
import com.mobile.bizo.mustacheCameraFX.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private ActivityController<MainActivity> controller;

	@After
	public void tearDown() {
		controller.pause();
	}

	private MainActivity launch() {
		Host.addCameras();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// One second of main-looper time lets delayed start-up work run before the test looks at
		// the menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller.get();
	}

	private static void startCamera(MainActivity activity) throws Exception {
		activity.findViewById(R.id.menu_start).performClick();
		assertTrue(Host.idleUntil(() -> activity.getCurrentFragment() instanceof CameraFragment, 10000));
	}

	@Test
	public void bannersLoadAndCameraBannerHidesWithoutFill() throws Exception {
		MainActivity activity = launch();
		// The menu banner is expected as the first child of this layout.
		assertTrue(((ViewGroup) activity.findViewById(R.id.linearLayout1)).getChildAt(0) instanceof AdView);
		startCamera(activity);
		assertEquals(1, loads((LiveEffectsApp) activity.getApplication()));
		ViewGroup cameraAds = activity.findViewById(R.id.camera_ad_layout);
		assertTrue(cameraAds.getChildAt(0) instanceof AdView);
		// Tests get no ad fill, so the camera banner is expected to stay INVISIBLE.
		assertEquals(View.INVISIBLE, cameraAds.getVisibility());
	}

	/**
	 * Counts load markers in the logger's stored log.
	 */
	private static int loads(LiveEffectsApp app) {
		String log = app.getSharedPreferences("loggerPreferences", 0).getString("log", "");
		// The limit -1 keeps trailing empty pieces, so a marker at the very end still counts:
		// "xMxM" split on "M" gives 3 pieces, that is 2 loads.
		return log.split("MenuAdManager loadAd loadingStarted", -1).length - 1;
	}

	@Test
	public void noInterstitialOnceUnlocked() throws Exception {
		LiveEffectsApp app = (LiveEffectsApp) RuntimeEnvironment.getApplication();
		android.support.v4.os.a.a(app, true);
		startCamera(launch());
		// After the call above, opening the camera is expected to start no ad load.
		assertEquals(0, loads(app));
	}
}
