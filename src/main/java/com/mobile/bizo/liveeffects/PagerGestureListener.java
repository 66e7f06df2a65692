/*
 * Turns taps on a pager container into page changes by the offset getPageOffset computes from the
 * last down point and the tap x.
 */
package com.mobile.bizo.liveeffects;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {
    private PagerContainer container;

	PagerGestureListener(PagerContainer container) {
        this.container = container;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int pagesAhead = PagerContainer.getPageOffset(container, container.lastDownPoint.x, e.getX());
        if (pagesAhead != 0) {
            container.viewPager.setCurrentItem(container.viewPager.getCurrentItem() + pagesAhead);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming onDown lets the detector go on to report onSingleTapUp.
        return true;
    }
}
