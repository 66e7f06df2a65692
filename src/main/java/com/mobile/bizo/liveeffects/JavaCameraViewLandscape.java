/*
 * Gives the camera view its three landscape hooks: a LandscapeFrame over each YUV slot, a
 * LandscapeFrameLoop for the loop thread, and LandscapeSizeAccessor for reading preview sizes.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.util.AttributeSet;

import org.opencv.core.Mat;

/**
 * Camera view whose frames keep the camera's landscape orientation.
 */
public final class JavaCameraViewLandscape extends CameraBridgeViewLive {

    public JavaCameraViewLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    final CameraFrame createFrame(Mat yuvFrame) {
        // connectCamera sets the frame size before creating frames, and this class leaves width
        // and height unswapped.
        return new LandscapeFrame(yuvFrame, frameWidth, frameHeight);
    }

    @Override
    final Runnable createFrameLoop() {
        return new LandscapeFrameLoop(this);
    }

    @Override
    final ObjectSizeProvider getSizeAccessor() {
        return new LandscapeSizeAccessor();
    }
}
