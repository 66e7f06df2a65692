package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Wraps the saved file. The task and the bitmap are accepted but not kept.
 */
public final class SaveResult {
    public final File file;

    public SaveResult(SaveImageTask task, File path, Bitmap bitmap) {
        file = path;
    }
}
