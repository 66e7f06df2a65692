/*
 * Camera callback that ignores progress messages and hands completed task results to the
 * ResultCallback passed as userData; any other userData, including null, throws
 * ClassCastException.
 */
package com.mobile.bizo.liveeffects;

final class TaskListenerAdapter implements CameraCallback {
	TaskListenerAdapter() {
	}

	@Override
	public void onProgressMessage(String message) {

	}

	@Override
	public void onTaskCompleted(CameraController cameraController, TaskResult taskResult, final Object userData) {
		if (userData instanceof ResultCallback) {
			((ResultCallback) userData).onResult(taskResult);
		} else {
			throw new ClassCastException("UserData should be an instance of OnTaskCompleteCallback");
		}
	}
}
