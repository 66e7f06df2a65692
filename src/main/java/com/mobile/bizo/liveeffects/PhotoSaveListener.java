/*
 * Receives the saved photo path from the host, or null on failure, clears photoInProgress, and on
 * success scans the file and shows it as a thumbnail; a toast reports either result.
 */
package com.mobile.bizo.liveeffects;

import android.widget.Toast;

import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;

final class PhotoSaveListener implements StringCallback {
	
	private CameraFragment fragment;
	
	PhotoSaveListener(CameraFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public final void onEvent(String filepath) {
        fragment.photoInProgress = false;
        MainActivity act = (MainActivity) fragment.getActivity();
        if (act != null) {
            boolean success = filepath != null;
            if (success) {
                File file = new File(filepath);
                FileHelper.scanMedia(act, file);
                // recycleBitmap is false because onPhotoCaptured reuses photoBitmap for the next
                // photo.
                fragment.postResult(fragment.photoBitmap, new ImageGalleryItem(file, file), !fragment.recording, false);
            }
            Toast.makeText(act, success ? R.string.camera_photo_saved : R.string.camera_photo_save_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
