/*
 * Drives ConfigDataManager against a local Host.Server, which answers the paths put into its
 * responses map. download starts an asynchronous download with a fresh Recorder and waits for
 * isDownloadInProgress to turn false. The test then reads back, through fromSharedPreferences,
 * what the manager stored under testConfig. The first test covers address fallbacks, per-entry
 * icon downloads and a leftover temp file. The second test keeps a pre-seeded entry through a
 * failed download.
 */
package com.mobile.bizo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile.bizo.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigDataManagerTest {

	private static final byte[] ICON_A = "icon-a".getBytes(StandardCharsets.UTF_8);
	private static final byte[] ICON_C = "icon-c".getBytes(StandardCharsets.UTF_8);

	/**
	 * Each callback appends one string, so a test can compare the whole sequence.
	 * onConfigEntriesObtained returns the list unchanged, so what gets persisted is exactly what
	 * was parsed.
	 */
	private static final class Recorder implements ConfigDataManager.ConfigDataListener {
		final List<String> events = new ArrayList<String>();

		@Override
		public synchronized void onConfigDownloadingFailed(ConfigDataManager manager) {
			events.add("failed");
		}

		@Override
		public synchronized List<Map<String, String>> onConfigEntriesObtained(ConfigDataManager manager, List<Map<String, String>> entries) {
			events.add("obtained " + entries.size());
			return entries;
		}

		@Override
		public synchronized void onConfigEntriesPersisted(ConfigDataManager manager, List<Map<String, String>> entries) {
			events.add("persisted " + entries.size());
		}
	}

	/**
	 * Builds one entry element. With a null hash the iconHashMd5 element is left out.
	 */
	private static String entry(String pkg, String icon, String hash) {
		return "<entry><package>" + pkg + "</package><icon>" + icon + "</icon>"
				+ (hash == null ? "" : "<iconHashMd5>" + hash + "</iconHashMd5>") + "</entry>";
	}

	private static Recorder download(ConfigDataManager manager) throws InterruptedException {
		Recorder recorder = new Recorder();
		manager.downloadConfigurationAsync(recorder);
		// Fails the test unless the download finishes within the given 20000 limit.
		assertTrue(Host.idleUntil(() -> !manager.isDownloadInProgress(), 20000));
		return recorder;
	}

	@Test
	public void downloadPersistsEntriesWithFilesAndReadsThemBack() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "icons");
		File iconA = new File(dir, "a.png");
		try (Host.Server server = new Host.Server()) {
			// The first list address has no response. The list found at /list.txt names a missing
			// XML before the real one, so reaching config.xml takes two fallbacks.
			server.responses.put("/list.txt", (server.url("/missing.xml") + "\n" + server.url("/config.xml") + "\n").getBytes(StandardCharsets.UTF_8));
			// pkg.b points at an icon the server does not have. The events below show two entries
			// obtained and persisted, with pkg.b gone.
			server.responses.put("/config.xml", ("<config>" + entry("pkg.a", server.url("/a.png"), "94D443F44BF3E0E5AFA4297E6CB95613")
					+ entry("pkg.b", server.url("/gone.png"), null) + entry("pkg.c", server.url("/c.png"), null)
					+ "</config>").getBytes(StandardCharsets.UTF_8));
			server.responses.put("/a.png", ICON_A);
			server.responses.put("/c.png", ICON_C);
			ConfigDataManager manager = new ConfigDataManager(RuntimeEnvironment.getApplication(),
					new ConfigDataManager.ConfigListsAddresses(new String[] {server.url("/nolist.txt"), server.url("/list.txt")},
							new String[] {server.url("/default.xml")}), "testConfig");
			manager.getAdditionalDownloadConfigurations().add(new ConfigDataManager.AdditionalDataDownloadConfiguration("icon", dir, true));

			Recorder first = download(manager);
			assertEquals(List.of("obtained 2", "persisted 2"), first.events);
			// The default address is never requested, because a list address succeeded.
			assertEquals(0, server.count("/default.xml"));
			List<Map<String, String>> stored = manager.fromSharedPreferences();
			assertEquals(2, stored.size());
			assertEquals("pkg.a", stored.get(0).get("package"));
			assertEquals("pkg.c", stored.get(1).get("package"));
			// The icon is saved in the configured directory under the file name from its URL, and
			// that path is stored under icon_filepath.
			assertEquals(iconA.getAbsolutePath(), stored.get(0).get("icon_filepath"));
			assertArrayEquals(ICON_A, Files.readAllBytes(iconA.toPath()));
			assertArrayEquals(ICON_C, Files.readAllBytes(new File(stored.get(1).get("icon_filepath")).toPath()));
			// No temporary file is left once the icon is in place.
			assertFalse(new File(dir, "tmp_a.png").exists());

			// A temp file left by an earlier interrupted download must not replace the current icon.
			Files.write(new File(dir, "tmp_a.png").toPath(), ICON_C);
			download(manager);
			assertArrayEquals(ICON_A, Files.readAllBytes(iconA.toPath()));
			// Over both runs /a.png is fetched once, while /c.png, which has no hash, is fetched
			// twice. The entry with a hash therefore keeps its stored icon without a second
			// request.
			assertEquals(1, server.count("/a.png"));
			assertEquals(2, server.count("/c.png"));
			assertEquals(iconA.getAbsolutePath(), manager.fromSharedPreferences().get(0).get("icon_filepath"));
		}
	}

	@Test
	public void failedDownloadKeepsPersistedEntries() throws Exception {
		try (Host.Server server = new Host.Server()) {
			// A truncated document that cannot be parsed.
			server.responses.put("/bad.xml", "<config><entry>".getBytes(StandardCharsets.UTF_8));
			ConfigDataManager manager = new ConfigDataManager(RuntimeEnvironment.getApplication(),
					new String[] {server.url("/bad.xml"), server.url("/none.xml")}, "testConfig");
			// Seeds an entry in the stored key format, ID=0_package, as if an earlier download had
			// persisted it.
			RuntimeEnvironment.getApplication().getSharedPreferences("testConfig", 0).edit().putString("ID=0_package", "pkg.old").commit();

			Recorder recorder = download(manager);
			// Only the failure is reported. Both addresses are tried once each and no entries
			// reach the listener.
			assertEquals(List.of("failed"), recorder.events);
			assertEquals(1, server.count("/bad.xml"));
			assertEquals(1, server.count("/none.xml"));
			assertEquals("pkg.old", manager.fromSharedPreferences().get(0).get("package"));
		}
	}
}
