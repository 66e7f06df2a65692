/*
 * Effect that draws nothing: applyEffect returns false for every frame.
 */
package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.opencv.core.Point;

final class EmptyEffect extends AbstractEffect {

	@Override
	public final boolean applyEffect(Canvas canvas, Bitmap frame,
			Point[] landmarks, BoundedRect params) {
		return false;
	}

}
