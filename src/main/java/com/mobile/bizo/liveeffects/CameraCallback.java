package com.mobile.bizo.liveeffects;

/**
 * Receives results and progress messages from a CameraController.
 */
public interface CameraCallback {
	void onTaskCompleted(CameraController controller, TaskResult result, Object data);
	void onProgressMessage(String message);
}
