/*
 * Robolectric tests of NativeExpressAdapter with NativeAdsManager. One test checks that ad slots
 * fall back to the manager's default entries, which open the store page on click. The other checks
 * that entries downloaded from a loopback server replace those defaults.
 */
package com.mobile.bizo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mobile.bizo.Host;
import com.mobile.bizo.mustacheCameraFX.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

	/**
	 * Ten string items with NativeAdsConfig(2, 5, 3, ...); the first test's assertions show ads at
	 * positions 2 and 7.
	 */
	private static final class Adapter extends NativeExpressAdapter {
		Adapter(Context context, NativeAdsManager manager) {
			super(context, items(), new NativeAdsConfig(2, 5, 3, new AdSize(300, 100), "unit"), manager, new NativeAdsComposer());
		}

		private static List<String> items() {
			List<String> items = new ArrayList<String>();
			for (int i = 0; i < 10; i++) {
				items.add("item " + i);
			}
			return items;
		}

		@Override
		public View getNonAdItemView(Object item, int position, View convertView, ViewGroup parent) {
			// A new TextView on every call, ignoring convertView, so each getView result is a
			// fresh view.
			TextView view = new TextView(getContext());
			view.setText((String) item);
			return view;
		}
	}

	/**
	 * Reads the text that an ad view shows in its native_title field.
	 */
	private static String title(View ad) {
		return ((TextView) ad.findViewById(R.id.native_title)).getText().toString();
	}

	@Test
	public void failedAdsBecomeBuiltInLocalAdsThatOpenTheMarket() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NativeAdsManager manager = new NativeAdsManager(activity, 1, NativeAdsManager.DEFAULT_CONFIG_ADDRESSES);
		Adapter adapter = new Adapter(activity, manager);
		// Ten items plus two ad slots; position 3 therefore shows item 2.
		assertEquals(12, adapter.getCount());
		assertTrue(adapter.getView(2, null, null) instanceof NativeExpressAdView);
		assertEquals("item 2", ((TextView) adapter.getView(3, null, null)).getText().toString());
		assertTrue(adapter.getView(7, null, null) instanceof NativeExpressAdView);
		// Runs the posted main-looper work, after which position 7 renders a local ad view with a
		// title.
		shadowOf(Looper.getMainLooper()).idle();

		View ad = adapter.getView(7, null, null);
		NativeAdData shown = null;
		// Finds which default entry is on screen by matching its text to the shown title.
		for (Object data : manager.createDefaultNativeAdData()) {
			if (((NativeAdData) data).getText(activity).equals(title(ad))) {
				shown = (NativeAdData) data;
			}
		}
		assertNotNull(shown);
		ad.performClick();
		// Nothing resolves the market intent yet, so the first click starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + shown.getPackageName()));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store.example";
		store.activityInfo.name = "Store";
		// Registers a store activity for the exact market URI, so the second click can start it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
		ad.performClick();
		// Only the data URI is compared, since the started intent may differ in other fields.
		assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void downloadedNativeAdDataIsComposedInsteadOfDefaults() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NativeAdsManager manager;
		try (Host.Server server = new Host.Server()) {
			// Each entry gives an icon served by the test server, a package, a title text and a
			// description.
			String entry = "<entry><icon>" + server.url("/icon.png") + "</icon><package>%s</package><text>%s</text>"
					+ "<description>Words on the image</description></entry>";
			// The first entry uses the running app's own package; the later assertions expect only
			// the second entry to be shown.
			server.responses.put("/native.txt", ("<config>" + String.format(entry, activity.getPackageName(), "Self")
					+ String.format(entry, "com.example.words", "Word app") + "</config>").getBytes());
			server.responses.put("/icon.png", Host.png(8, 8, Color.GREEN));
			manager = new NativeAdsManager(activity, 1, new String[] {server.url("/native.txt")});
			assertTrue(manager.downloadDataAsync(null));
			// Waits up to 10 s inside the try, so the server still answers the config and icon
			// requests.
			assertTrue(Host.idleUntil(() -> !manager.configDataManager.isDownloadInProgress(), 10000));
		}
		// The server is closed by now, so the ads must come from the data the manager already
		// downloaded.
		Adapter adapter = new Adapter(activity, manager);
		shadowOf(Looper.getMainLooper()).idle();
		// Both ad slots show the one remaining entry, including its downloaded icon.
		for (int position : new int[] {2, 7}) {
			View ad = adapter.getView(position, null, null);
			assertEquals("Word app", title(ad));
			assertEquals("Words on the image", ((TextView) ad.findViewById(R.id.native_description)).getText().toString());
			assertNotNull(((ImageView) ad.findViewById(R.id.native_icon)).getDrawable());
		}
	}
}
