package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps decoded bitmaps up to a total byte size, evicting the least recently used first.
 */
final class BitmapLruCache extends LruCache {

    BitmapLruCache(int maxByteSize) {
        super(maxByteSize);
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        // Sizes are bytes, so maxByteSize is bytes: a 100 x 100 ARGB_8888 bitmap counts 40000.
        return ((Bitmap) value).getByteCount();
    }
}
