/*
 * Keeps decoded bitmaps in a size-bounded LRU cache keyed by file and loads missing ones on one
 * background thread. loadAsync queues a LoadBitmapTask, which checks getCached, decodes at the
 * current sampleSizeCalculator's size and stores the result. Loads run one at a time in submission
 * order. The calculator starts as a fixed size of 1 (full resolution).
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BitmapCache {
    BitmapLruCache cache;
    private ExecutorService executor;
    SampleSizeCalculator sampleSizeCalculator;

    public BitmapCache(Context context, int maxByteSize) {
        this.cache = new BitmapLruCache(maxByteSize);
        this.executor = Executors.newSingleThreadExecutor();
        this.sampleSizeCalculator = new FixedSampleSizeCalculator(1);
    }

    /**
     * Takes effect for tasks that run after this call, since each task reads the field when it
     * decodes.
     */
    public final void setSampleSizeCalculator(SampleSizeCalculator sampleSizeCalculator) {
        this.sampleSizeCalculator = sampleSizeCalculator;
    }

    public final void loadAsync(File inputFile, BitmapLoadCallback callback) {
        this.executor.submit(new LoadBitmapTask(this, callback, inputFile));
    }

    /**
     * Keys are the File objects LoadBitmapTask stores, so a File with an equal path gives a hit.
     */
    public final Bitmap getCached(Object inputFile) {
        return (Bitmap) this.cache.get(inputFile);
    }

    public final void clear() {
        this.cache.evictAll();
    }
}
