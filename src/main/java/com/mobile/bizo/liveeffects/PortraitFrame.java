/*
 * Wraps one NV21 camera frame for the portrait view and returns it turned upright. Gray uses the
 * luma rows and RGBA a full conversion; both are transposed into reusable Mats, with an extra flip
 * when the view's cameraIndex is 1.
 */
package com.mobile.bizo.liveeffects;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

final class PortraitFrame implements CameraFrame {
    private JavaCameraViewPortrait view;
    private int frameWidth;
    private int frameHeight;
    private Mat rawFrame;
    private Mat convertedFrame;
    private Mat rotatedFrame;
    private Mat rotatedConverted;

    @Override
    public final Mat getGray() {
        // The submatrix takes frameWidth rows and frameHeight columns, which is the reverse of the
        // order LandscapeFrame uses.
        Mat cutRawFrame = this.rawFrame.submat(0, frameWidth, 0, frameHeight);
        // Transpose alone mirrors the image across its diagonal. Transpose followed by flip code 0
        // (around the x-axis) rotates it 90 degrees counterclockwise.
        if (this.view.cameraIndex == 1) {
            Core.transpose(cutRawFrame, rotatedFrame);
            Core.flip(this.rotatedFrame, this.rotatedFrame, 0);
            return this.rotatedFrame;
        } else {
            Core.transpose(cutRawFrame, this.rotatedFrame);
            return this.rotatedFrame;
        }
    }

    @Override
    public final Mat getRgba() {
        Imgproc.cvtColor(this.rawFrame, this.convertedFrame, Imgproc.COLOR_YUV2RGBA_NV21, 4);
        if (this.view.cameraIndex == 1) {
            Core.transpose(convertedFrame, rotatedConverted);
            Core.flip(this.rotatedConverted, this.rotatedConverted, 0);
            return this.rotatedConverted;
        } else {
            Core.transpose(convertedFrame, rotatedConverted);
            return this.rotatedConverted;
        }
    }

    public PortraitFrame(JavaCameraViewPortrait cameraView, Mat yuvFrameData, int frameWidth, int frameHeight) {
        this.view = cameraView;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.rawFrame = yuvFrameData;
        this.convertedFrame = new Mat();
        this.rotatedFrame = new Mat();
        this.rotatedConverted = new Mat();
    }

    /**
     * All three working Mats are freed; the raw frame is left to the caller.
     */
    public final void release() {
        convertedFrame.release();
        rotatedFrame.release();
        rotatedConverted.release();
    }
}
