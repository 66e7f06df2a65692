/*
 * Camera frame giving RGBA and grayscale OpenCV Mats, plus release.
 */
package com.mobile.bizo.liveeffects;

import org.opencv.core.Mat;

public interface CameraFrame {
    Mat getRgba();

    Mat getGray();

    void release();
}
