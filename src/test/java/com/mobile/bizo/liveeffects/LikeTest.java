/*
 * Checks the menu's like button, which advertises another app and opens its market link. With
 * built-in data it shows one of two fixed apps. After a config download through the proxy, it
 * shows a downloaded entry with its icon. The download test feeds three entries and expects the
 * third to be the one shown and opened.
 */
package com.mobile.bizo.liveeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.mobile.bizo.Host;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.mustacheCameraFX.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LikeTest {

	private static String entry(String pkg, String text, String icon) {
		return "<entry><type>MARKET</type><link>market://details?id=" + pkg + "</link><package>" + pkg
				+ "</package><text>" + text + "</text><icon>http://config-host.example/icons/" + icon + "</icon></entry>";
	}

	@Test
	public void likeShowsBuiltInAdAndOpensItsLink() {
		MainActivity activity = UpgradeTest.start();
		TextView like = activity.findViewById(R.id.menu_like);
		String text = like.getText().toString();
		// The icon takes the button's left third (right inset 0.665); the text starts past it.
		assertTrue(like.getPaddingLeft() > like.getWidth() * (1 - 0.665f));
		like.performClick();
		String link = shadowOf(activity).getNextStartedActivity().getDataString();
		// The built-in ad is one of two, so either is accepted. The label is compared after
		// upper-casing in the default locale, and the link must match the app that label names.
		if (text.equals(activity.getString(R.string.ad_button_love).toUpperCase(Locale.getDefault()))) {
			assertEquals("market://details?id=com.mobile.bizo.lovetattoo", link);
		} else {
			assertEquals(activity.getString(R.string.ad_button_face_changer).toUpperCase(Locale.getDefault()), text);
			assertEquals("market://details?id=com.mobile.bizo.funny.facechanger", link);
		}
	}

	@Test
	public void likeShowsDownloadedAppAdWithIconAndOpensItsLink() throws Exception {
		LiveEffectsApp app = (LiveEffectsApp) RuntimeEnvironment.getApplication();
		ConfigDataManager manager = app.getAppAdButtonManager();
		// Lets any download already under way finish before the proxy is set up and
		// checkForAppButtonAds starts a new one.
		assertTrue(Host.idleUntil(() -> !manager.isDownloadInProgress(), 10000));
		try (Host.Server server = new Host.Server().asProxy()) {
			server.responses.put("/more_apps/tattooAppAdButton.txt", ("<config>"
					+ entry(app.getPackageName(), "Self", "other.png")
					+ entry("com.example.noicon", "No icon", "missing.png")
					+ entry("com.example.other", "Other app", "other.png") + "</config>").getBytes());
			server.responses.put("/icons/other.png", Host.png(6, 4, Color.RED));
			app.checkForAppButtonAds();
			assertTrue(Host.idleUntil(() -> !manager.isDownloadInProgress(), 10000));
			// The refresh fetches the config list exactly once through this server.
			assertEquals(1, server.count("/more_apps/tattooAppAdButtonConfigList.txt"));
		}
		MainActivity activity = UpgradeTest.start();
		TextView like = activity.findViewById(R.id.menu_like);
		// Only the third entry is shown, upper-cased. The first names this app's own package, and
		// the second's icon path has no response on the proxy.
		assertEquals("OTHER APP", like.getText().toString());
		Bitmap icon = ((MenuFragment) activity.getCurrentFragment()).getAdButton().getIcon(activity);
		// Pixel (5, 3) is the bottom-right corner of the 6x4 red PNG served for other.png, so the
		// icon was decoded from the download.
		assertEquals(Color.RED, icon.getPixel(5, 3));
		like.performClick();
		assertEquals("market://details?id=com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
