package com.mobile.bizo.widget;

import android.widget.TextView;

/**
 * The callback a TextFittable view takes through setOnTextSizeChangedListener.
 */
public interface OnTextSizeChangedListener {
	/** The view's text was fitted to a new size (in sp). */
	void onTextSizeChanged(TextView textView, float size);
}
