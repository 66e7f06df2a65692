package com.mobile.bizo.ads;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.AdditionalDataDownloadConfiguration;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;

import java.io.File;
import java.util.Map;

/**
 * Base activity of the app's activity chain; it owns the download of the ads config.
 */
public class AdsWindowActivity extends FragmentActivity {
	public static final String[] DEFAULT_CONFIG_ADDRESSES = { "http://config-host.example/more_apps/adsConfig.txt" };

	protected static final String PREFERENCES_NAME = "ads_window";

	protected static final String DOWNLOAD_DIRECTORY_NAME = "ads_window";

	/**
	 * Downloads the ads config from the app's ads config addresses and persists it. Its entries
	 * have the keys NativeAdData reads (text, icon, package, description, image); the icon is
	 * required, the image optional, and their files are persisted under icon_filepath and
	 * image_filepath, so NativeAdData.fromConfigDataManager reads the entries back.
	 */
	public static void downloadAdsAsync(Application app, ConfigDataListener listener) {
		ConfigDataManager configDataManager = new ConfigDataManager(app, ((AppLibraryApp) app).getAdsConfigAddresses(), PREFERENCES_NAME);
		File downloadDirectory = new File(app.getFilesDir(), DOWNLOAD_DIRECTORY_NAME);
		configDataManager.getAdditionalDownloadConfigurations().add(new AdditionalDataDownloadConfiguration(NativeAdData.ICON_LABEL, downloadDirectory, true));
		configDataManager.getAdditionalDownloadConfigurations().add(new AdditionalDataDownloadConfiguration(NativeAdData.IMAGE_LABEL, downloadDirectory, true) {
			@Override
			public boolean onDownloadingError(Map<String, String> entry) {
				return true;
			}
		});
		configDataManager.downloadConfigurationAsync(listener);
	}
}
