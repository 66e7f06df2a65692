/*
 * The task is built with the app name, the stars and the text, then run once with execute().
 * doInBackground builds a form body and posts it, returning SUCCESS only for HTTP 200.
 * onPostExecute hands the result to the callback.
 */
package com.mobile.bizo.rating;

import android.os.AsyncTask;

import com.mobile.bizo.common.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the app name, the rating and the feedback text to the feedback database in the background
 * and reports the result to its callback on the UI thread.
 */
public class SendFeedbackDBTask extends AsyncTask<Void, Void, SendFeedbackDBTask.FeedbackResult> {
	private static final String FEEDBACK_ADDRESS = "http://feedback.example/feedback/index.php";

	public interface FeedbackSendCallback {
		void onResult(FeedbackResult feedbackResult);
	}

	/**
	 * FAILURE covers both a non-200 reply and any IOException on the way.
	 */
	public enum FeedbackResult {
		SUCCESS, FAILURE
	}

	private final String appName;
	private final int rating;
	private final String text;
	private final FeedbackSendCallback callback;

	public SendFeedbackDBTask(String appName, int rating, String text, FeedbackSendCallback callback) {
		this.appName = appName;
		this.rating = rating;
		this.text = text;
		this.callback = callback;
	}

	@Override
	protected FeedbackResult doInBackground(Void... params) {
		try {
			// Only the name and the text are URL-encoded; the rating is an int, so it needs no
			// escaping.
			String body = "app=" + URLEncoder.encode(appName, "UTF-8") + "&rating=" + rating + "&text="
					+ URLEncoder.encode(text, "UTF-8");
			HttpURLConnection con = (HttpURLConnection) new URL(FEEDBACK_ADDRESS).openConnection();
			// Same limits as the newsletter request.
			con.setConnectTimeout(9000);
			con.setReadTimeout(9000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			// The declared charset matches the UTF-8 used both for URLEncoder and for the body
			// bytes below.
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Blocks until the reply arrives; the read timeout above bounds the wait.
			int responseCode = con.getResponseCode();
			con.disconnect();
			return responseCode == HttpURLConnection.HTTP_OK ? FeedbackResult.SUCCESS : FeedbackResult.FAILURE;
		} catch (IOException e) {
			Log.e("SendFeedbackDBTask", "Sending feedback has failed", e);
			return FeedbackResult.FAILURE;
		}
	}

	@Override
	protected void onPostExecute(FeedbackResult result) {
		// Runs on the UI thread; a null callback would throw here.
		callback.onResult(result);
	}
}
