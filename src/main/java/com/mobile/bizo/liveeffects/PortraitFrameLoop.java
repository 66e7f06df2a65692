/*
 * Processing thread for the portrait camera view. Under the view's lock it waits for frameReady or
 * stopThread, swaps the two-slot buffer index and clears the flag. The effect then runs on the
 * captured slot without holding the lock. It stops once stopThread is set.
 */
package com.mobile.bizo.liveeffects;

import com.mobile.bizo.common.Log;

final class PortraitFrameLoop implements Runnable {
    private JavaCameraViewPortrait view;

    PortraitFrameLoop(JavaCameraViewPortrait cameraView) {
        this.view = cameraView;
    }

    @Override
    public final void run() {
        do {
            boolean doEffect = false;
            synchronized (view) {
                try {
                    // The loop re-checks both flags after each wakeup; an interrupt is printed and
                    // waiting carries on.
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
                // A slot whose Mat is empty is skipped instead of processed.
                if (!view.frameChain[1 - view.chainIndex].empty()) {
                    view.processFrame(view.cameraFrames[1 - view.chainIndex]);
                }
            }
        } while (!view.stopThread);
        Log.d("JavaCameraView", "Finish processing thread");
    }
}
