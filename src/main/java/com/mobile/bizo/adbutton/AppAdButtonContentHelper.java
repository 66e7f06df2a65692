package com.mobile.bizo.adbutton;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.bizo.common.AppData;
import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ContentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app-ad button's downloaded apps. The config's entries have the keys AppData reads (type,
 * link, package, text and localized textXX) and "icon", the address of the icon, whose
 * downloaded file's path AppLibraryApp.getAppAdButtonManager() persists under "icon_filepath".
 */
public class AppAdButtonContentHelper extends ContentHelper {
	private static final String ICON_FILEPATH_LABEL = "icon_filepath";

	public AppAdButtonContentHelper(int contentId) {
		super(contentId);
	}

	@Override
	public void update(Context context, boolean download) {
		// The cast requires the app's Application class to extend AppLibraryApp.
		ConfigDataManager manager = ((AppLibraryApp) context.getApplicationContext()).getAppAdButtonManager();
		// Without download nothing happens here. getDownloadedAds reads whatever config is already
		// stored.
		if (download) {
			// The null listener means the download's outcome is not reported here.
			manager.downloadConfigurationAsync(null);
		}
	}

	/**
	 * Returns the downloaded apps, without those whose package is in skippedPackages.
	 */
	public List<AppAdButtonData> getDownloadedAds(Context context, Set<String> skippedPackages) {
		ConfigDataManager manager = ((AppLibraryApp) context.getApplicationContext()).getAppAdButtonManager();
		// The raw entries are read as well, because AppData keeps no icon path.
		List<Map<String, String>> entries = manager.fromSharedPreferences();
		List<AppAdButtonData> result = new ArrayList<AppAdButtonData>();
		for (AppData appData : AppData.fromConfigDataManager(manager, skippedPackages)) {
			// The icon path is null when no entry has the app's link.
			result.add(new AppAdButtonData(appData, findIconFilepath(entries, appData.getLink())));
		}
		return result;
	}

	/** Returns the icon file of the entry with the given link (AppData keeps no icon). */
	private static String findIconFilepath(List<Map<String, String>> entries, String link) {
		for (Map<String, String> entry : entries) {
			// TextUtils.equals accepts null on either side. The first entry with the link wins.
			if (TextUtils.equals(link, entry.get(AppData.LINK_LABEL))) {
				return entry.get(ICON_FILEPATH_LABEL);
			}
		}
		return null;
	}
}
