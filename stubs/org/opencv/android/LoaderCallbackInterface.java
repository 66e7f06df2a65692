// Stand-in for OpenCV Manager's org.opencv.android.LoaderCallbackInterface (Android only; the
// project uses org.openpnp:opencv, which has no Android loader): the callback and its statuses.
package org.opencv.android;

public interface LoaderCallbackInterface {
	int SUCCESS = 0;
	/** The OpenCV native library could not be loaded. */
	int INIT_FAILED = 0xff;

	void onManagerConnected(int status);
}
