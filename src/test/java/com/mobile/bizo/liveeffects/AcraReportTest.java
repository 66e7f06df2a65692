/*
 * Exercises AcraLogger two ways. The first sends a silent report through ACRA to a local
 * collector. The second dumps the custom data to a file. Both use the prefix fx_ and small
 * clipping limits.
 */
package com.mobile.bizo.liveeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile.bizo.Host;
import com.mobile.bizo.common.AcraLogger;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcraReportTest {

	@Test
	public void silentReportWithClippedPrefixedDataReachesCollector() throws Exception {
		LiveEffectsApp app = (LiveEffectsApp) RuntimeEnvironment.getApplication();
		try (Host.Server collector = new Host.Server()) {
			ACRA.init(app, app.configureACRA().a(collector.url("/report")));
			AcraLogger logger = new AcraLogger("fx_");
			// Limits 4 and 3 keep the first four and last three characters. The 16-character value
			// becomes abcd ...... nop, while the 7-character 1234567 fits exactly and stays whole.
			logger.setMaxCustomDataLength(4, 3);
			logger.putCustomData("short", "1234567");
			logger.putCustomData("long", "abcdefghijklmnop");
			logger.putCustomData("none", (String) null);
			logger.sendReport(new IllegalStateException("boom"));

			// The report arrives asynchronously. Once one request is recorded, its URL-encoded
			// text is decoded for the checks.
			assertTrue(Host.idleUntil(() -> collector.requests.size() == 1, 10000));
			String report = URLDecoder.decode(collector.requests.get(0), "UTF-8");
			assertTrue(report.startsWith("POST /report"));
			assertTrue(report.contains("IllegalStateException: boom"));
			assertTrue(report.contains("fx_short=1234567\n"));
			assertTrue(report.contains("fx_long=abcd ...... nop\n"));
			// A null value is reported as the text null rather than left out.
			assertTrue(report.contains("fx_none=null\n"));
			assertTrue(report.contains("loggerPreferences.log=LiveEffectsApp onCreate"));
		}
	}

	@Test
	public void dumpCustomLogsWritesKeyValueLines() throws Exception {
		AcraLogger logger = new AcraLogger("fx_");
		logger.setMaxCustomDataLength(1, 1);
		logger.putCustomData("a", "first");
		logger.putCustomData("b", 42);
		File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "custom.txt");

		assertTrue(logger.dumpCustomLogs(out));
		// The dump writes keys without the prefix and values unclipped despite limits of 1. Lines
		// are compared as a set, so their order does not matter.
		assertEquals(new HashSet<>(Arrays.asList("a=first", "b=42")), new HashSet<>(Files.readAllLines(out.toPath())));
		// A directory cannot be written as a file, so the dump returns false.
		assertFalse(logger.dumpCustomLogs(out.getParentFile()));
	}
}
