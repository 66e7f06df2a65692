/*
 * Static logging front whose methods pass tag, message and any throwable unchanged to the same
 * level of android.util.Log; it can't be instantiated.
 */
package com.mobile.bizo.common;

/** The library's logging, handed on to android's log. */
public final class Log {

	private Log() {
	}

	public static void i(String tag, String message) {
		android.util.Log.i(tag, message);
	}

	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}

	public static void w(String tag, String message) {
		android.util.Log.w(tag, message);
	}

	/**
	 * The Throwable overloads let android's log print the stack trace along with the message.
	 */
	public static void w(String tag, String message, Throwable th) {
		android.util.Log.w(tag, message, th);
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}

	public static void e(String tag, String message, Throwable th) {
		android.util.Log.e(tag, message, th);
	}
}
