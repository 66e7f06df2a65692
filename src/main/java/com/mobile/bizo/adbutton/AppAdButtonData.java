package com.mobile.bizo.adbutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mobile.bizo.common.AppData;

/**
 * The data the app-ad button shows: an app (its text and link, as AppData holds them) and the
 * icon file downloaded for it.
 */
public class AppAdButtonData {
	protected final AppData appData;

	/**
	 * Null when no config entry matched the app's link, and always null for
	 * ResourceAppAdButtonData.
	 */
	protected final String iconFilepath;

	public AppAdButtonData(AppData appData, String iconFilepath) {
		this.appData = appData;
		this.iconFilepath = iconFilepath;
	}

	/** Returns the icon, or null when its file can't be read. */
	public Bitmap getIcon(Context context) {
		// Subclasses use context to read resources instead of a file.
		return BitmapFactory.decodeFile(iconFilepath);
	}

	public String getText(Context context) {
		return appData.getText(context);
	}

	/** Returns the address the button opens. */
	public String getUrl() {
		return appData.getLink();
	}
}
