/*
 * Callback that receives one string value for each event.
 */
package com.mobile.bizo.liveeffects;

public interface StringCallback {
	public void onEvent(String value);
}
