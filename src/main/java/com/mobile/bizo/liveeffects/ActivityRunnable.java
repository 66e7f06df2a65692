/*
 * Defers a purchase-success notification: run passes the stored animated and forced flags to the
 * activity's onPurchaseSucceeded, so the call can be posted and run later.
 */
package com.mobile.bizo.liveeffects;

final class ActivityRunnable implements Runnable {
    private BaseActivity activity;
    private final boolean forced;
    private final boolean animated;

    ActivityRunnable(BaseActivity act, boolean animated, boolean forced) {
        this.activity = act;
        this.animated = animated;
        this.forced = forced;
    }

    @Override
    public final void run() {
        activity.onPurchaseSucceeded(animated, forced);
    }
}
