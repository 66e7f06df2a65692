/*
 * Sets a loaded thumbnail on its grid cell, on the UI thread.
 */
package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;

final class ThumbSetRunnable implements Runnable {
    private final Bitmap bitmap;
    private final ThumbHolder holder;
    private ThumbLoadCallback callback;

    ThumbSetRunnable(ThumbLoadCallback callback, ThumbHolder holder, Bitmap bitmap) {
        this.callback = callback;
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Checked again here because the cell can be rebound between the load finishing and this
        // run.
        if (!callback.isStale()) {
            holder.thumbView.setThumbBitmap(bitmap);
        }
    }
}
