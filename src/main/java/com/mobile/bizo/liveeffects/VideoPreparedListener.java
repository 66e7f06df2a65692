package com.mobile.bizo.liveeffects;

import android.media.MediaPlayer;

/**
 * Once the player is prepared, this sizes the video, attaches the controller and shows it.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    private VideoFragment f;

    VideoPreparedListener(VideoFragment fragment) {
        f = fragment;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // The video dimensions are only known after prepare, so scaling happens here.
        f.scaleVideoToFit(mp.getVideoWidth(), mp.getVideoHeight());
        f.controller.setMediaPlayer(f);
        f.controller.setAnchorView(f.controllerContainer);
        f.controller.show();
    }
}
