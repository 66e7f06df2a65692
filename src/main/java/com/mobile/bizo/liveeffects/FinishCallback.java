/*
 * Single-method notification that some operation has finished.
 */
package com.mobile.bizo.liveeffects;

public interface FinishCallback {
    void onFinished();
}
