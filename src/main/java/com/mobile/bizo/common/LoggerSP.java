package com.mobile.bizo.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the newest maxLines logged lines in the given SharedPreferences (crash reports attach
 * them). The lines are stored, oldest first, one a line, under the key "log".
 */
public class LoggerSP {
	private static final String LOG_KEY = "log";

	private final SharedPreferences preferences;
	private final int maxLines;

	public LoggerSP(Context context, String prefsName, int maxLines) {
		this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		this.maxLines = maxLines;
	}

	public synchronized void log(String line) {
		String log = preferences.getString(LOG_KEY, null);
		// Limit -1 keeps trailing empty strings, so an empty last line survives.
		String[] lines = log == null ? new String[0] : log.split("\n", -1);

		StringBuilder result = new StringBuilder();
		// Keeps the newest maxLines - 1 old lines, then the new one.
		for (int i = Math.max(0, lines.length - maxLines + 1); i < lines.length; ++i) {
			// E.g. maxLines 3 with a, b, c stored starts at 3 - 3 + 1 = 1, keeping b, c, then the
			// new d. A maxLines of 0 or less keeps no old line.
			result.append(lines[i]).append('\n');
		}
		// Newlines become spaces, so each call adds exactly one line.
		result.append(line.replace('\n', ' '));

		// commit writes synchronously and blocks the caller until the line is stored.
		preferences.edit().putString(LOG_KEY, result.toString()).commit();
	}
}
