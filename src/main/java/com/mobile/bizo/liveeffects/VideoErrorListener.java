/*
 * On a player error, marks the fragment as paused and reports the failure to its callback.
 * Returning true tells MediaPlayer the error is handled, so no completion callback follows.
 */
package com.mobile.bizo.liveeffects;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    private VideoFragment fragment;

    VideoErrorListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        fragment.paused = true;
        fragment.callback.onPlaybackFailed();
        return true;
    }
}
