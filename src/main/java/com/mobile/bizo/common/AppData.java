package com.mobile.bizo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Container with data used to display app button ad.
 */
public class AppData {
	/**
	 * Type of app data object.
	 */
	public enum Type {

		INVALID, LINK, MARKET, BUY_STATIC,
	}
	
	public static final String TYPE_LABEL = "type";
	public static final String LINK_LABEL = "link";
	public static final String BANNER_LABEL = "banner";
	public static final String BANNER_FILEPATH_LABEL = "banner_filepath";
	public static final String PACKAGE_LABEL = "package";
	public static final String TEXT_LABEL = "text";

	private int id;

	private String bannerUrl;

	private String text;
	private String packageName;
	private Type type;
	private String link;
	private String bannerFilepath;

	private Map<String, String> textPerLanguage = new HashMap<String, String>();

	private Map<String, String> bannerUrlPerLanguage = new HashMap<String, String>();

	private Map<String, String> bannerFilepathPerLanguage = new HashMap<String, String>();

	public AppData(int id) {
		this.id = id;
	}

	public AppData(int id, String bannerUrl, Type type, String link) {
		this.id = id;
		this.bannerUrl = bannerUrl;
		this.type = type;
		this.link = link;
	}

	/** Returns id of this data object. */
	public int getId() {
		return id;
	}

	/** Returns current language banner url or default banner url. */
	public String getBannerUrl() {
		return getLocalizedString(bannerUrlPerLanguage, bannerUrl);
	}

	/** Returns link type. */
	public Type getType() {
		return type;
	}

	/** Returns link, may be either url or market id. */
	public String getLink() {
		return link;
	}

	/** Returns banner file. */
	public String getBannerFile() {
		return getLocalizedString(bannerFilepathPerLanguage, bannerFilepath);
	}

	/** Sets default banner file. */
	public void setDefaultBannerFile(String filePath) {
		this.bannerFilepath = filePath;
	}

	/** Returns package name. */
	public String getPackageName() {
		return packageName;
	}

	/** Sets app package name. */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/** Returns current localized text describing app. */
	public String getText(Context context) {
		return getLocalizedString(textPerLanguage, text);
	}

	/** Sets default text describing app. */
	public void setDefaultText(String text) {
		this.text = text;
	}

	/** Sets map with localized texts describing app. */
	public void setTextPerLanguage(Map<String, String> textPerLanguage) {
		this.textPerLanguage = textPerLanguage;
	}

	/** Sets map with localized banner urls for this app. */
	public void setBannerUrlPerLanguage(Map<String, String> bannerUrlPerLanguage) {
		this.bannerUrlPerLanguage = bannerUrlPerLanguage;
	}

	/** Sets map with downloaded banner filepath for this app. */
	public void setBannerFilepathPerLanguage(Map<String, String> bannerFilepathPerLanguage) {
		this.bannerFilepathPerLanguage = bannerFilepathPerLanguage;
	}

	/** Returns true if app data is valid i.e. has banner url, type etc. */
	public boolean isValid() {
		if (bannerUrl == null || type == null || type == Type.INVALID || link == null) {
			return false;
		}

		return true;
	}

	/** Returns current translation from given map. If no translation for current language is found default translation will be returned. */
	private String getLocalizedString(Map<String, String> textPerLanguage, String defaultText) {
		// Lookup order: current language, then the "" key, then the default field. The "" key
		// comes from a label with no language suffix, so "banner" maps to "".
		String result = textPerLanguage.get(LocaleHelper.getCurrentLanguage());
		if (result == null) {
			result = textPerLanguage.get("");
		}
		if(result == null) {
			result = defaultText;
		}
		return result;
	}

	/** Returns drawable with banner for this app. */
	public Drawable getBannerDrawable(Context context) {
		// Prevent image scaling
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeFile(getBannerFile(), options);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Creates list of app datas based on data downloaded from ConfigDataManager. Apps with given packageNames will be skipped.
	 */
	public static List<AppData> fromConfigDataManager(ConfigDataManager cdm, Set<String> skippedPackages) {
		List<AppData> result = new ArrayList<AppData>();
		// Ids count only kept apps, so they run 0, 1, 2... with no gaps for skipped packages.
		int id = 0;

		List<Map<String, String>> cachedDatas = cdm.fromSharedPreferences();

		for (Map<String, String> cachedData : cachedDatas) {
			try {
				String bannerUrl = cachedData.get(BANNER_LABEL);
				// A missing or unknown type throws here; the catch below drops that entry and
				// keeps going.
				Type type = Type.valueOf(cachedData.get(TYPE_LABEL).toUpperCase(Locale.US));
				String link = cachedData.get(LINK_LABEL);

				String bannerFile = cachedData.get(BANNER_FILEPATH_LABEL);
				String packageName = cachedData.get(PACKAGE_LABEL);

				String text = cachedData.get(TEXT_LABEL);

				AppData appData = new AppData(id, bannerUrl, type, link);
				appData.setDefaultBannerFile(bannerFile);
				appData.setPackageName(packageName);
				appData.setDefaultText(text);
				appData.setBannerUrlPerLanguage(createLanguageMap(BANNER_LABEL, cachedData));
				appData.setTextPerLanguage(createLanguageMap(TEXT_LABEL, cachedData));
				appData.setBannerFilepathPerLanguage(createLanguageMap(BANNER_FILEPATH_LABEL, cachedData));

				// Only apps that are not skipped
				if (!skippedPackages.contains(packageName)) {
					result.add(appData);
					++id;
				}

			} catch (Throwable t) {
				// One broken entry is logged and skipped; the rest of the list still loads.
				Log.e("AppData", "Failed to create downloaded app data", t);
			}
		}

		return result;
	}

	/*
	 * Returns map with localized values of given prefix and language, ex. banner_filepath
	 */
	public static Map<String, String> createLanguageMap(String prefix, Map<String, String> map) {
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getKey().startsWith(prefix)) {
				result.put(entry.getKey().substring(prefix.length()), entry.getValue());
			}
		}
		return result;
	}
}
