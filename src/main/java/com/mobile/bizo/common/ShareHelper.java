package com.mobile.bizo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ShareHelper {

	/** A way of sharing; intent is null when no app takes it. */
	public static final class ShareOption {
		public final Intent intent;

		ShareOption(Intent intent) {
			this.intent = intent;
		}
	}

	private ShareHelper() {
	}

	/** Sharing the image at uri with any app that takes it, with the title and message. */
	public static ShareOption getOtherShareOption(Activity activity, Uri uri, String title, String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Any image-handling app may take it.
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		// Checking first lets callers hide the option rather than have startActivity throw when
		// nothing takes the share.
		return new ShareOption(canResolveActivity(activity, intent) ? intent : null);
	}

	public static boolean canResolveActivity(Context context, Intent intent) {
		// True only when the package manager finds an activity for intent.
		return intent.resolveActivity(context.getPackageManager()) != null;
	}
}
