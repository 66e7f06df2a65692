package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Wraps the saved file. The bitmap is accepted but not kept.
 */
public final class SaveResult {
    public final File file;

    public SaveResult(File path, Bitmap bitmap) {
        file = path;
    }
}
