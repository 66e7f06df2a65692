package com.mobile.bizo.rating;

/** Sends the rating dialog's feedback to the feedback database under the app's name. */
public final class FeedbackDatabaseCallback {
	private final String appName;
	private final SendFeedbackDBTask.FeedbackSendCallback sendCallback;

	public FeedbackDatabaseCallback(String appName, SendFeedbackDBTask.FeedbackSendCallback sendCallback) {
		this.appName = appName;
		this.sendCallback = sendCallback;
	}

	/**
	 * Each call starts a new task, because one AsyncTask instance can execute only once.
	 */
	public void onFeedback(int stars, String text) {
		new SendFeedbackDBTask(appName, stars, text, sendCallback).execute();
	}
}
