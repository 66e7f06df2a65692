/*
 * Processing thread for the test camera view. It blocks on the view's monitor until a frame is
 * ready or stopThread is set, flips chainIndex and clears frameReady while locked. It then
 * processes the captured slot after releasing the lock, repeating until stopThread.
 */
package com.mobile.bizo.liveeffects;

import com.mobile.bizo.common.Log;

final class TestFrameLoop implements Runnable {
    private JavaCameraViewTest view;

    TestFrameLoop(JavaCameraViewTest cameraView) {
        this.view = cameraView;
    }

    @Override
    public final void run() {
        do {
            boolean doEffect = false;
            synchronized (view) {
                try {
                    // Looping covers spurious wakeups; an interrupt is printed and ignored.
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
                // An empty Mat in that slot is skipped rather than processed.
                if (!view.frameChain[1 - view.chainIndex].empty()) {
                    view.processFrame(view.cameraFrames[1 - view.chainIndex]);
                }
            }
        } while (!view.stopThread);
        Log.d("JavaCameraView", "Finish processing thread");
    }
}
