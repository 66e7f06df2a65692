package com.mobile.bizo.liveeffects;

import java.io.File;

/**
 * Callbacks for the player's delete (onFileSaved) and share (onFileFailed) requests and for
 * playback failure.
 */
public interface FileActionListener {
    void onFileSaved(File f);

    void onFileFailed(File f);

    void onPlaybackFailed();
}
