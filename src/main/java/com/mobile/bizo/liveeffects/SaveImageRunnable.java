package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;

/**
 * Saves the bitmap on the activity's task manager and reports the file path to the
 * callback.
 */
final class SaveImageRunnable implements Runnable {
	private final Bitmap bitmap;
	private final StringCallback callback;
	private MainActivity activity;

	SaveImageRunnable(MainActivity mainActivity, Bitmap bitmap, StringCallback callback) {
		activity = mainActivity;
		this.bitmap = bitmap;
		this.callback = callback;
	}

	@Override
	public void run() {
		SaveImageTask task = new SaveImageTask(activity.getApplicationContext(), bitmap);
		activity.taskManager.enqueue(task, false, false, new SaveResultCallback(callback));
	}
}
