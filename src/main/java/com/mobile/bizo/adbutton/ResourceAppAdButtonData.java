/*
 * Hands up an AppData that holds only the id, type, link and package, and a null icon path; the
 * icon and text are then read from the drawable and string resources given here instead.
 */
package com.mobile.bizo.adbutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mobile.bizo.common.AppData;

/**
 * A built-in app-ad button whose icon and text come from the app's resources.
 */
public class ResourceAppAdButtonData extends AppAdButtonData {
	protected final int drawableRes;

	protected final int stringRes;

	public ResourceAppAdButtonData(int id, AppData.Type type, String link, int drawableRes, int stringRes, String packageName) {
		// The overrides below never read the null icon path, so no downloaded file is needed.
		super(new AppData(id, null, type, link), null);
		appData.setPackageName(packageName);
		this.drawableRes = drawableRes;
		this.stringRes = stringRes;
	}

	@Override
	public Bitmap getIcon(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), drawableRes);
	}

	@Override
	public String getText(Context context) {
		return context.getString(stringRes);
	}
}
