/*
 * Links an asynchronous thumbnail load to the grid cell that asked for it, using the position
 * stored when the load began.
 */
package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;

final class ThumbLoadCallback implements BitmapLoadCallback {
    private final ThumbHolder holder;
    private GalleryAdapter adapter;
    private final int position;

    ThumbLoadCallback(GalleryAdapter adapter, ThumbHolder holder, int pos) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = pos;
    }

    final boolean isStale() {
        return holder.getPosition() != position;
    }

    public final boolean shouldLoad() {
        return !isStale();
    }

    public final void onBitmapLoaded(Bitmap bitmap) {
        // Views may only be changed on the UI thread, so setting the bitmap is posted there.
        this.adapter.activity.runOnUiThread(new ThumbSetRunnable(this, holder, bitmap));
    }
}
