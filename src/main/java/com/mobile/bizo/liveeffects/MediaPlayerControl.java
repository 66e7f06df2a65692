package com.mobile.bizo.liveeffects;

/**
 * The player that VideoControllerView drives: playback, seeking and the delete and share actions.
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    /**
     * Only requests; the implementation carries out deleting and sharing.
     */
    void onDeleteRequested();

    void onShareRequested();
}
