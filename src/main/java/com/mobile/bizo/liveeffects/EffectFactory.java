/*
 * Contract for creating an AbstractEffect bound to an Android Context.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;

public interface EffectFactory {
    AbstractEffect createEffect(Context context);
}
