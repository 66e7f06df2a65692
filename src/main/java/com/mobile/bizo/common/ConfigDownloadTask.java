package com.mobile.bizo.common;

import android.content.Context;
import android.os.AsyncTask;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Downloads a config in the background: the addresses are tried in turn (with lists addresses,
 * each list's config addresses, one a line, come before the default config addresses) and the
 * first config text that downloads is handed to onConfigDownloaded and parsed into entries.
 *
 * The config format, read here only:
 * <pre>
 * &lt;config&gt;
 *   &lt;entry&gt;
 *     &lt;package&gt;com.example.app&lt;/package&gt;
 *     &lt;icon&gt;http://config-host.example/icon.png&lt;/icon&gt;
 *     &lt;iconHashMd5&gt;0123456789abcdef0123456789abcdef&lt;/iconHashMd5&gt;
 *   &lt;/entry&gt;
 *   ...
 * &lt;/config&gt;
 * </pre>
 * Each child element of the root is one entry; each child element of an entry is one key (its
 * name in lowercase) with its trimmed text as the value. Entries keep the order of the file.
 */
public class ConfigDownloadTask extends AsyncTask<Void, Void, Boolean> {
	private static final String TAG = "ConfigDownloadTask";
	/**
	 * Applies separately to connecting and to each read, so a whole download can take longer.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	public interface ConfigDownloadListener {
		/** Called in the background with the parsed entries. */
		void onEntriesDownloaded(ConfigDownloadTask self, List<Map<String, String>> entries);

		/** Called on the main thread when no address gave a config. */
		void onConfigDownloadingFailed(ConfigDownloadTask self);

		/** Called in the background with the config text; true means it is handled and not parsed. */
		boolean onConfigDownloaded(ConfigDownloadTask self, String configXml);

		/** Called on the main thread last, whatever the outcome. */
		void onFinished(ConfigDownloadTask self);
	}

	public interface FileDownloadListener {
		/** Called once the connection is open, before the file is read. */
		void onFileDownloading(ConfigDownloadTask self, URLConnection urlConnection);
	}

	private final ConfigDataManager.ConfigListsAddresses configListsAddresses;
	private final String[] configAddresses;
	private final ConfigDownloadListener listener;

	public ConfigDownloadTask(Context context, ConfigDataManager.ConfigListsAddresses configListsAddresses, ConfigDownloadListener listener) {
		this.configListsAddresses = configListsAddresses;
		// The default addresses are the fallback, tried after every list.
		this.configAddresses = configListsAddresses.defaultConfigAddresses;
		this.listener = listener;
	}

	public ConfigDownloadTask(Context context, String[] configAddresses, ConfigDownloadListener listener) {
		this.configListsAddresses = null;
		this.configAddresses = configAddresses;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (configListsAddresses != null) {
			for (String listAddress : configListsAddresses.listsAddresses) {
				// An unreachable list is skipped rather than ending the search.
				String list = downloadText(listAddress);
				if (list == null) {
					continue;
				}
				// trim removes a trailing \r from CRLF lists. Blank lines are skipped.
				for (String line : list.split("\n")) {
					String address = line.trim();
					if (address.length() > 0 && tryConfig(address)) {
						// The first config that works ends the whole search, including the
						// remaining lists and defaults.
						return true;
					}
				}
			}
		}
		// The defaults run even when the lists gave addresses that all failed.
		for (String address : configAddresses) {
			if (tryConfig(address)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		// success is false only when every address failed.
		if (!success) {
			listener.onConfigDownloadingFailed(this);
		}
		// Always called, and after the failure callback.
		listener.onFinished(this);
	}

	/** False when the config can't be downloaded or parsed, so the next address is tried. */
	private boolean tryConfig(String address) {
		String configXml = downloadText(address);
		if (configXml == null) {
			return false;
		}
		// The listener may take the raw text. It then counts as success, and no entries are parsed
		// or reported.
		if (listener.onConfigDownloaded(this, configXml)) {
			return true;
		}
		List<Map<String, String>> entries;
		try {
			entries = parseEntries(configXml);
		} catch (Exception e) {
			Log.e(TAG, "Parsing config has failed: " + address, e);
			return false;
		}
		// Runs in the background, so the listener must hand UI work to the main thread.
		listener.onEntriesDownloaded(this, entries);
		return true;
	}

	private static List<Map<String, String>> parseEntries(String configXml) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(configXml)));
		List<Map<String, String>> entries = new ArrayList<Map<String, String>>();
		for (Node entryNode = document.getDocumentElement().getFirstChild(); entryNode != null; entryNode = entryNode.getNextSibling()) {
			// Text and comment nodes between entries are skipped.
			if (entryNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			// A key repeated within one entry keeps its last value.
			Map<String, String> entry = new HashMap<String, String>();
			for (Node keyNode = entryNode.getFirstChild(); keyNode != null; keyNode = keyNode.getNextSibling()) {
				if (keyNode.getNodeType() == Node.ELEMENT_NODE) {
					// The name is lowercased, e.g. "iconHashMd5" becomes "iconhashmd5". The text
					// includes that of nested elements.
					entry.put(keyNode.getNodeName().toLowerCase(Locale.US), keyNode.getTextContent().trim());
				}
			}
			// An entry without child elements is still added, as an empty map.
			entries.add(entry);
		}
		return entries;
	}

	/** The text at address (UTF-8), or null when it can't be downloaded. */
	private String downloadText(String address) {
		try {
			InputStream in = openConnection(address).getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out);
				// Decoded as UTF-8 whatever charset the server declares.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "Downloading has failed: " + address, e);
			return null;
		}
	}

	/** Downloads the file at address into destination; on failure deletes it and returns false. */
	public boolean downloadFile(String address, File destination, FileDownloadListener fileListener) {
		try {
			URLConnection connection = openConnection(address);
			// fileListener must not be null. It sees the connection before the body is read, so it
			// can read headers.
			fileListener.onFileDownloading(this, connection);
			InputStream in = connection.getInputStream();
			try {
				OutputStream out = new FileOutputStream(destination);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Downloading file has failed: " + address, e);
			// Every failure deletes destination, even one before the file was opened, which
			// removes a file already there.
			destination.delete();
			return false;
		}
	}

	private static URLConnection openConnection(String address) throws IOException {
		URLConnection connection = new URL(address).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		return connection;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
