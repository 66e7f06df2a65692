/*
 * Landmark mapper that ignores the detected face points and returns the array given to its
 * constructor.
 */
package com.mobile.bizo.liveeffects;

import org.opencv.core.Point;

public final class FixedPointsProvider implements LandmarkMapper{
	private Point[] points;

	public FixedPointsProvider(Point[] points) {
		this.points = points;
	}

	@Override
	public Point[] mapLandmarks(Point[] facePoints) {
		return this.points;
	}

}
