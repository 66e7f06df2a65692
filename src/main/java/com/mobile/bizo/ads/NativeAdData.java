/*
 * Holds one native ad's title text, icon, package, fallback description and banner image, where
 * the text, description and image can carry per-language variants. fromConfigDataManager turns
 * each raw map read back by ConfigDataManager into an instance, copying fixed keys into fields and
 * gathering suffixed keys into language maps through createLanguageMap. The getters resolve the
 * current language through getLocalizedString. getDrawable decodes the locally stored icon and
 * image files on every call and keeps no bitmap.
 */
package com.mobile.bizo.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.LocaleHelper;
import com.mobile.bizo.common.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NativeAdData {
	public static final String LINK_FORMAT = "market://details?id=%s";

	/**
	 * These labels are keys of the raw config maps, and a label followed by a language code, such
	 * as the text label plus a code, is collected into the matching per-language map.
	 */
	public static final String TEXT_LABEL = "text";

	public static final String ICON_LABEL = "icon";

	public static final String ICON_FILEPATH_LABEL = "icon_filepath";
	
	public static final String PACKAGE_LABEL = "package";

	public static final String DESCRIPTION_LABEL = "description";

	public static final String IMAGE_LABEL = "image";

	public static final String IMAGE_FILEPATH_LABEL = "image_filepath";

	/**
	 * Set by fromConfigDataManager to the ad's position among the ads it keeps, counting from 0.
	 */
	private int id;
	
	/** Text to show instead of ad view if ad view can't be loaded */
	private String text;

	/** Language code as key */
	private Map textPerLanguage = new HashMap();

	/** Url to icon downloaded from config */
	private String iconUrl;

	/** Filepath to icon saved locally */
	private String iconFilepath;

	/** Package name of the advertised application */
	private String packageName;

	/** Description to show on image if ad's image can't be loaded */
	private String description;

	/** Language code as key */
	private Map descriptionPerLanguage = new HashMap();

	/** Url to image(banner) */
	private String imageUrl;

	/** Language code as key */
	private Map imageUrlPerLanguage = new HashMap();

	/** Filepath to image used as a banner if available */
	private String imageFilepath;

	/** Language code as key */
	private Map imageFilepathPerLanguage = new HashMap();

	public NativeAdData(int id) {
		this.id = id;
	}

	public NativeAdData(int id, String text, String iconUrl, String packageName) {
		this.id = id;
		this.text = text;
		this.iconUrl = iconUrl;
		this.packageName = packageName;
	}

	/**
	 * Only text, icon URL and package are required; description, image and file paths may all be
	 * missing.
	 */
	public boolean isValid() {
		return text != null && iconUrl != null && packageName != null;
	}

	public int getId() {
		return id;
	}

	/**
	 * The context is not read; the result comes only from the language map, with the default text
	 * as the last fallback.
	 */
	public String getText(Context ctx) {
		return getLocalizedString(textPerLanguage, text);
	}

	public void setDefaultText(String text) {
		this.text = text;
	}

	public void setTextPerLanguage(Map textPerLanguage) {
		this.textPerLanguage = textPerLanguage;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIconFile() {
		return iconFilepath;
	}

	public void setIconFilepath(String iconFilepath) {
		this.iconFilepath = iconFilepath;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Locale.US keeps the formatting independent of the device locale; a null package name puts
	 * the text null into the link.
	 */
	public String getLink() {
		return String.format(Locale.US, LINK_FORMAT, getPackageName());
	}

	public String getImageUrl() {
		return getLocalizedString(imageUrlPerLanguage, imageUrl);
	}

	public void setImageUrlPerLanguage(Map imageUrlPerLanguage) {
		this.imageUrlPerLanguage = imageUrlPerLanguage;
	}

	public String getImageFile() {
		return getLocalizedString(imageFilepathPerLanguage, imageFilepath);
	}

	public void setDefaultImageFile(String imageFilepath) {
		this.imageFilepath = imageFilepath;
	}

	public void setImageFilepathPerLanguage(Map imageFilepathPerLanguage) {
		this.imageFilepathPerLanguage = imageFilepathPerLanguage;
	}

	public String getDescription(Context ctx) {
		return getLocalizedString(descriptionPerLanguage, description);
	}

	public void setDefaultDescription(String description) {
		this.description = description;
	}

	public void setDescriptionPerLanguage(Map descriptionPerLanguage) {
		this.descriptionPerLanguage = descriptionPerLanguage;
	}

	/**
	 * Tries the current language, then the empty-suffix entry, then base. createLanguageMap stores
	 * the bare label under the empty suffix, so that entry holds the unlocalized config value.
	 * Example: the map holds the current language code with "Hallo" and the empty suffix with
	 * "Hi", which gives "Hallo"; under another language it gives "Hi"; an empty map returns base.
	 */
	protected String getLocalizedString(Map stringPerLanguage, String base) {
		String result = (String) stringPerLanguage.get(LocaleHelper.getCurrentLanguage());
		if (result == null) {
			result = (String) stringPerLanguage.get("");
		}

		if (result != null) {
			return result;
		}

		return base;
	}

	public Drawable getIconDrawable(Context ctx) {
		return getDrawable(ctx, getIconFile());
	}

	public Drawable getImageDrawable(Context ctx) {
		return getDrawable(ctx, getImageFile());
	}

	/**
	 * inScaled=false keeps the file's pixel size with no density scaling. A failed decode gives
	 * null, and callers treat null as "no image".
	 */
	protected Drawable getDrawable(Context ctx, String filepath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filepath, opts);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(ctx.getResources(), bitmap);
	}
	
	/**
	 * Reads every stored config item. It builds an ad per item, leaves out ads whose package is in
	 * filterPackages, and returns the rest in config order.
	 */
	public static List fromConfigDataManager(ConfigDataManager configDataManager, Set filterPackages) {
		List result = new ArrayList();
		int id = 0;
		for (Object itemRaw : configDataManager.fromSharedPreferences()) {
			try {
				Map m = (Map) itemRaw;

				String text = (String) m.get(TEXT_LABEL);
				String iconUrl = (String) m.get(ICON_LABEL);
				String packageName = (String) m.get(PACKAGE_LABEL);

				NativeAdData na = new NativeAdData(id, text, iconUrl, packageName);
				na.setDefaultText(text);
				na.setTextPerLanguage(NativeAdData.createLanguageMap(TEXT_LABEL, m));
				na.setIconFilepath((String) m.get(ICON_FILEPATH_LABEL));

				na.setDefaultDescription((String) m.get(DESCRIPTION_LABEL));
				na.setDescriptionPerLanguage(NativeAdData.createLanguageMap(DESCRIPTION_LABEL, m));

				na.setImageUrlPerLanguage(NativeAdData.createLanguageMap(IMAGE_LABEL, m));

				na.setDefaultImageFile((String) m.get(IMAGE_FILEPATH_LABEL));
				na.setImageFilepathPerLanguage(NativeAdData.createLanguageMap(IMAGE_FILEPATH_LABEL, m));

				if(!filterPackages.contains(packageName)){
					result.add(na);
					
					// The id advances only for kept ads, so the returned ads are numbered 0, 1, 2
					// with no gaps.
					++id;
				}
			} catch (Throwable e) {
				// An item whose values are not strings or maps fails a cast and is skipped here
				// without using an id.
				Log.e(NativeAdData.class.getSimpleName(), "Failed to create downloaded native ad data", e);
			}
		}
		return result;
	}

	/**
	 * Copies every entry whose key starts with baseLabel, keyed by the rest of the key. Example:
	 * with the text label, "textde" becomes "de" and "text" alone becomes the empty suffix. A
	 * non-string value throws ClassCastException.
	 */
	public static Map createLanguageMap(String baseLabel, Map dataMap) {
		Map result = new HashMap();
		for (Map.Entry e : (Set<Map.Entry>) dataMap.entrySet()) {
			if (((String) e.getKey()).startsWith(baseLabel)) {
				result.put(((String) e.getKey()).substring(baseLabel.length()), (String) e.getValue());
			}
		}
		return result;
	}
}
