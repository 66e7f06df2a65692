package com.mobile.bizo.ads;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;

/**
 * Base activity of the app's activity chain; it owns the download of the ads config.
 */
public class AdsWindowActivity extends FragmentActivity {
	/**
	 * Built-in addresses. downloadAdsAsync itself uses the app's getAdsConfigAddresses.
	 */
	public static final String[] DEFAULT_CONFIG_ADDRESSES = { "http://config-host.example/more_apps/adsConfig.txt" };

	/**
	 * The preferences file holding the downloaded ads config; readers must use the same name.
	 */
	protected static final String PREFERENCES_NAME = "ads_window";

	/** Downloads the ads config from the app's ads config addresses and persists it. */
	public static void downloadAdsAsync(Application app, ConfigDataListener listener) {
		// The cast requires the Application to extend AppLibraryApp.
		new ConfigDataManager(app, ((AppLibraryApp) app).getAdsConfigAddresses(), PREFERENCES_NAME).downloadConfigurationAsync(listener);
	}
}
