/*
 * Chooses a decode sample size from an image's width and height.
 */
package com.mobile.bizo.liveeffects;

public interface SampleSizeCalculator {
    int computeSampleSize(int width, int height);
}
