/*
 * Picks a power-of-two decode sample size for a w×h image from a thumbnail edge length and a size
 * budget, taking the larger of the two.
 */
package com.mobile.bizo.liveeffects;

final class ThumbnailSampleSizeCalculator implements SampleSizeCalculator {
    private final int thumbSize;
    private final float sizeScale;
    
    private static double log2(double d) {
        return Math.log(d) / Math.log(2.0D);
    }

    ThumbnailSampleSizeCalculator(int thumbSize, float sizeScale) {
        this.thumbSize = thumbSize;
        this.sizeScale = sizeScale;
    }

    public final int computeSampleSize(int w, int h) {
        // Largest power of two at most sqrt(w*h)/thumbSize; 1024×1024 with thumbSize 100 gives
        // 10.24, so 8.
        int thumbSampleSize = Math.max(1, (int) Math.pow(2.0D, Math.floor(log2(Math.sqrt(1.0D * w / thumbSize * h / thumbSize)))));
        // Smallest power of two s that keeps 4*w*h/s² at or below sizeScale.
        int memorySampleSize = Math.max(1, (int) Math.pow(2.0D, Math.ceil(log2(Math.sqrt(4 * w * h / sizeScale)))));
        return Math.max(thumbSampleSize, memorySampleSize);
    }
}
