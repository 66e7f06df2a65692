/*
 * Keeps an ordered list of effect entries, each pairing a factory with a drawable id, and holds
 * the one live effect built from the selected entry. Selecting an entry resets the previous effect
 * before a new one is created. Prepare, start and release are passed on to a player pool that the
 * registry owns.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;

import com.mobile.bizo.mustacheCameraFX.R;

import java.util.Arrays;
import java.util.List;

import org.opencv.core.Point;

public class EffectRegistry {

	/**
	 * Raw list of EffectFactoryEntry objects, filled once by the constructor; selectEffect and
	 * getEffectIds cast each element back to that type.
	 */
	private List entries;

	private AbstractEffect currentEffect;

	private PlayerPool playerPool = new PlayerPool();

	/**
	 * Only builds and returns a factory and registers nothing; subclasses pass the result into
	 * their createEntries list.
	 */
	protected final EffectFactory addGlasses(String pathName,
			Point pointA, Point pointB) {
		return new PointPairEffectFactory(pointA, pointB, pathName);
	}

	protected final EffectFactory addMustache(String pathName,
			Point pointA, Point pointB) {
		return new MouthCornerEffectFactory(pointA, pointB, pathName);
	}

	protected final EffectFactory combine(
			EffectFactory... factories) {
		return new CompositeEffectFactory(factories);
	}

	/**
	 * Overridable source of the entries, called from the constructor, so a subclass override runs
	 * before that subclass's own field initializers; the default list holds just the empty effect
	 * and is fixed-size.
	 */
	protected List createEntries() {
		return Arrays
				.asList(new EffectFactoryEntry(new EmptyEffectFactory(),
						R.drawable.effect_empty));
	}

	public EffectRegistry() {
		entries = createEntries();
	}

	public final AbstractEffect getCurrentEffect() {
		return this.currentEffect;
	}

	/**
	 * The old effect is reset and nulled first, so if createEffect throws, no effect is current;
	 * an index outside the list throws IndexOutOfBoundsException.
	 */
	public final void selectEffect(Context context, int index) {
		if (this.currentEffect != null) {
			this.currentEffect.reset();
			this.currentEffect = null;
		}

		EffectFactoryEntry entry = (EffectFactoryEntry) entries.get(index);
		currentEffect = entry.factory.createEffect(context);
	}

	/**
	 * Ids come out in list order, so position i in a picker maps straight back to selectEffect(i).
	 */
	public final Integer[] getEffectIds() {
		Integer[] result = new Integer[entries.size()];
		for (int i = 0; i < result.length; ++i) {
			result[i] = ((EffectFactoryEntry) entries.get(i)).id;
		}
		return result;
	}

	public final void prepare() {
		playerPool.prepareUsed();
	}

	public final void start() {
		playerPool.startUsed();
	}

	public final void release() {
		if (this.currentEffect != null) {
			this.currentEffect.reset();
			this.currentEffect = null;
		}
		playerPool.releaseAvailable();
	}

}
