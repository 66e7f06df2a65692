/*
 * Gallery entry for a video: its thumbnail is a separate file, its cell shows the video overlay
 * drawable, and it opens in a VideoFragment under GALLERY_VIDEO.
 */
package com.mobile.bizo.liveeffects;

import android.support.v4.app.Fragment;

import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;

public final class VideoGalleryItem extends GalleryItem {
	public VideoGalleryItem(File videoFile, File thumbnailFile) {
		super(videoFile, thumbnailFile, R.drawable.gallery_video_overlay);
	}

	@Override
	public final Fragment createFragment() {
		return new VideoFragment();
	}

	@Override
	public final MainActivity.FragmentTag fragmentTag() {
		return MainActivity.FragmentTag.GALLERY_VIDEO;
	}
}
