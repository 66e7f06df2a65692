/*
 * Wraps one NV21 camera frame for the test view. Gray is a submatrix of the first frameHeight
 * rows, which shares the raw data, and RGBA is converted into one Mat that is reused on each call.
 */
package com.mobile.bizo.liveeffects;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

final class TestFrame implements CameraFrame {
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

    public TestFrame(Mat yuvFrameData, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.rawFrame = yuvFrameData;
        this.convertedFrame = new Mat();
    }

    /**
     * Frees only the converted Mat; the raw frame belongs to the caller.
     */
    public final void release() {
        convertedFrame.release();
    }
}
