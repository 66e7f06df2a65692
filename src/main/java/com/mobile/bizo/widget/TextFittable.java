package com.mobile.bizo.widget;

/** A text view that fits its text to its box; TextFitController keeps such views at one size. */
public interface TextFittable {
	/**
	 * The largest size the fitted text may take.
	 */
	void setMaxSize(float value);

	void setOnTextSizeChangedListener(OnTextSizeChangedListener listener);

	/** The text size in sp, as TextView's setTextSize. */
	void setTextSize(float size);
}
