/*
 * Passes a StringCallback the saved file's absolute path on success, or null on failure; a null
 * callback is skipped.
 */
package com.mobile.bizo.liveeffects;

final class SaveResultCallback implements ResultCallback {
	private final StringCallback callback;

	SaveResultCallback(StringCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(TaskResult taskResult) {
		String filePath = null;
		if (taskResult.isSuccess()) {
			filePath = ((SaveResult) taskResult.getResult()).file.getAbsolutePath();
		}
		if (callback != null) {
			callback.onEvent(filePath);
		}
	}
}
