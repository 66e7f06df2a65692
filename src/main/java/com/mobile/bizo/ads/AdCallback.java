package com.mobile.bizo.ads;

/**
 * Hears when a shown ad has been closed.
 */
public abstract class AdCallback {

	/**
	 * Called once per shown ad, with the manager that showed it.
	 */
	public abstract void onAdClosed(AbstractAdManager adManager);
}
