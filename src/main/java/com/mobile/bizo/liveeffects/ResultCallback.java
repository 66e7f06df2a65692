/*
 * Receives the result of a finished task, as dispatched by TaskListenerAdapter.
 */
package com.mobile.bizo.liveeffects;

public interface ResultCallback {
	void onResult(TaskResult result);
}
