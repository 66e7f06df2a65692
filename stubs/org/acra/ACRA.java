// Stand-in for ACRA's entry point org.acra.ACRA (ACRA is served only as an Android archive under
// other names): init and the reporter, which is the project's org.acra.b.e.
package org.acra;

import android.app.Application;

import org.acra.b.e;

public final class ACRA {
	private static e errorReporter;

	private ACRA() {
	}

	/**
	 * Makes a reporter for the configuration and installs it as the default uncaught exception
	 * handler; a second init replaces the reporter and keeps the handler found by the first.
	 */
	public static synchronized void init(Application application, org.acra.config.a config) {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof e) {
			previous = ((e) previous).previousHandler();
		}
		errorReporter = new e(application, config, previous);
		Thread.setDefaultUncaughtExceptionHandler(errorReporter);
	}

	public static synchronized e getErrorReporter() {
		return errorReporter;
	}
}
