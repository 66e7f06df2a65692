package com.mobile.bizo.ads;

/**
 * An ad source that can say whether an ad is ready and show it.
 */
public abstract class AbstractAdManager {

	/** Returns true when an ad is loaded and may be shown now. */
	public abstract boolean isLoaded();

	/**
	 * Shows the loaded ad; its close is reported to the callback. Returns false when no ad was
	 * shown.
	 */
	public abstract boolean show(AdCallback callback);
}
