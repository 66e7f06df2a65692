/*
 * Button that, on each text change, passes its maximum text size, line limit and listener to
 * a.fitTextSize, and on each size change first passes its relative padding and new size to
 * a.applyRelPadding. It can also draw an optional bitmap over the normal button content. The
 * bitmap is placed in a rectangle set by fractional insets of the view size and scaled into it
 * with a Matrix. Maximum size, line limit and listener are set by callers such as
 * TextFitController and only take effect at the next refit.
 */
package com.mobile.bizo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/** A {@link Button} subclass that fits the text in button's rectangle */
public class TextFitButton extends Button implements TextFittable {
	/**
	 * Null with the one-argument constructor; otherwise read from XML attributes, where any
	 * attribute left unset becomes a null field.
	 */
	private RelPadding relPadding;

	private float maxSize = 50.0F;
	private int maxLines = 1;

	private OnTextSizeChangedListener listener;

	private Bitmap bitmap;
	private RectF insets;
	private ScaleToFit scaleType;

	/**
	 * These four objects are reused by every onDraw, so drawing does not allocate.
	 */
	private Matrix matrix = new Matrix();
	private RectF dstRect = new RectF();
	private RectF srcRect = new RectF();
	private Paint paint = new Paint();

	public TextFitButton(Context context) {
		super(context);
	}

	public TextFitButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public TextFitButton(Context context, AttributeSet attrs, int defStyle) {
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

	/**
	 * The padding is applied at once only after layout has given the view a nonzero size; before
	 * that, onSizeChanged applies it when the size arrives.
	 */
	public void setRelPadding(RelPadding value) {
		relPadding = value;

		int width = getWidth();
		int height = getHeight();
		if(width > 0 && height > 0) {
			android.support.v4.os.a.applyRelPadding(this, width, height, relPadding);
			fitText();
		}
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
	
	/** Sets bitmap to be drawn on the button, along with its relative margins inside button and type of scaling (see {@link Matrix#setRectToRect(RectF, RectF, ScaleToFit)})  */
	public final void setBitmap(final Bitmap bitmap, final RectF insets, final ScaleToFit scaleType) {
		this.bitmap = bitmap;
		this.insets = insets;
		this.scaleType = scaleType;
		
		invalidate();
	}
	
	/** Recycles currently set bitmap (if isn't null) */
	public final void recycleBitmap(final boolean removeCallbacks) {
		if(bitmap != null) {
			final Bitmap prev = bitmap;
			// The fields are cleared and a redraw is requested before the recycle, so onDraw never
			// draws a recycled bitmap.
			setBitmap(null, null, null);
			prev.recycle();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(bitmap != null && insets != null && scaleType != null) {
			srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Insets are fractions of the view size, truncated to int: for width 200, left 0.1 and
			// right 0.2 give a left edge of 20 and a right edge of 160.
			dstRect.set((int) (insets.left * getWidth()), (int) (insets.top * getHeight()), (int) ((1.0F - insets.right) * getWidth()), (int) ((1.0F - insets.bottom) * getHeight()));
			matrix.setRectToRect(srcRect, dstRect, scaleType);
			paint.setAntiAlias(true);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}
}
