package com.mobile.bizo.liveeffects;

/**
 * Receives results and errors from a CameraController.
 */
public interface CameraCallback {
	void onCameraEvent(CameraController controller, TaskResult result, Object data);
	void onCameraError(String errorMessageFormat);
}
