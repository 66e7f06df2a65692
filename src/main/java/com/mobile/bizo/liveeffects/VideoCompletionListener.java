package com.mobile.bizo.liveeffects;

import android.media.MediaPlayer;

/**
 * At the end of playback, this flags the fragment and shows the controller.
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    private VideoFragment f;

    VideoCompletionListener(VideoFragment fragment) {
        f = fragment;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        f.inAd = true;
        // A timeout of 0 is passed here, while the other listeners pass 3000.
        f.controller.show(0);
    }
}
