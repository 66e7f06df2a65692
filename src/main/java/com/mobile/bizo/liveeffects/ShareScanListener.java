/*
 * Once the media scanner finishes with a file, builds a send intent carrying the given MIME type,
 * the file as stream and share text naming the app, then opens a chooser or shows a toast if no
 * app resolves it.
 */
package com.mobile.bizo.liveeffects;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.mobile.bizo.common.ShareHelper;
import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;

final class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {
	MainActivity activity;
	private final String mimeType;

	ShareScanListener(MainActivity mainActivity, String mimeType) {
		activity = mainActivity;
		this.mimeType = mimeType;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// A null uri from the scan falls back to a file uri for the path.
		if (uri == null) {
			uri = Uri.fromFile(new File(path));
		}
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType(mimeType);
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getString(R.string.share_text, activity.getString(R.string.app_name)));
		if (ShareHelper.canResolveActivity(activity, shareIntent)) {
			activity.startActivity(Intent.createChooser(shareIntent, null));
		} else {
			// Scan callbacks may arrive off the UI thread, so the toast is posted to it.
			activity.runOnUiThread(new ShareNotFoundRunnable(this));
		}
	}
}
