package com.mobile.bizo.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.acra.ACRA;

/**
 * Class that helps to attach key/values as custom data to send with ACRA reports.
 */
public class AcraLogger {
	/**
	 * Synchronized so puts from other threads are safe; iteration still has to hold this map's
	 * lock, as sendReport and dumpCustomLogs do.
	 */
	private final Map<String, String> customLogs = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Zero in either limit turns clipping off.
	 */
	private int maxCustomDataStartLength = 0;
	private int maxCustomDataEndLength = 0;
	private final String customDataPrefix;
	
	/**
	 * Creates logger with given prefix. Prefix will be added to all data keys.
	 */
	public AcraLogger(String prefix) {
		this.customDataPrefix = prefix;
	}

	public void setMaxCustomDataLength(int maxStart, int maxEnd) {
		this.maxCustomDataStartLength = maxStart;
		this.maxCustomDataEndLength = maxEnd;
	}
	
	public void putCustomData(String key, String value) {
		customLogs.put(key, value);
	}
	
	public void putCustomData(String key, Object o) {
		putCustomData(key, String.valueOf(o));
	}
	
	public void clearCustomData() {
		customLogs.clear();
	}
	
	/**
	 * Copies every entry into the ACRA reporter under the prefixed key, then sends the throwable
	 * silently, so the data is attached before the report goes out.
	 */
	public void sendReport(Throwable e) {
		synchronized (customLogs) {
			for (Map.Entry<String, String> log : customLogs.entrySet()) {
				String value = log.getValue();

				// Clip too long values, keeping only their start and end
				if(value != null && maxCustomDataStartLength > 0 && maxCustomDataEndLength > 0 && value.length() > maxCustomDataStartLength + maxCustomDataEndLength) {
					value = value.substring(0, maxCustomDataStartLength) + " ...... " + value.substring(value.length() - maxCustomDataEndLength, value.length());
				}
				
				ACRA.getErrorReporter().a(customDataPrefix + log.getKey(), value);
			}
		}
		
		ACRA.getErrorReporter().handleSilentException(e);
	}
	
	/**
	 * Saves custom data to file.
	 * @param outFile file to save to
	 * @return true if data was successfully saved to file otherwise false
	 */
	public boolean dumpCustomLogs(File outFile) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(outFile);
			
			synchronized(customLogs) {
				for (Map.Entry<String, String> log : customLogs.entrySet()) {
					writer.write(log.getKey() + "=" + log.getValue() + "\n");
				}
			}
			
			writer.flush();
			
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				// If the FileWriter constructor threw, writer is still null here; the resulting
				// exception is swallowed and the IOException path still returns false.
				writer.close();
			} catch (Exception ignored) {}
		}
	}
}
