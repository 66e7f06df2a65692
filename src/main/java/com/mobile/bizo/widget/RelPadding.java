package com.mobile.bizo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.mobile.bizo.resources.TextFitStyleable;

/**
 * Each field is null when its attribute is absent, so callers can tell an unset value from zero.
 */
public final class RelPadding {
	public final Float maxSize;
	public final Float relTop;
	public final Float relLeft;
	public final Float relRight;
	public final Float relBottom;

	public RelPadding(float relTop, float relRight, float relBottom, float relLeft) {
		this(null, Float.valueOf(relTop), Float.valueOf(relLeft), Float.valueOf(relRight), Float.valueOf(relBottom));
	}

	/**
	 * Order is maxSize, top, left, right, bottom; fromAttributes passes values in exactly this
	 * order.
	 */
	private RelPadding(Float maxSize, Float relTop, Float relLeft, Float relRight, Float relBottom) {
		this.maxSize = maxSize;
		this.relTop = relTop;
		this.relLeft = relLeft;
		this.relRight = relRight;
		this.relBottom = relBottom;
	}

	/**
	 * Reads custom attributes for relative padding and max text size.
	 * Supported attributes are:
	 * <p><b>maxSize</b> - maximum text size</p>
	 * <p><b>relTop</b> - relative padding of the top</p>
	 * <p><b>relLeft</b> - relative padding of the left</p>
	 * <p><b>relRight</b> - relative padding of the right</p>
	 * <p><b>relBottom</b> - relative padding of the bottom</p> 
	 * @param context Context to use resources from
	 * @param attrs AttributeSet to read attributes from
	 * @return Read attribute values. Attributes that are not set are null
	 */
	public static RelPadding fromAttributes(Context context, AttributeSet attrs) {
		RelPadding relPadding;
		// The TypedArray must be recycled once read, so it is released before returning.
		TypedArray a = context.obtainStyledAttributes(attrs, TextFitStyleable.relPadding);
		relPadding = new RelPadding(readFloatOrNull(a, TextFitStyleable.relPaddingMaxSize), readFloatOrNull(a, TextFitStyleable.relPaddingRelTop), readFloatOrNull(a, TextFitStyleable.relPaddingRelLeft), readFloatOrNull(a, TextFitStyleable.relPaddingRelRight), readFloatOrNull(a, TextFitStyleable.relPaddingRelBottom));
		a.recycle();
		return relPadding;
	}

	private static Float readFloatOrNull(TypedArray a, int index) {
		// hasValue separates a missing attribute from one set to 0; the 0.0 default is never
		// returned.
		return a.hasValue(index) ? Float.valueOf(a.getFloat(index, 0.0f)) : null;
	}
}
