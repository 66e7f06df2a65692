package com.mobile.bizo.liveeffects;

import java.io.File;

/**
 * Callbacks for the player's delete and share requests and for playback failure.
 */
public interface FileActionListener {
    void onDeleteFileRequested(File f);

    void onShareFileRequested(File f);

    void onPlaybackFailed();
}
