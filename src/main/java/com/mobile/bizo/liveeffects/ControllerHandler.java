/*
 * Times VideoControllerView on the looper of the thread that creates it: message 1 hides the
 * controller, and message 2 refreshes progress and reschedules itself. The view is held weakly so
 * pending messages do not keep it reachable. Messages are ignored once the view is gone or has no
 * media player.
 */
package com.mobile.bizo.liveeffects;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ControllerHandler extends Handler {

    private final WeakReference viewRef;

    ControllerHandler(VideoControllerView view) {
        super();
        viewRef = new WeakReference(view);
    }

    @Override
    public final void handleMessage(Message msg) {
        int pos;
        VideoControllerView controller = (VideoControllerView) viewRef.get();
        if (controller != null && controller.mediaPlayer != null) {
            switch (msg.what) {
                case 1:
                    controller.hide();
                    break;
                case 2:
                    pos = controller.updateProgress();
                    if (!controller.dragging && controller.showing && controller.mediaPlayer.isPlaying()) {
                        msg = obtainMessage(2);
                        // The delay lands the next tick on the next whole thousand, so pos 2300
                        // waits 700. It repeats only while the controller is not being dragged, is
                        // showing and is playing.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
            return;
        }
    }
}
