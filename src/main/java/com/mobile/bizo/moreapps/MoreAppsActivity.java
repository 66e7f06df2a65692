package com.mobile.bizo.moreapps;

import android.app.Application;
import android.content.Context;

import com.mobile.bizo.common.AppData;
import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.AdditionalDataDownloadConfiguration;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;

import java.io.File;
import java.util.Map;

/**
 * The more-apps config: its default addresses and its download. Its entries have the keys AppData
 * reads: type (LINK, MARKET or BUY_STATIC), link, package, text and banner (an image address,
 * optional), each with optional localized variants (e.g. "texten"). The banner's downloaded file
 * path is persisted under "banner_filepath". MoreAppsFragment shows the entries.
 */
public class MoreAppsActivity {
	public static final String[] DEFAULT_CONFIG_ADDRESSES = { "http://config-host.example/more_apps/moreAppsConfig.txt" };

	/**
	 * Passed to ConfigDataManager as its preferences name. The fragment reads the entries through
	 * a manager built here with the same name.
	 */
	protected static final String PREFERENCES_NAME = "more_apps";

	/**
	 * Banner files are saved in this directory under the app's files dir.
	 */
	protected static final String DOWNLOAD_DIRECTORY_NAME = "more_apps";

	public static void downloadMoreAppsAsync(Application app, ConfigDataListener listener) {
		createConfigDataManager(app).downloadConfigurationAsync(listener);
	}

	/** The manager over the app's more-apps config addresses; it also reads the persisted entries. */
	static ConfigDataManager createConfigDataManager(Context context) {
		// The application must extend AppLibraryApp, or this cast throws ClassCastException.
		AppLibraryApp app = (AppLibraryApp) context.getApplicationContext();
		ConfigDataManager configDataManager = new ConfigDataManager(app, app.getMoreAppsConfigAddresses(), PREFERENCES_NAME);
		// Each entry's banner address is fetched as an extra file into the more_apps directory.
		configDataManager.getAdditionalDownloadConfigurations().add(
				new AdditionalDataDownloadConfiguration(AppData.BANNER_LABEL, new File(app.getFilesDir(), DOWNLOAD_DIRECTORY_NAME), true) {
					@Override
					public boolean onDownloadingError(Map<String, String> entry) {
						// the app is still listed, as text
						return true;
					}
				});
		return configDataManager;
	}
}
