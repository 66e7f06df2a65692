package com.mobile.bizo.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A built-in native ad whose title, icon, image and description come from the app's resources.
 */
public class DefaultNativeAdData extends NativeAdData {
	protected final int titleRes;

	protected final int iconRes;

	/**
	 * Integer so that null means no image, in which case getImageDrawable returns null.
	 */
	protected final Integer imageRes;

	protected final Integer descriptionRes;

	public DefaultNativeAdData(int id, int titleRes, int iconRes, String packageName) {
		this(id, titleRes, iconRes, packageName, null, null);
	}

	/**
	 * imageRes and descriptionRes may be null; the composer shows the description only when
	 * there is no image.
	 */
	public DefaultNativeAdData(int id, int titleRes, int iconRes, String packageName, Integer imageRes, Integer descriptionRes) {
		// Only id and package go to the base. Title and icon come from resources through the
		// overrides.
		super(id, null, null, packageName);
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.imageRes = imageRes;
		this.descriptionRes = descriptionRes;
	}

	@Override
	public String getText(Context ctx) {
		return ctx.getString(titleRes);
	}

	@Override
	public Drawable getIconDrawable(Context ctx) {
		return ctx.getResources().getDrawable(iconRes);
	}

	@Override
	public Drawable getImageDrawable(Context ctx) {
		return imageRes == null ? null : ctx.getResources().getDrawable(imageRes);
	}

	@Override
	public String getDescription(Context ctx) {
		// Returns null when no description resource was given.
		return descriptionRes == null ? null : ctx.getString(descriptionRes);
	}
}
