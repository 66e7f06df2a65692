/*
 * When playback reaches the end, sets the fragment's playbackCompleted flag and shows the
 * controller with a timeout of 0.
 */
package com.mobile.bizo.liveeffects;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    private VideoFragment fragment;

    VideoCompletionListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        fragment.playbackCompleted = true;
        fragment.controller.show(0);
    }
}
