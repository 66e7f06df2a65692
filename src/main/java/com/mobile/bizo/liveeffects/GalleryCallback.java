/*
 * Host-side hook that is told which gallery item the user picked.
 */
package com.mobile.bizo.liveeffects;

public interface GalleryCallback {
	void onItemSelected(GalleryItem item);
}
