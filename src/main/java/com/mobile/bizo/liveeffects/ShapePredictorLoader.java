/*
 * Prepares the shape predictor file, passes its path to MainActivity.init, and reports progress
 * through the activity's initRequested, initSucceeded and initFinished flags.
 */
package com.mobile.bizo.liveeffects;

import com.mobile.bizo.common.Log;
import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;
import java.io.IOException;

final class ShapePredictorLoader implements Runnable {
	private OpenCvLoaderCallback loader;

	ShapePredictorLoader(OpenCvLoaderCallback openCvLoaderCallback) {
		loader = openCvLoaderCallback;
	}

	@Override
	public void run() {
		loader.activity.initRequested.set(true);
		// Check if predict file exists
		try {
			File outputFile = android.support.v4.os.a.rawResourceFile(loader.activity, R.raw.sp);
			long inputFileLength = android.support.v4.os.a.rawResourceLength(loader.activity, R.raw.sp);
			// The raw resource is copied again when the stored file is empty or its length differs
			// from the resource's; otherwise the existing file is reused.
			if (inputFileLength != outputFile.length() || outputFile.length() == 0) {
				Log.i("test", "Copying sp.dat");
				outputFile = android.support.v4.os.a.copyRawResource(loader.activity, R.raw.sp);
			}

			loader.activity.outputFile = outputFile;

			MainActivity.init(loader.activity.outputFile.getAbsolutePath());
			loader.activity.initSucceeded.set(true);
		} catch (IOException e) {
			Log.e("BillingActivity", "Error while copying shape predictor", e);
			loader.activity.initSucceeded.set(false);
		}
		// Set last, after initSucceeded, on both the success and the IOException paths.
		loader.activity.initFinished.set(true);
	}
}
