package com.mobile.bizo.content;

import android.content.Context;

/**
 * Base of the helpers that fetch one kind of downloadable content, identified by its content id.
 */
public abstract class ContentHelper {
	/**
	 * Fixed at construction, so a helper stays on one content id.
	 */
	protected final int contentId;

	public ContentHelper(int contentId) {
		this.contentId = contentId;
	}

	/**
	 * Starts downloading this helper's content in the background when download is true.
	 */
	public abstract void update(Context context, boolean download);
}
