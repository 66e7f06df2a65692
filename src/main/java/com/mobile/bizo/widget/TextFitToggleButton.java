/*
 * ToggleButton that refits its text the way TextFitButton does. Each text change passes maximum
 * size, line limit and listener to a.fitTextSize. Each size change first passes the relative
 * padding read from XML and the new size to a.applyRelPadding. Unlike TextFitButton, it has no
 * setter for relative padding and draws no bitmap.
 */
package com.mobile.bizo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/** A {@link ToggleButton} subclass that fits the text in button's rectangle */
public class TextFitToggleButton extends ToggleButton implements TextFittable {
	/**
	 * Stays null with the one-argument constructor and is then passed to a.applyRelPadding as
	 * null.
	 */
	private RelPadding relPadding;

	private float maxSize = 50.0f;
	/**
	 * Defaults to one line, as in TextFitButton; setMaxLines changes it only for the next refit.
	 */
	private int maxLines = 1;

	private OnTextSizeChangedListener listener;

	public TextFitToggleButton(Context context) {
		super(context);
	}

	public TextFitToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public TextFitToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		relPadding = RelPadding.fromAttributes(context, attrs);
	}

	@Override
	public void setMaxSize(float value) {
		maxSize = value;
	}

	@Override
	public void setMaxLines(int value) {
		maxLines = value;
	}

	@Override
	public void setOnTextSizeChangedListener(OnTextSizeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		fitText();
		super.onTextChanged(text, start, before, after);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		android.support.v4.os.a.applyRelPadding(this, w, h, relPadding);
		fitText();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void fitText() {
		android.support.v4.os.a.fitTextSize(this, maxSize, maxLines, listener);
	}
}
