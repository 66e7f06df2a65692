/*
 * TextView that, on every text or size change, passes its maximum size, line limit, height-only
 * flag and listener to a.fitTextSize before the base handler runs. Its setters only store values,
 * so a new limit applies at the next text or size change.
 */
package com.mobile.bizo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A {@link TextView} subclass that fits the text in TextView's rectangle */
public class TextFitTextView extends TextView implements TextFittable {
	private float maxSize = 50.0f;
	/**
	 * The default allows up to 100 lines, unlike the buttons, which default to one.
	 */
	private int maxLines = 100;
	private boolean fitOnlyHeight = false;

	private OnTextSizeChangedListener listener;

	public TextFitTextView(Context context) {
		super(context);
	}

	public TextFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMaxSize(float value) {
		maxSize = value;
	}

	@Override
	public void setOnTextSizeChangedListener(OnTextSizeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setMaxLines(int value) {
		maxLines = value;
	}

	/**
	 * This flag is read only by fitText, so changing it does not refit the current text.
	 */
	public void setFitOnlyHeight(boolean fitOnlyHeight) {
		this.fitOnlyHeight = fitOnlyHeight;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		fitText();
		super.onTextChanged(text, start, before, after);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		fitText();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void fitText() {
		android.support.v4.os.a.fitTextSize(this, maxSize, maxLines, fitOnlyHeight, listener);
	}
}
