/*
 * Gives the camera view its three test hooks: a TestFrame over each YUV slot, a TestFrameLoop for
 * the loop thread, and TestSizeAccessor for reading preview sizes.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.util.AttributeSet;

import org.opencv.core.Mat;

/**
 * Camera view for tests: frames as the camera gives them, without rotation.
 */
public final class JavaCameraViewTest extends CameraBridgeViewLive {

    public JavaCameraViewTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    final CameraFrame createFrame(Mat yuvFrame) {
        // The frame size is already set here and keeps the camera's own width and height.
        return new TestFrame(yuvFrame, frameWidth, frameHeight);
    }

    @Override
    final Runnable createFrameLoop() {
        return new TestFrameLoop(this);
    }

    @Override
    final ObjectSizeProvider getSizeAccessor() {
        return new TestSizeAccessor();
    }
}
