/*
 * Hands a processed bitmap to the fragment's thumbnail view, registering a ProcessCompleteCallback
 * before passing the bitmap. When recycleOverlay is set, the overlay bitmap is recycled afterwards
 * and must not be used again. It touches views, so it runs on the UI thread.
 */
package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;

final class ProcessBitmapTask implements Runnable {
    CameraFragment fragment;
    private final Bitmap bitmap;
    private final boolean recycleOverlay;
    private final Bitmap overlayBitmap;
    private final boolean refreshOnComplete;
    private final GalleryItem result;

    ProcessBitmapTask(CameraFragment cameraFragment, Bitmap bitmap, boolean recycleOverlay, Bitmap overlayBitmap, boolean refreshOnComplete, GalleryItem result) {
        this.fragment = cameraFragment;
        this.bitmap = bitmap;
        this.recycleOverlay = recycleOverlay;
        this.overlayBitmap = overlayBitmap;
        this.refreshOnComplete = refreshOnComplete;
        this.result = result;
    }

    @Override
    public final void run() {
        // Set before setBitmap so the view already holds this task's completion callback when it
        // receives the bitmap.
        this.fragment.thumbView.setCallback(new ProcessCompleteCallback(this, this.refreshOnComplete, this.result));
        this.fragment.thumbView.setLabel("");
        this.fragment.thumbView.setBitmap(this.bitmap, 0);
        // Recycling comes last, after the thumbnail has been given the processed bitmap.
        if (this.recycleOverlay) {
            this.overlayBitmap.recycle();
        }
    }
}
