/*
 * Sample-size calculator that ignores image dimensions and always returns the size it was built
 * with.
 */
package com.mobile.bizo.liveeffects;

public final class FixedSampleSizeCalculator implements SampleSizeCalculator {
    private int sampleSize;

    public FixedSampleSizeCalculator(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    @Override
    public final int computeSampleSize(int width, int height) {
        return this.sampleSize;
    }
}
