/*
 * Once the video is prepared, scales the view to the video's width and height. It then attaches
 * the fragment as the controller's player, anchors the controller in the fragment's container and
 * shows it.
 */
package com.mobile.bizo.liveeffects;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    private VideoFragment fragment;

    VideoPreparedListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        fragment.scaleVideoToFit(mp.getVideoWidth(), mp.getVideoHeight());
        fragment.controller.setMediaPlayer(fragment);
        fragment.controller.setAnchorView(fragment.controllerContainer);
        fragment.controller.show();
    }
}
