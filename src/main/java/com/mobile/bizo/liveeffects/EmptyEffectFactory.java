package com.mobile.bizo.liveeffects;

import android.content.Context;

final class EmptyEffectFactory implements EffectFactory {

	/**
	 * The registry argument is accepted but not kept.
	 */
	EmptyEffectFactory(EffectRegistry registry) {}

	@Override
	public final AbstractEffect createEffect(Context context) {
		return new EmptyEffect(this);
	}

}
