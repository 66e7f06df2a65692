/*
 * Reads width and height from a Camera.Size passed as Object; any other type throws
 * ClassCastException.
 */
package com.mobile.bizo.liveeffects;

public final class LandscapeSizeAccessor implements ObjectSizeProvider {
	@Override
	public final int getWidth(Object size) {
		return ((android.hardware.Camera.Size) size).width;
	}

	@Override
	public final int getHeight(Object size) {
		return ((android.hardware.Camera.Size) size).height;
	}
}
