package com.mobile.bizo.liveeffects;

import android.media.MediaPlayer;

import java.io.File;

/**
 * When playback fails, this marks the fragment paused and reports to its callback.
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    private VideoFragment f;

    VideoErrorListener(VideoFragment fragment) {
        f = fragment;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        f.paused = true;
        FileActionListener callback = f.callback;
        File videoFile = f.mediaFile;
        callback.onPlaybackFailed();
        // Returning true tells MediaPlayer the error was handled, so no completion callback
        // follows.
        return true;
    }
}
