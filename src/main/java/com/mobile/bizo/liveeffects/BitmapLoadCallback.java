/*
 * Lets LoadBitmapTask check whether to load, then receive the bitmap.
 */
package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;

public interface BitmapLoadCallback {
    boolean shouldLoad();

    void onBitmapLoaded(Bitmap bitmap);
}
