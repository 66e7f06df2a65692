/*
 * Reduces landmarks to two points: x comes from landmark 48 or 54, and y lies midway between
 * landmark 50 or 52 and landmark 33. The returned array is reused across calls, and null input
 * returns null.
 */
package com.mobile.bizo.liveeffects;

import org.opencv.core.Point;

public final class MouthCornerMapper implements LandmarkMapper {
    private Point[] mouthPoints;

    public MouthCornerMapper() {
        mouthPoints = new Point[2];
    }

    @Override
    public final Point[] mapLandmarks(Point[] shape) {
        Point[] output = null;
        if (shape != null) {
            mouthPoints[0] = new Point(shape[48].x, (shape[50].y + shape[33].y) / 2);
            mouthPoints[1] = new Point(shape[54].x, (shape[52].y + shape[33].y) / 2);
            output = mouthPoints;
        }
        return output;
    }
}
