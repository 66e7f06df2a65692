package com.mobile.bizo.liveeffects;

/**
 * Picks a power-of-two sample size from the image's pixel count.
 */
public final class MaxPixelsSampleSizeCalculator implements SampleSizeCalculator {
    private long maxPixels = 65536;

    public MaxPixelsSampleSizeCalculator(long maxPixels) {
        this.maxPixels = maxPixels;
    }

    @Override
    public final int computeSampleSize(int width, int height) {
        // Multiplying as long keeps large dimensions from overflowing int.
        long bitmapPixels = 1L * width * height;
        // Smallest power of two that brings the pixel count down to maxPixels
        return Math.max(1, (int) Math.pow(2.0d, Math.ceil(Math.log(Math.sqrt(((double) bitmapPixels) / this.maxPixels)) / Math.log(2.0d))));
    }
}
