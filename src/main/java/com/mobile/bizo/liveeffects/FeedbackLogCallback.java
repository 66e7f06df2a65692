/*
 * Receives the outcome of a feedback send task and only writes it to the log.
 */
package com.mobile.bizo.liveeffects;

import com.mobile.bizo.common.Log;
import com.mobile.bizo.rating.SendFeedbackDBTask;

final class FeedbackLogCallback implements SendFeedbackDBTask.FeedbackSendCallback {
	@Override
	public void onResult(SendFeedbackDBTask.FeedbackResult feedbackResult) {
		Log.i("test", "feedbackResult="+feedbackResult);
	}
}
