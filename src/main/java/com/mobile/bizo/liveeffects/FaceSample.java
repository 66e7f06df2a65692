/*
 * Holds one face box and its pose values, as kept in FaceTracker's smoothing history.
 */
package com.mobile.bizo.liveeffects;

final class FaceSample {
	final BoundedRect rect;
	final Double[] pose;

	public FaceSample(BoundedRect rect, Double[] pose) {
		this.rect = rect;
		this.pose = pose;
	}
}
