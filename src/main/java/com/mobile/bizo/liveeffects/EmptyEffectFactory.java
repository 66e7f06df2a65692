/*
 * Factory handing out a fresh EmptyEffect on each createEffect call.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;

final class EmptyEffectFactory implements EffectFactory {

	@Override
	public final AbstractEffect createEffect(Context context) {
		return new EmptyEffect();
	}

}
