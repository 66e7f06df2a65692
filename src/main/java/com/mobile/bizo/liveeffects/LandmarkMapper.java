/*
 * Strategy that reduces a full landmark shape to a smaller point set, which FaceWarpEffect pairs
 * up to build its warp.
 */
package com.mobile.bizo.liveeffects;

import org.opencv.core.Point;

public interface LandmarkMapper {
    Point[] mapLandmarks(Point[] shape);
}
