/*
 * Callback that receives a bitmap once it is ready.
 */
package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;

public interface  BitmapReadyListener {
    void onBitmapReady(Bitmap bitmap);
}
