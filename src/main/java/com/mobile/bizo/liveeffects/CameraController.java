package com.mobile.bizo.liveeffects;

/**
 * A camera source that reports events to one callback until it is released.
 */
public interface CameraController {
	void setCallback(CameraCallback callback);
	void release();
}
