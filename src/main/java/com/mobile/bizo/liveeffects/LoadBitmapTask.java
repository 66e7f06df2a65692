/*
 * Background job queued by BitmapCache.loadAsync. If the callback still wants the bitmap, it
 * serves it from the cache or decodes the file at a sample size chosen from the image's
 * dimensions, stores it and hands it over. It runs on the cache's single executor thread, so
 * onBitmapLoaded is called off the UI thread.
 */
package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

final class LoadBitmapTask implements Runnable {
    private BitmapCache cache;
    private final BitmapLoadCallback callback;
    private final File file;

    LoadBitmapTask(BitmapCache cache, BitmapLoadCallback callback, File file) {
        this.cache = cache;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void run() {
        // Checked when the task runs, not when it is queued, so a callback can drop a load that
        // waited behind others.
        if (this.callback.shouldLoad()) {
            Bitmap bitmap = this.cache.getCached(this.file);
            if (bitmap == null) {
                // Read the dimensions first to pick a sample size, then decode for real
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(this.file.getAbsolutePath(), options);
                // The bounds-only pass filled outWidth and outHeight; for example, a 4000x3000
                // image with sample size 4 decodes to 1000x750.
                options.inSampleSize = this.cache.sampleSizeCalculator.computeSampleSize(options.outWidth, options.outHeight);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(this.file.getAbsolutePath(), options);
                // Keyed by the File, so a later getCached with an equal path skips decoding.
                this.cache.cache.put(this.file, bitmap);
            }
            // decodeFile returns null when the file can't be decoded, and the callback is then not
            // called.
            if (bitmap != null) {
                this.callback.onBitmapLoaded(bitmap);
            }
        }
    }
}
