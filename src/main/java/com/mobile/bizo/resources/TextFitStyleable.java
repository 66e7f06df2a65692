/*
 * Re-exports the generated R.styleable array and index constants of the RelPadding and
 * TintableImageView attribute sets under plain names.
 */
package com.mobile.bizo.resources;

import com.mobile.bizo.mustacheCameraFX.R;

/** The styleable arrays and indexes of res/values/attrs.xml that the widgets read. */
public final class TextFitStyleable {
	/**
	 * Pass an array to obtainStyledAttributes; each index constant then picks one attribute in the
	 * resulting TypedArray.
	 */
	public static final int[] relPadding = R.styleable.RelPadding;
	public static final int relPaddingMaxSize = R.styleable.RelPadding_maxSize;
	public static final int relPaddingRelTop = R.styleable.RelPadding_relTop;
	public static final int relPaddingRelLeft = R.styleable.RelPadding_relLeft;
	public static final int relPaddingRelRight = R.styleable.RelPadding_relRight;
	public static final int relPaddingRelBottom = R.styleable.RelPadding_relBottom;

	public static final int[] tintableImageView = R.styleable.TintableImageView;
	public static final int tintableImageViewTint = R.styleable.TintableImageView_tint;

	/**
	 * Not instantiable; only the static constants are used.
	 */
	private TextFitStyleable() {
	}
}
