/*
 * Gesture listener that turns a double tap on a PhotoView into a dragBy call at the tapped point.
 */
package com.mobile.bizo.liveeffects;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    private PhotoView photoView;

    DoubleTapListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    /**
     * Returning true marks the down event as handled, so the detector keeps getting the rest of
     * the touch sequence a double tap needs.
     */
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    public final boolean onDoubleTap(MotionEvent e) {
        photoView.dragBy(this.photoView.getDoubleTapScaleFactor(), e.getX(), e.getY());
        return true;
    }
}
