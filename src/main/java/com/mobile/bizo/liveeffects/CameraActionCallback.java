package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;

/**
 * Interface that provides camera actions callbacks required for host activities.
 */
public interface CameraActionCallback {
    /**
     * The callback gets the saved file path, or null on failure.
     */
    void processPhoto(Bitmap bitmap, StringCallback callback);
    void onCameraFailed(CameraFragment.CameraFailureReason reason);
    /**
     * Called with the saved photo or video item.
     */
    void onResultReady(GalleryItem item);
}
