/*
 * ImageView that recolors its image from a ColorStateList. The tint is read from XML or set in
 * code. Whenever the drawable state changes, the color for the current state is applied as a color
 * filter.
 */
package com.mobile.bizo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobile.bizo.resources.TextFitStyleable;

public class TintableImageView extends ImageView {
	public TintableImageView(Context context) {
		super(context);
	}

	public TintableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}

	public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, TextFitStyleable.tintableImageView, defStyle, 0);
		tint = a.getColorStateList(TextFitStyleable.tintableImageViewTint);
		a.recycle();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Skips views with no tint and tints that have one color for every state, since these need
		// no update per state; 0 is the color used when no state matches.
		if(tint != null && tint.isStateful()) {
			setColorFilter(tint.getColorForState(getDrawableState(), 0));
		}
	}

	private ColorStateList tint;

	public void setColorFilter(ColorStateList tint) {
		this.tint = tint;
		super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
	}
}
