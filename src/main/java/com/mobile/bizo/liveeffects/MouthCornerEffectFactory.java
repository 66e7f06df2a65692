/*
 * Builds a FaceWarpEffect named effectName that uses a MouthCornerMapper and a FixedPointsProvider
 * holding the stored start and end points, in that order. Each call creates a new provider, mapper
 * and effect. An IOException during construction is rethrown unchecked, with the effect name in
 * the message.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;

import java.io.IOException;

import org.opencv.core.Point;

final class MouthCornerEffectFactory implements EffectFactory {
    private final Point startPoint;

    private final Point endPoint;

    private final String effectName;

    MouthCornerEffectFactory(Point startPoint, Point endPoint, String effectName) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.effectName = effectName;
    }

    @Override
    public final AbstractEffect createEffect(Context context) {
        try {
            FixedPointsProvider fixedPointsProvider = new FixedPointsProvider(new Point[] {
                startPoint, endPoint });
            return new FaceWarpEffect(context, effectName, new MouthCornerMapper(), fixedPointsProvider);
        } catch (IOException e) {
            throw new RuntimeException("Cannot create " + effectName + " effect", e);
        }
    }
}
