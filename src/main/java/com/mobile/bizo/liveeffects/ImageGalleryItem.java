/*
 * Gallery entry for a still image: it has no overlay icon and opens in a PhotoFragment under the
 * GALLERY_PHOTO tag.
 */
package com.mobile.bizo.liveeffects;

import android.support.v4.app.Fragment;

import java.io.File;

public final class ImageGalleryItem extends GalleryItem {
	public ImageGalleryItem(File imageFile, File thumbnailFile) {
		super(imageFile, thumbnailFile, null);
	}

	@Override
	public final Fragment createFragment() {
		return new PhotoFragment();
	}

	@Override
	public final MainActivity.FragmentTag fragmentTag() {
		return MainActivity.FragmentTag.GALLERY_PHOTO;
	}
}
