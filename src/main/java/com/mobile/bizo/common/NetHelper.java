package com.mobile.bizo.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class NetHelper {

	private NetHelper() {
	}

	/** Opens the page at url in a browser (or the app that handles the link). */
	public static void showPage(Context context, String url) {
		// Throws ActivityNotFoundException when no app handles url.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
