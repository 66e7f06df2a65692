/*
 * Base type for live effects: subclasses draw onto a canvas from a bitmap, points and bounds, and
 * may override the empty reset.
 */
package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.opencv.core.Point;

public abstract class AbstractEffect {

	public static enum FaceGesture {
		OPEN_MOUTH, RAISE_EYEBROWS;
	}
	public synchronized void reset() {
	}

	public abstract boolean applyEffect(final Canvas canvas,
			final Bitmap bitmap, final Point[] points, BoundedRect params);
}
