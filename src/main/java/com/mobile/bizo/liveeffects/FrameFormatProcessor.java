/*
 * Frame processor whose output depends on a format chosen with setFormat: 1 for RGBA, 2 for gray
 * scale. Either case calls the matching accessor on the camera frame, then returns the Mat
 * supplied by the frame source given to the constructor. Its start and stop callbacks do nothing.
 */
package com.mobile.bizo.liveeffects;

import com.mobile.bizo.common.Log;

import org.opencv.core.Mat;

public final class FrameFormatProcessor implements FrameProcessor {
    /**
     * Starts as 1, which selects the RGBA branch of processFrame.
     */
    private int format = 1;
    private android.support.design.widget.FaceFrameSource matSource;

    public FrameFormatProcessor(android.support.design.widget.FaceFrameSource matSource) {
        this.matSource = matSource;
    }

    @Override
    public final void onCameraViewStarted(int width, int height) {
    }

    @Override
    public final void onCameraViewStopped() {
    }

    @Override
    public final Mat processFrame(CameraFrame cameraFrame) {
        Mat mat = null;
        switch (this.format) {
            case 1:
                cameraFrame.getRgba();
                mat = this.matSource.getFrameMat();
                break;
            case 2:
                cameraFrame.getGray();
                mat = this.matSource.getFrameMat();
                break;
            // Any other format value logs an error and leaves mat null, so callers must cope with
            // a null result.
            default:
                Log.e("CameraBridge", "Invalid frame format! Only RGBA and Gray Scale are supported!");
                break;
        }
        return mat;
    }

    public final void setFormat(int format) {
        this.format = format;
    }
}
