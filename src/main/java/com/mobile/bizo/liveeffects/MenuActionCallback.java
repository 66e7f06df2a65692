/*
 * Actions the menu fragment reports to its host activity, which must implement this interface.
 */
package com.mobile.bizo.liveeffects;

public interface MenuActionCallback {
	public void onStartClick();
	public void onGalleryClick();
	public void onHelpClick();
	public void onLikeClick(MenuFragment fragment);
	public void onRateAppClick();
	public void onMoreAppsClick();
}
