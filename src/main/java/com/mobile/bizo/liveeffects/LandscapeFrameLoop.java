/*
 * Processing thread for the landscape camera view. It waits on the view's monitor for a frame,
 * flips the two-slot buffer index, and then runs the effect on the captured slot outside the lock.
 * It repeats until stopThread is set.
 */
package com.mobile.bizo.liveeffects;

import com.mobile.bizo.common.Log;

final class LandscapeFrameLoop implements Runnable {
    private JavaCameraViewLandscape view;

    LandscapeFrameLoop(JavaCameraViewLandscape cameraView) {
        this.view = cameraView;
    }

    @Override
    public final void run() {
        do {
            boolean doEffect = false;
            synchronized (view) {
                try {
                    // Waiting in a loop guards against spurious wakeups; an interrupt is only
                    // printed, and the loop goes on.
                    while (!view.frameReady && !view.stopThread) {
                        view.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (view.frameReady) {
                    // Swap buffers: the frame just captured becomes the one to process
                    view.chainIndex = 1 - view.chainIndex;
                    view.setFrameReady(false);
                    doEffect = true;
                }
            }

            if (!view.stopThread && doEffect) {
                // A slot holding an empty Mat is skipped rather than processed.
                if (!view.frameChain[1 - view.chainIndex].empty()) {
                    view.processFrame(view.cameraFrames[1 - view.chainIndex]);
                }
            }
        } while (!view.stopThread);
        Log.d("JavaCameraView", "Finish processing thread");
    }
}
