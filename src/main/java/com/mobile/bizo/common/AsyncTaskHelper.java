package com.mobile.bizo.common;

import android.os.AsyncTask;

public final class AsyncTaskHelper {

	private AsyncTaskHelper() {
	}

	/** Runs the task on the thread pool, so it does not wait behind other tasks. */
	public static void executeAsyncTaskParallel(AsyncTask<Void, ?, ?> task) {
		// Plain execute() would queue it on the shared serial executor behind other tasks.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
