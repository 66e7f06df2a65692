/*
 * Feeds a four-entry more-apps config through the proxy and checks which entries the more-apps
 * list renders and which links taps open. A second test checks the options menu: item 1 opens the
 * rate dialog, item 2 opens the like ad's URL, and item 0 opens the more-apps fragment. The list
 * test waits until the more_apps preferences are filled before opening the screen, so the config
 * is stored before the list is built.
 */
package com.mobile.bizo.liveeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.bizo.Host;
import com.mobile.bizo.moreapps.MoreAppsFragment;
import com.mobile.bizo.mustacheCameraFX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	private static String entry(String type, String pkg, String text, String banner) {
		return "<entry><type>" + type + "</type><link>http://apps.example/" + pkg + "</link><package>" + pkg
				+ "</package><text>" + text + "</text><banner>http://config-host.example/banners/" + banner
				+ "</banner></entry>";
	}

	@Test
	public void moreAppsListsDownloadedAppsAndTapOpensLink() throws Exception {
		try (Host.Server server = new Host.Server().asProxy()) {
			// Only b.png is served; missing.png has no response, which is the case the last entry
			// relies on.
			server.responses.put("/banners/b.png", Host.png(40, 10, Color.BLUE));
			server.responses.put("/more_apps/moreAppsConfig.txt", ("<config>"
					+ entry("market", "com.example.banner", "Banner app", "b.png")
					+ entry("LINK", "com.mobile.bizo.mustacheCameraFX", "Self", "b.png")
					+ entry("bogus", "com.example.bogus", "Bogus", "b.png")
					+ entry("LINK", "com.example.text", "Text app", "missing.png") + "</config>").getBytes());
			MainActivity activity = UpgradeTest.start();
			// Polls for up to 10000 ms until at least one value has been stored in the more_apps
			// preferences.
			assertTrue(Host.idleUntil(() -> !activity.getSharedPreferences("more_apps", 0).getAll().isEmpty(), 10000));
			activity.findViewById(R.id.menu_more_apps).performClick();
			LinearLayout list = activity.findViewById(R.id.more_apps_list);
			// Only two of the four entries are listed. The lowercase market entry appears as an
			// image, since its banner is served, and the LINK entry with a missing banner appears
			// as text. The entry naming this app and the one typed bogus are absent.
			assertEquals(2, list.getChildCount());
			assertTrue(list.getChildAt(0) instanceof ImageView);
			assertEquals("Text app", ((TextView) list.getChildAt(1)).getText().toString());
			// Each tap must start a view of that row's link; the text row is tapped first.
			list.getChildAt(1).performClick();
			assertEquals("http://apps.example/com.example.text", shadowOf(activity).getNextStartedActivity().getDataString());
			list.getChildAt(0).performClick();
			assertEquals("http://apps.example/com.example.banner", shadowOf(activity).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void optionsMenuOpensRateLikeAndMoreApps() {
		MainActivity activity = UpgradeTest.start();
		// Menu item 1 opens the rate dialog, which is dismissed before the next item is clicked.
		assertTrue(shadowOf(activity).clickMenuItem(1));
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.rate_message), shadowOf(rate).getMessage().toString());
		rate.dismiss();
		assertTrue(shadowOf(activity).clickMenuItem(2));
		// Item 2 starts a view of the same URL the menu fragment's ad button holds.
		String url = ((MenuFragment) activity.getCurrentFragment()).getAdButton().getUrl();
		assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(shadowOf(activity).clickMenuItem(0));
		assertTrue(activity.getCurrentFragment() instanceof MoreAppsFragment);
	}
}
