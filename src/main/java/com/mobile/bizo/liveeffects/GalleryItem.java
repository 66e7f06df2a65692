/*
 * Base for a gallery entry: the media file, the file its thumbnail is read from, and an optional
 * overlay drawable id (null leaves the cell without one). Subclasses choose the fragment and tag
 * used to open it.
 */
package com.mobile.bizo.liveeffects;

import android.support.v4.app.Fragment;

import java.io.File;

public abstract class GalleryItem {
    public final Integer overlayResId;
    public final File file;
    public final File previewFile;

    public abstract Fragment createFragment();

    public abstract MainActivity.FragmentTag fragmentTag();

    public GalleryItem(File file, File previewFile, Integer overlayResId) {
        this.file = file;
        this.previewFile = previewFile;
        this.overlayResId = overlayResId;
    }
}
