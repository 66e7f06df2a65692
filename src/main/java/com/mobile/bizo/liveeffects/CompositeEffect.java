package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.opencv.core.Point;

/**
 * An {@link AbstractEffect} that bundles other effects.
 */
public final class CompositeEffect extends AbstractEffect {

	private AbstractEffect[] effects;

	/**
	 * Constructs a new composite effect with the supplied effects.
	 * 
	 * @param effects
	 *            the effects to bundle.
	 */
	public CompositeEffect(AbstractEffect... effects) {
		this.effects = effects;
	}

	/**
	 * Applies effects wrapped into this composite effect.
	 * 
	 * @return {@code true} if any of wrapped effects was applied or {@code false} if none.
	 */
	@Override
	public final boolean applyEffect(Canvas canvas, Bitmap image, Point[] detectedPoints, BoundedRect params) {
		boolean ret = false;
		if (effects != null) {
			for (AbstractEffect effect : effects) {
				// Calling the effect before "|| ret" keeps short-circuiting from skipping effects
				// once one has returned true.
				ret = effect.applyEffect(canvas, image, detectedPoints, params) || ret;
			}
		}
		return ret;
	}

	@Override
	public final void reset() {
		if (effects != null) {
			for (AbstractEffect effect : effects) {
				effect.reset();
			}
		}
		// After reset the composite holds no effects, so later calls apply nothing and return
		// false.
		effects = null;
		super.reset();
	}

}
