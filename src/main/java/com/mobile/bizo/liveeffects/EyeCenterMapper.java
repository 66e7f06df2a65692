/*
 * Reduces a landmark array to two points, each taking the mean x of one landmark pair and the mean
 * y of another pair (36/39 and 38/40, then 42/45 and 43/47). The same two-element array is
 * refilled and returned on every call, and null input gives null.
 */
package com.mobile.bizo.liveeffects;

import org.opencv.core.Point;

public final class EyeCenterMapper implements LandmarkMapper {
    private Point[] eyeCenters;

    public EyeCenterMapper() {
        eyeCenters = new Point[2];
    }

    @Override
    public final Point[] mapLandmarks(Point[] shape) {
        Point[] output = null;
        if (shape != null) {
            eyeCenters[0] = new Point((shape[39].x + shape[36].x) / 2, (shape[40].y + shape[38].y) / 2);
            eyeCenters[1] = new Point((shape[45].x + shape[42].x) / 2, (shape[47].y + shape[43].y) / 2);
            output = eyeCenters;
        }
        return output;
    }
}
