// Stand-in for OpenCV Manager's org.opencv.android.OpenCVLoader (Android only; the project uses
// org.openpnp:opencv, whose own loader unpacks and loads the native library packaged in its jar).
package org.opencv.android;

import android.content.Context;

public final class OpenCVLoader {
	public static final String OPENCV_VERSION_3_1_0 = "3.1.0";

	private OpenCVLoader() {
	}

	/**
	 * Loads the native library packaged in the openpnp jar; false when it can't be loaded.
	 */
	public static boolean initDebug() {
		try {
			nu.pattern.OpenCV.loadLocally();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * There is no OpenCV Manager: tries the packaged library again and reports SUCCESS or
	 * INIT_FAILED to the callback right away. The version is not checked.
	 */
	public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
		callback.onManagerConnected(initDebug() ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
		return true;
	}
}
