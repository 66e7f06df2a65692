// Stand-in for OpenCV Manager's org.opencv.android.BaseLoaderCallback (Android only; the project
// uses org.openpnp:opencv, which has no Android loader).
package org.opencv.android;

import android.content.Context;
import android.widget.Toast;

/**
 * Success is left to subclasses; any other status tells the user that OpenCV could not start.
 */
public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
	protected Context mAppContext;

	public BaseLoaderCallback(Context appContext) {
		mAppContext = appContext;
	}

	@Override
	public void onManagerConnected(int status) {
		// Shows a toast here, where OpenCV's callback shows a dialog.
		if (status != SUCCESS) {
			Toast.makeText(mAppContext, "OpenCV could not start.", Toast.LENGTH_LONG).show();
		}
	}
}
