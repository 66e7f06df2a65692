package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.util.AttributeSet;

import org.opencv.core.Mat;

/**
 * The camera view of the layout: frames are turned to portrait, so their width and height are the
 * camera's height and width.
 */
public final class JavaCameraViewPortrait extends CameraBridgeViewLive {

    public JavaCameraViewPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    final void setFrameSize(int width, int height) {
        // Swapped so the frames describe the turned image: a 640 x 480 preview gives 480 x 640,
        // which onCameraViewStarted also receives.
        super.setFrameSize(height, width);
    }

    @Override
    final CameraFrame createFrame(Mat yuvFrame) {
        return new PortraitFrame(this, yuvFrame, frameWidth, frameHeight);
    }

    @Override
    final Runnable createFrameLoop() {
        return new PortraitFrameLoop(this);
    }

    @Override
    final ObjectSizeProvider getSizeAccessor() {
        return new PortraitSizeAccessor();
    }
}
