/*
 * Receives a notice that the camera could not be used.
 */
package com.mobile.bizo.liveeffects;

public interface CameraFailureListener {
    void onCameraFailure();
}
