package com.mobile.bizo.liveeffects;

/**
 * A camera source that reports events to one callback once it is started.
 */
public interface CameraController {
	void setCallback(CameraCallback callback);
	void start();
}
