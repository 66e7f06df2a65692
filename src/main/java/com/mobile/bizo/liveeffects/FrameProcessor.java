/*
 * Camera view lifecycle hooks plus per-frame processing returning a Mat.
 */
package com.mobile.bizo.liveeffects;

import org.opencv.core.Mat;

public interface FrameProcessor {
    void onCameraViewStarted(int width, int height);

    void onCameraViewStopped();

    Mat processFrame(CameraFrame cameraFrame);
}
