package com.mobile.bizo.liveeffects;

import java.io.File;

/**
 * Callbacks for the player's delete and share requests and for playback failure.
 */
public interface FileActionListener {
    void onDeleteFileRequested(File file);

    void onShareFileRequested(File file);

    void onPlaybackFailed();
}
