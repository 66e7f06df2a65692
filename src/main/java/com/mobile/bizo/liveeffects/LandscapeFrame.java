/*
 * Wraps one NV21 camera frame. It yields the luma plane as a gray submatrix sharing the raw data,
 * or an RGBA conversion written into one Mat that is reused and overwritten on each call.
 */
package com.mobile.bizo.liveeffects;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

final class LandscapeFrame implements CameraFrame {
    private int frameWidth;
    private int frameHeight;
    private Mat rawFrame;
    private Mat convertedFrame;

    @Override
    public final Mat getGray() {
        return rawFrame.submat(0, frameHeight, 0, frameWidth);
    }

    @Override
    public final Mat getRgba() {
        Imgproc.cvtColor(rawFrame, convertedFrame, Imgproc.COLOR_YUV2RGBA_NV21, 4);
        return convertedFrame;
    }

    public LandscapeFrame(Mat yuvFrameData, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.rawFrame = yuvFrameData;
        this.convertedFrame = new Mat();
    }

    /**
     * Only the converted Mat is freed; the raw frame data stays with the caller.
     */
    public final void release() {
        convertedFrame.release();
    }
}
