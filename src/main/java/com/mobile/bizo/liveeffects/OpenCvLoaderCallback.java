/*
 * Handles the OpenCV manager connecting. On success it loads the native face_detector library and
 * then starts a thread running ShapePredictorLoader, storing it on the activity as initThread. Any
 * other status falls back to the base class handling. The library is loaded before the thread
 * starts, so that thread can already call into it.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;

import com.mobile.bizo.common.Log;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;

final class OpenCvLoaderCallback extends BaseLoaderCallback {

    MainActivity activity;

    OpenCvLoaderCallback(MainActivity activity, Context appContext) {
        super(appContext);
        this.activity = activity;
    }

    @Override
    public final void onManagerConnected(int status) {
        switch (status) {
            case LoaderCallbackInterface.SUCCESS:
                Log.i("BillingActivity", "OpenCV loaded successfully");
                System.loadLibrary("face_detector");
                activity.initThread = new Thread(new ShapePredictorLoader(this));
                activity.initThread.start();
                break;
            default:
                super.onManagerConnected(status);
                break;
        }
    }
}
