/*
 * Shows the share_app_not_found string as a short toast on the scan listener's activity;
 * ShareScanListener posts it to the UI thread.
 */
package com.mobile.bizo.liveeffects;

import android.widget.Toast;

import com.mobile.bizo.mustacheCameraFX.R;

final class ShareNotFoundRunnable implements Runnable {
	private ShareScanListener scanListener;

	ShareNotFoundRunnable(ShareScanListener shareScanListener) {
		scanListener = shareScanListener;
	}

	@Override
	public void run() {
		Toast.makeText(scanListener.activity, R.string.share_app_not_found, Toast.LENGTH_SHORT).show();
	}
}
