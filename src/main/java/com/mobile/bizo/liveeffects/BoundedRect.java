package com.mobile.bizo.liveeffects;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

/**
 * An OpenCV Rect that can be reset in place and clipped against a Mat.
 */
public final class BoundedRect extends Rect {
	
	public final Rect clone() {
		return this.copyRect();
	}
	
	public BoundedRect() {
		super();
	}
	
	private BoundedRect(int x, int y, int width, int height) {
		super(x, y, width, height);
	}
	
	/**
	 * Sets the position and size of this rectangle in place.
	 */
	public final void setRect(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}
	
	/**
	 * Clips roiRect to the bounds of mat and stores the result in drawRect. Returns whether the
	 * clipped rectangle is non-empty and lies inside mat.
	 */
	public static boolean clipRect(Rect roiRect, Rect drawRect, Mat mat) {
		// The original x and y are kept, because drawRect may be the same object as roiRect and be
		// overwritten first.
		int x1 = roiRect.x, y1 = roiRect.y;
		drawRect.x = Math.max(0, roiRect.x);
		drawRect.y = Math.max(0, roiRect.y);
		// Example: x = -10, width 50 on a 30-wide mat gives x 0 and width min(30, 40) - 0 = 30.
		drawRect.width = Math.min(mat.width(), x1 + roiRect.width) - drawRect.x;
		drawRect.height = Math.min(mat.height(), y1 + roiRect.height) - drawRect.y;
		return ((drawRect.x < mat.width())	&& (drawRect.width > 0)	&& (drawRect.y < mat.height()) && (drawRect.height > 0));
	}

	public final BoundedRect copyRect() {
		return new BoundedRect(x, y, width, height);
	}

	/**
	 * Returns the area of the intersection of two rectangles, or 0 if they don't overlap.
	 */
	public static long intersectionArea(Rect r1, Rect r2) {
		int l1 = r1.x;
		int r2r = r2.x + r2.width;
		int l2 = r2.x;
		int r1r = r1.x + r1.width;
		int crs_l = Math.max(l1, l2);
		int crs_r = Math.min(r1r, r2r);

		if (crs_r <= crs_l)
			return 0;

		int t1 = r1.y, t2 = r2.y;
		int b1 = t1 + r1.height;
		int b2 = t2 + r2.height;
		int crs_t = Math.max(t1, t2);
		int crs_b = Math.min(b1, b2);

		if (crs_b <= crs_t)
			return 0;

		// The product is computed in int before widening to long, so very large overlaps can
		// overflow.
		long area = (crs_b - crs_t) * (crs_r - crs_l);
		return area;
	}

}
