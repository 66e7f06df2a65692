package com.mobile.bizo.liveeffects;

import java.io.File;

/**
 * Callbacks for save results and playback failure.
 */
public interface FileActionListener {
    void onFileSaved(File f);

    void onFileFailed(File f);

    void onPlaybackFailed();
}
