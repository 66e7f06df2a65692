/*
 * Builds a CompositeEffect from one new effect per wrapped factory, each created in array order
 * with the same Context; an empty array yields an effect with no parts.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;

final class CompositeEffectFactory implements EffectFactory {
    private final EffectFactory[] factories;

    CompositeEffectFactory(EffectFactory[] factories) {
        this.factories = factories;
    }

    @Override
    public final AbstractEffect createEffect(Context context) {
        AbstractEffect[] effects = new AbstractEffect[factories.length];
        for (int i = 0; i < factories.length; i++) {
            effects[i] = factories[i].createEffect(context);
        }
        return new CompositeEffect(effects);
    }
}
