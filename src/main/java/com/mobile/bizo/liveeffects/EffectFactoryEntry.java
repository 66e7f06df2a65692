/*
 * Immutable pairing of an EffectFactory with an integer id, readable within the package.
 */
package com.mobile.bizo.liveeffects;

public final class EffectFactoryEntry {
    final EffectFactory factory;
    final int id;

    public EffectFactoryEntry(EffectFactory factory, int id) {

        this.factory = factory;
        this.id = id;
    }
}
