/*
 * Builds the list of face effects this registry offers. createEntries first hands each glasses or
 * moustache image path, with two points, to addGlasses or addMustache. These calls come from
 * EffectRegistry, and each returns an EffectFactory. It then wraps one or two of those factories
 * with combine and pairs each result with a drawable resource in an EffectFactoryEntry. The order
 * of arguments in the closing Arrays.asList call is the order of the returned list, so reordering
 * those lines reorders the list callers receive.
 */
package com.mobile.bizo.mustacheCameraFX;

import com.mobile.bizo.liveeffects.EffectFactory;
import com.mobile.bizo.liveeffects.EffectFactoryEntry;
import com.mobile.bizo.liveeffects.EffectRegistry;

import java.util.Arrays;
import java.util.List;

import org.opencv.core.Point;

/**
 * Declared final and adds no fields, so all of its state lives in EffectRegistry. The only
 * behaviour it adds is the entry list built by createEntries.
 */
public final class MustacheCatalog extends EffectRegistry {
	/**
	 * Overrides the abstract hook of EffectRegistry and is itself final, so no further subclass
	 * can change the catalog. It returns a raw List whose elements are all EffectFactoryEntry
	 * objects. The factories are registered and the entries are built in one pass, so every
	 * factory used in an entry must be created by an add call earlier in this method.
	 */
	@Override
	protected final List createEntries() {
		this.addGlasses("glasses/0.png", new Point(187, 150), new Point(600, 150));
		this.addGlasses("glasses/1.png", new Point(187, 150), new Point(600, 150));
		this.addGlasses("glasses/2.png", new Point(187, 150), new Point(600, 150));
		this.addGlasses("glasses/3.png", new Point(187, 150), new Point(600, 150));
		this.addGlasses("glasses/4.png", new Point(187, 150), new Point(600, 150));
		// The factory is kept in a local because the returned list reuses it in three two-part
		// entries, each pairing glasses5fx with a different moustache (mustache1fx, mustache10fx
		// and mustache11fx). If this add call were removed, those three combine calls would no
		// longer compile.
		EffectFactory glasses5fx = this.addGlasses("glasses/5.png", new Point(187, 150), new Point(600, 150));
		// Kept only so it can be combined with mustache3fx in the must_3i6 entry. No entry uses it
		// alone.
		EffectFactory glasses6fx = this.addGlasses("glasses/6.png", new Point(187, 150), new Point(600, 150));
		// Used only in the two-part entry that pairs it with mustache26fx. This is why this add
		// call must stay ahead of the return statement even though no single-item entry refers to
		// it.
		EffectFactory glasses7fx = this.addGlasses("glasses/7.png", new Point(187, 150), new Point(600, 150));
		this.addGlasses("glasses/8.png", new Point(187, 150), new Point(600, 150));
		this.addGlasses("glasses/9.png", new Point(187, 150), new Point(600, 150));
		this.addGlasses("glasses/10.png", new Point(187, 150), new Point(600, 150));
		this.addGlasses("glasses/11.png", new Point(187, 150), new Point(600, 150));
		// The file numbering jumps from 11 to 22 here, and only the listed paths are requested.
		// This factory feeds the entry that combines it with mustache14fx.
		EffectFactory glasses22fx = this.addGlasses("glasses/22.png", new Point(187, 150), new Point(600, 150));
		this.addGlasses("glasses/24.png", new Point(187, 150), new Point(600, 150));
		this.addGlasses("glasses/25.png", new Point(187, 150), new Point(600, 150));
		this.addGlasses("glasses/35.png", new Point(187, 150), new Point(600, 150));

		// Moustache images 0 through 4 share the points (135,70) and (341,70), a horizontal gap of
		// 341 - 135 = 206 units. From image 5 on, the images use a wider pair.
		this.addMustache("moustaches/0.png", new Point(135,70), new Point(341,70));
		// mustache1fx appears twice in the list: alone for must_1, and combined with glasses5fx
		// for must_0i5. combine therefore accepts the same factory in more than one entry.
		EffectFactory mustache1fx = this.addMustache("moustaches/1.png", new Point(135,70), new Point(341,70));
		EffectFactory mustache2fx = this.addMustache("moustaches/2.png", new Point(135,70), new Point(341,70));
		EffectFactory mustache3fx = this.addMustache("moustaches/3.png", new Point(135,70), new Point(341,70));
		EffectFactory mustache4fx = this.addMustache("moustaches/4.png", new Point(135,70), new Point(341,70));
		// From here the moustache points widen to (89,70) and (396,70), a gap of 396 - 89 = 307
		// units instead of 206. Both ends move outward, by 46 units on the left (135 to 89) and 55
		// on the right (341 to 396), so the new pair is not centred on the old one.
		EffectFactory mustache5fx = this.addMustache("moustaches/5.png", new Point(89,70),  new Point(396,70));
		// The only moustache whose points sit at y 50 rather than 70. The x values match its
		// neighbours, so only the height of the pair differs for this image.
		EffectFactory mustache6fx = this.addMustache("moustaches/6.png", new Point(89,50),  new Point(396,50));
		EffectFactory mustache7fx = this.addMustache("moustaches/7.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache8fx = this.addMustache("moustaches/8.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache9fx = this.addMustache("moustaches/9.png", new Point(89,70),  new Point(396,70));
		// Used both alone (must_10) and after glasses5fx in a combined entry. This is one of three
		// moustaches paired with glasses5fx.
		EffectFactory mustache10fx = this.addMustache("moustaches/10.png", new Point(89,70),  new Point(396,70));
		// Like mustache10fx, it feeds a single-item entry and a two-part entry with glasses5fx.
		EffectFactory mustache11fx = this.addMustache("moustaches/11.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache12fx = this.addMustache("moustaches/12.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache13fx = this.addMustache("moustaches/13.png", new Point(89,70),  new Point(396,70));
		// Besides its own entry, it follows glasses22fx in the must_14i22 entry, the only entry
		// that uses glasses22fx.
		EffectFactory mustache14fx = this.addMustache("moustaches/14.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache15fx = this.addMustache("moustaches/15.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache16fx = this.addMustache("moustaches/16.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache17fx = this.addMustache("moustaches/17.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache18fx = this.addMustache("moustaches/18.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache19fx = this.addMustache("moustaches/19.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache20fx = this.addMustache("moustaches/20.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache21fx = this.addMustache("moustaches/21.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache22fx = this.addMustache("moustaches/22.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache23fx = this.addMustache("moustaches/23.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache24fx = this.addMustache("moustaches/24.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache25fx = this.addMustache("moustaches/25.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache26fx = this.addMustache("moustaches/26.png", new Point(89,70),  new Point(396,70));
		// Also the second factory of the entry that starts with glasses7fx. That entry appears in
		// the list before the single-item entries from mustache17fx on, not beside must_26.
		EffectFactory mustache27fx = this.addMustache("moustaches/27.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache28fx = this.addMustache("moustaches/28.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache29fx = this.addMustache("moustaches/29.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache30fx = this.addMustache("moustaches/30.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache31fx = this.addMustache("moustaches/31.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache32fx = this.addMustache("moustaches/32.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache33fx = this.addMustache("moustaches/33.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache34fx = this.addMustache("moustaches/34.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache35fx = this.addMustache("moustaches/35.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache36fx = this.addMustache("moustaches/36.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache37fx = this.addMustache("moustaches/37.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache38fx = this.addMustache("moustaches/38.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache39fx = this.addMustache("moustaches/39.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache40fx = this.addMustache("moustaches/40.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache41fx = this.addMustache("moustaches/41.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache42fx = this.addMustache("moustaches/42.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache43fx = this.addMustache("moustaches/43.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache44fx = this.addMustache("moustaches/44.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache45fx = this.addMustache("moustaches/45.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache46fx = this.addMustache("moustaches/46.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache47fx = this.addMustache("moustaches/47.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache48fx = this.addMustache("moustaches/48.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache49fx = this.addMustache("moustaches/49.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache50fx = this.addMustache("moustaches/50.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache51fx = this.addMustache("moustaches/51.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache52fx = this.addMustache("moustaches/52.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache53fx = this.addMustache("moustaches/53.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache54fx = this.addMustache("moustaches/54.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache55fx = this.addMustache("moustaches/55.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache56fx = this.addMustache("moustaches/56.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache57fx = this.addMustache("moustaches/57.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache58fx = this.addMustache("moustaches/58.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache59fx = this.addMustache("moustaches/59.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache60fx = this.addMustache("moustaches/60.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache61fx = this.addMustache("moustaches/61.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache62fx = this.addMustache("moustaches/62.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache63fx = this.addMustache("moustaches/63.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache64fx = this.addMustache("moustaches/64.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache65fx = this.addMustache("moustaches/65.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache66fx = this.addMustache("moustaches/66.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache67fx = this.addMustache("moustaches/67.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache68fx = this.addMustache("moustaches/68.png", new Point(89,70),  new Point(396,70));
		EffectFactory mustache69fx = this.addMustache("moustaches/69.png", new Point(89,70),  new Point(396,70));

		// Arrays.asList returns a fixed-size list backed by the argument array: set works, but add
		// or remove throws UnsupportedOperationException. Each element is combine applied to one
		// factory, or to a glasses factory followed by a moustache factory, paired with an
		// R.drawable id. In the two-part entries the glasses factory is always the first argument.
		// Single-item entries follow moustache numbering from 1 to 69, with the combined entries
		// placed in between.
		return Arrays.asList(
			new EffectFactoryEntry(this.combine(mustache1fx), R.drawable.must_1),
			new EffectFactoryEntry(this.combine(mustache2fx), R.drawable.must_2),
			new EffectFactoryEntry(this.combine(mustache3fx), R.drawable.must_3),
			new EffectFactoryEntry(this.combine(glasses5fx, mustache1fx), R.drawable.must_0i5),
			
			new EffectFactoryEntry(this.combine(mustache4fx), R.drawable.must_4),
			new EffectFactoryEntry(this.combine(mustache5fx), R.drawable.must_5),
			new EffectFactoryEntry(this.combine(mustache6fx), R.drawable.must_6),
			new EffectFactoryEntry(this.combine(glasses5fx, mustache10fx), R.drawable.must_10i35),
			new EffectFactoryEntry(this.combine(mustache7fx), R.drawable.must_7),
			new EffectFactoryEntry(this.combine(mustache8fx), R.drawable.must_8),
			new EffectFactoryEntry(this.combine(mustache9fx), R.drawable.must_9),
			new EffectFactoryEntry(this.combine(glasses5fx, mustache11fx), R.drawable.must_11i24),
			new EffectFactoryEntry(this.combine(mustache10fx), R.drawable.must_10),

			new EffectFactoryEntry(this.combine(glasses6fx, mustache3fx), R.drawable.must_3i6),
			new EffectFactoryEntry(this.combine(mustache11fx), R.drawable.must_11),
			new EffectFactoryEntry(this.combine(mustache12fx), R.drawable.must_12),
			new EffectFactoryEntry(this.combine(mustache13fx), R.drawable.must_13),
			new EffectFactoryEntry(this.combine(glasses22fx, mustache14fx), R.drawable.must_14i22),
			new EffectFactoryEntry(this.combine(mustache14fx), R.drawable.must_14),
			new EffectFactoryEntry(this.combine(mustache15fx), R.drawable.must_15),
			new EffectFactoryEntry(this.combine(mustache16fx), R.drawable.must_16),

			new EffectFactoryEntry(this.combine(glasses7fx, mustache26fx), R.drawable.must_26i7),

			new EffectFactoryEntry(this.combine(mustache17fx), R.drawable.must_17),
			new EffectFactoryEntry(this.combine(mustache18fx), R.drawable.must_18),
			new EffectFactoryEntry(this.combine(mustache19fx), R.drawable.must_19),
			new EffectFactoryEntry(this.combine(mustache20fx), R.drawable.must_20),
			new EffectFactoryEntry(this.combine(mustache21fx), R.drawable.must_21),
			new EffectFactoryEntry(this.combine(mustache22fx), R.drawable.must_22),
			new EffectFactoryEntry(this.combine(mustache23fx), R.drawable.must_23),
			new EffectFactoryEntry(this.combine(mustache24fx), R.drawable.must_24),
			new EffectFactoryEntry(this.combine(mustache25fx), R.drawable.must_25),
			
			new EffectFactoryEntry(this.combine(mustache26fx), R.drawable.must_26),
			new EffectFactoryEntry(this.combine(mustache27fx), R.drawable.must_27),
			new EffectFactoryEntry(this.combine(mustache28fx), R.drawable.must_28),
			new EffectFactoryEntry(this.combine(mustache29fx), R.drawable.must_29),
			new EffectFactoryEntry(this.combine(mustache30fx), R.drawable.must_30),
			new EffectFactoryEntry(this.combine(mustache31fx), R.drawable.must_31),
			new EffectFactoryEntry(this.combine(mustache31fx), R.drawable.must_31),
			new EffectFactoryEntry(this.combine(mustache32fx), R.drawable.must_32),
			new EffectFactoryEntry(this.combine(mustache33fx), R.drawable.must_33),
			new EffectFactoryEntry(this.combine(mustache34fx), R.drawable.must_34),
			new EffectFactoryEntry(this.combine(mustache35fx), R.drawable.must_35),
			new EffectFactoryEntry(this.combine(mustache36fx), R.drawable.must_36),
			new EffectFactoryEntry(this.combine(mustache37fx), R.drawable.must_37),
			new EffectFactoryEntry(this.combine(mustache38fx), R.drawable.must_38),

			new EffectFactoryEntry(this.combine(mustache39fx), R.drawable.must_39),
			new EffectFactoryEntry(this.combine(mustache40fx), R.drawable.must_40),
			new EffectFactoryEntry(this.combine(mustache41fx), R.drawable.must_41),
			new EffectFactoryEntry(this.combine(mustache42fx), R.drawable.must_42),
			new EffectFactoryEntry(this.combine(mustache43fx), R.drawable.must_43),
			new EffectFactoryEntry(this.combine(mustache44fx), R.drawable.must_44),
			new EffectFactoryEntry(this.combine(mustache45fx), R.drawable.must_45),
			new EffectFactoryEntry(this.combine(mustache46fx), R.drawable.must_46),
			new EffectFactoryEntry(this.combine(mustache47fx), R.drawable.must_47),
			new EffectFactoryEntry(this.combine(mustache48fx), R.drawable.must_48),
			new EffectFactoryEntry(this.combine(mustache49fx), R.drawable.must_49),
			new EffectFactoryEntry(this.combine(mustache50fx), R.drawable.must_50),
			new EffectFactoryEntry(this.combine(mustache51fx), R.drawable.must_51),
			new EffectFactoryEntry(this.combine(mustache52fx), R.drawable.must_52),
			new EffectFactoryEntry(this.combine(mustache53fx), R.drawable.must_53),
			new EffectFactoryEntry(this.combine(mustache54fx), R.drawable.must_54),
			new EffectFactoryEntry(this.combine(mustache55fx), R.drawable.must_55),

			new EffectFactoryEntry(this.combine(mustache56fx), R.drawable.must_56),
			new EffectFactoryEntry(this.combine(mustache57fx), R.drawable.must_57),
			new EffectFactoryEntry(this.combine(mustache58fx), R.drawable.must_58),
			new EffectFactoryEntry(this.combine(mustache59fx), R.drawable.must_59),
			new EffectFactoryEntry(this.combine(mustache60fx), R.drawable.must_60),
			new EffectFactoryEntry(this.combine(mustache61fx), R.drawable.must_61),
			new EffectFactoryEntry(this.combine(mustache62fx), R.drawable.must_62),
			new EffectFactoryEntry(this.combine(mustache63fx), R.drawable.must_63),
			new EffectFactoryEntry(this.combine(mustache64fx), R.drawable.must_64),
			new EffectFactoryEntry(this.combine(mustache65fx), R.drawable.must_65),
			new EffectFactoryEntry(this.combine(mustache66fx), R.drawable.must_66),
			new EffectFactoryEntry(this.combine(mustache67fx), R.drawable.must_67),
			new EffectFactoryEntry(this.combine(mustache68fx), R.drawable.must_68),
			new EffectFactoryEntry(this.combine(mustache69fx), R.drawable.must_69)
		);
	}
}
