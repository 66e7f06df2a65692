/*
 * Stops the touched view's parent from intercepting the gesture, returning false so the view still
 * handles it.
 */
package com.mobile.bizo.liveeffects;

import android.view.MotionEvent;
import android.view.View;

final class TouchInterceptListener implements View.OnTouchListener {
	TouchInterceptListener() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
