/*
 * Deletes the file whose path the bundle holds under deleteFilePath, refreshes the gallery
 * fragment if present, goes back, then dismisses the dialog.
 */
package com.mobile.bizo.liveeffects;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import java.io.File;

final class DeleteFileClickListener implements View.OnClickListener {
	private final Bundle bundle;
	private final Dialog dialog;
	private MainActivity activity;

	DeleteFileClickListener(MainActivity activity, Bundle bundle, Dialog dialog) {
		this.activity = activity;
		this.bundle = bundle;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		final String deleteFilePath = bundle.getString("deleteFilePath");
		// With no path, nothing is deleted, refreshed or popped; only the dialog is dismissed.
		if (deleteFilePath != null) {
			File file = new File(deleteFilePath);
			// The result of delete is ignored.
			file.delete();
			GalleryFragment galleryFragment = (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.GALLERY.name());
			if (galleryFragment != null) {
				galleryFragment.refresh();
			}
			activity.onBackPressed();
		}
		dialog.dismiss();
	}
}
