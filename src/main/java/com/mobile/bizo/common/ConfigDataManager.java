/*
 * Downloads configuration entries in a background task, fetches the extra files that each entry
 * names, and stores the entries in SharedPreferences so they can be read back later.
 * downloadConfigurationAsync builds a ConfigDownloadTask whose callbacks pass the entries to
 * onEntriesDownloaded, which runs downloadAdditionalData on each entry, lets the listener adjust
 * the result and saves it. Saving clears the preferences, moves temporary downloads into place and
 * writes every entry under keys made of its index and its key. fromSharedPreferences reverses that
 * key scheme. The downloadInProgress flag is set before the task starts and cleared when it
 * finishes.
 */
package com.mobile.bizo.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Manager for background configuration data download and persistence.
 */
public class ConfigDataManager {
	/**
	 * Persisted keys look like "ID=3_url" for key "url" of entry 3, and fromSharedPreferences
	 * splits them at the first separator.
	 */
	private final static String ID_PREFIX = "ID=";
	private final static String ID_SEPARATOR = "_";
	
	protected Context context;
	/**
	 * Used only when configListsAddresses is null, because createConfigDownloadTask prefers the
	 * lists object.
	 */
	protected String[] configAddresses;
	protected ConfigListsAddresses configListsAddresses;
	protected String sharedPreferencesName;
	protected boolean disableNotification;
	protected boolean downloadInProgress;
	/**
	 * Every configuration is applied to every entry. The getter returns this same list, so callers
	 * register configurations by adding to it before a download starts.
	 */
	protected List<AdditionalDataDownloadConfiguration> additionalDownloadConfigurations = new LinkedList<AdditionalDataDownloadConfiguration>();
	
	public static class AdditionalDataDownloadConfiguration {
		/**
		 * The checksum key is the lowercased address key plus "hashmd5", so the address key
		 * "image" is paired with "imagehashmd5".
		 */
		public static final String CHECKSUM_SUFFIX = "HashMd5".toLowerCase(Locale.US);
		
		public final String keyWithAddress;
		
		public final File downloadDirectory;
		public final boolean predownloadCheckEnabled;
		
		public AdditionalDataDownloadConfiguration(String keyWithAddress, File downloadDirectory, boolean predownloadCheckEnabled) {
			// The key is lowercased, so it only matches entries whose keys are lowercase.
			this.keyWithAddress = keyWithAddress.toLowerCase(Locale.US);
			this.downloadDirectory = downloadDirectory;
			this.predownloadCheckEnabled = predownloadCheckEnabled;
		}
		
		/**
		 * The file name is the last path segment of the address, so ".../a/b.png" gives "b.png".
		 * The download directory is created as a side effect. A null address makes split throw,
		 * and the fallback then returns a random ".tmp" name.
		 */
		public File getDownloadDestinationFile(String fileAddress) {
			try {
				String[] parts = fileAddress.split("/");
				
				final String fileName = parts[parts.length - 1];
				
				downloadDirectory.mkdirs();
				
				return new File(downloadDirectory, fileName);
			}
			catch(Throwable throwable) {
				// last resort (just in case)
				try {
					return new File(downloadDirectory, UUID.randomUUID().toString() + ".tmp");
				}
				catch(Throwable ignored) {
					return null;
				}
			}
		}
		
		public File getTempDownloadDestinationFile(String fileAddress) {
			final File dstFile = getDownloadDestinationFile(fileAddress);
			
			// The temporary file sits in the same directory as "tmp_b.png", so the later renameTo
			// does not change directories.
			return dstFile == null ? null : new File(dstFile.getParentFile(), "tmp_" + dstFile.getName());
		}
		
		public String getDownloadFilePersistanceLabel() {
			// For the address key "image" this is "image_filepath"; the entry stores the local
			// path under that key.
			return keyWithAddress + "_filepath";
		}
		
		public String getFileToDownloadedChecksum(Map<String, String> entry) {
			return entry.get(getFileToDownloadedChecksumLabel());
		}
		
		protected String getFileToDownloadedChecksumLabel() {
			return keyWithAddress + CHECKSUM_SUFFIX;
		}
		
		/**
		 * Returning false makes downloadAdditionalData drop the whole entry. An override that
		 * returns true keeps the entry without a path label.
		 */
		public boolean onDownloadingError(Map<String, String> entry) {
			return false;
		}
		
		/**
		 * Reports a match only when checking is enabled, a checksum was configured, the file
		 * exists, and its MD5 equals the expected value ignoring case. If hashing fails, checksum
		 * stays null and equalsIgnoreCase returns false, which forces a download.
		 */
		public boolean isExistingFileUpToDateBeforeConnection(File existingDestinationFile, String expectedChecksum, Map<String, String> entry) {
			if(!predownloadCheckEnabled || expectedChecksum == null || existingDestinationFile == null || !existingDestinationFile.exists()) {
				return false;
			}
			else {
				String checksum = null;
				
				try {
					checksum = HashHelper.calculateMD5(existingDestinationFile);
				}
				catch(IOException e) {
					Log.e("AdditionalDataDownloadConfiguration", "Calculating checksum has failed", e);
				}
				
				return expectedChecksum.equalsIgnoreCase(checksum);
			}
		}
		
		public boolean isExistingFileUpToDate(URLConnection urlConnection, File existingDestinationFile) {
			if(!predownloadCheckEnabled) {
				return false;
			}
			else {
				// Treats the file as current when its byte length equals the Content-Length the
				// connection reports.
				return existingDestinationFile.length() == urlConnection.getContentLength();
			}
		}
	}

	/**
	 * Addresses of lists of config addresses (one address a line), tried before the default
	 * config addresses.
	 */
	public static class ConfigListsAddresses {
		public final String[] listsAddresses;
		public final String[] defaultConfigAddresses;

		public ConfigListsAddresses(String[] listsAddresses, String[] defaultConfigAddresses) {
			this.listsAddresses = listsAddresses;
			this.defaultConfigAddresses = defaultConfigAddresses;
		}
	}

	public interface ConfigDataListener {
		void onConfigDownloadingFailed(ConfigDataManager manager);

		/** Called in the background before the entries are persisted; returns the entries to persist. */
		List<Map<String, String>> onConfigEntriesObtained(ConfigDataManager manager, List<Map<String, String>> entries);

		void onConfigEntriesPersisted(ConfigDataManager manager, List<Map<String, String>> entries);
	}

	/**
	 * Alternate constructor. Accepts object with list of addresses.
	 * 
	 * Note: additional downloaded resources can be configured through getAdditionalDownloadConfigurations().
	 * 
	 * @param context
	 * @param configListsAddresses
	 * @param sharedPreferencesName
	 */
	public ConfigDataManager(Context context, ConfigListsAddresses configListsAddresses,
			String sharedPreferencesName) {		
		this.context = context;
		this.configListsAddresses = configListsAddresses;
		this.sharedPreferencesName = sharedPreferencesName;
	}

	/**
	 * Standard constructor. Addresses are shuffled.
	 * 
	 * Note: additional downloaded resources can be configured through getAdditionalDownloadConfigurations().
	 * 
	 * @param context
	 * @param configAddresses
	 * @param sharedPreferencesName
	 */
	public ConfigDataManager(Context context, String[] configAddresses,
			String sharedPreferencesName) {
		// Addresses are shuffled by default.
		this(context, configAddresses, true, sharedPreferencesName);
	}

	/**
	 * Alternate constructor. Provides possibility to control shuffling addresses case.
	 * 
	 * Note: additional downloaded resources can be configured through getAdditionalDownloadConfigurations().
	 * 
	 * @param context
	 * @param configAddresses
	 * @param shuffleAddresses
	 * @param sharedPreferencesName
	 */
	public ConfigDataManager(Context context, String[] configAddresses,
			boolean shuffleAddresses, String sharedPreferencesName) {
		this.context = context;
		
		if (shuffleAddresses) {
			// randomize the order in which the addresses are tried
			
			List<String> addressesList = new ArrayList<String>(
					Arrays.asList(configAddresses));

			Collections.shuffle(addressesList);

			this.configAddresses = addressesList.toArray(new String[addressesList.size()]);
		} else {
			this.configAddresses = configAddresses;
		}
		
		this.sharedPreferencesName = sharedPreferencesName;
	}
	
	public List<AdditionalDataDownloadConfiguration> getAdditionalDownloadConfigurations() {
		return additionalDownloadConfigurations;
	}
	
	protected SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences(sharedPreferencesName,
				Context.MODE_PRIVATE);
	}

	/**
	 * Method will start background task that will download configuration data
	 * and store it inside SharedPreferences. You can use listener to get
	 * additional info about process state (or customize data before it becomes
	 * available through fromSharedPreferences method).
	 * 
	 * @param listener
	 */
	public void downloadConfigurationAsync(final ConfigDataListener listener) {
		// The anonymous listener keeps state across callbacks: the entries that were persisted and
		// whether the download step was reached.
		ConfigDownloadTask task = createConfigDownloadTask(new ConfigDownloadTask.ConfigDownloadListener() {
			private List<Map<String, String>> persistedEntries = new ArrayList<Map<String, String>>();
			private boolean downloadSuccessful;
			
			@Override
			public void onEntriesDownloaded(ConfigDownloadTask self,
					List<Map<String, String>> entries) {
				// Replaces the initial empty list with the filtered entries, which have already
				// been saved.
				persistedEntries = ConfigDataManager.this.onEntriesDownloaded(self, entries, listener);

				downloadSuccessful = true;
			}

			@Override
			public void onConfigDownloadingFailed(ConfigDownloadTask self) {
				Log.e("ConfigDataManager", "Downloading config has failed");
				if (listener != null)
					listener.onConfigDownloadingFailed(ConfigDataManager.this);
			}

			@Override
			public boolean onConfigDownloaded(ConfigDownloadTask self,
					String configXml) {
				return false;
			}

			@Override
			public void onFinished(ConfigDownloadTask self) {
				downloadInProgress = false;

				// The persisted callback fires only when onEntriesDownloaded ran; failures are
				// reported through onConfigDownloadingFailed instead.
				if (listener != null && downloadSuccessful)
					listener.onConfigEntriesPersisted(ConfigDataManager.this, persistedEntries);
			}
		});

		// Set before the task runs, so isDownloadInProgress is true as soon as this method
		// returns.
		downloadInProgress = true;
		
		AsyncTaskHelper.executeAsyncTaskParallel(task);
	}
	
	/**
	 * Runs on the task's background thread. Entries whose additional files could not be obtained
	 * are left out. The listener may return a different list, and that list is saved with
	 * clearExisting set to true, so the previous configuration is replaced entirely.
	 */
	protected List<Map<String, String>> onEntriesDownloaded(ConfigDownloadTask self,
			List<Map<String, String>> entries, ConfigDataListener listener) {
		List<Map<String, String>> readyEntries = new ArrayList<Map<String, String>>();

		// update entries with downloaded files and check for errors
		
		for(Map<String, String> entry : entries) {
			if(downloadAdditionalData(self, entry)) {
				readyEntries.add(entry);
			}
		}
		
		if (listener != null) {
			readyEntries = listener.onConfigEntriesObtained(this, readyEntries);
		}
		
		saveInSharedPreferences(readyEntries, true);
		
		return readyEntries;
	}
	
	private ConfigDownloadTask createConfigDownloadTask(
			ConfigDownloadTask.ConfigDownloadListener listener) {
		ConfigDownloadTask task;

		if (this.configListsAddresses != null) {
			task = new ConfigDownloadTask(context, configListsAddresses, listener);
		} else {
			task = new ConfigDownloadTask(context, configAddresses, listener);
		}

		return task;
	}

	public boolean isDownloadInProgress() {
		return downloadInProgress;
	}

	public void setDownloadInProgress(boolean downloadInProgress) {
		this.downloadInProgress = downloadInProgress;
	}

	public boolean isDisableNotification() {
		return disableNotification;
	}

	public void setDisableNotification(boolean disableNotification) {
		this.disableNotification = disableNotification;
	}
	
	/**
	 * Returns false at the first configuration whose file could not be obtained and whose
	 * onDownloadingError returns false. Path labels already added for earlier configurations stay
	 * in the entry. If no configurations are registered, it returns true.
	 */
	protected boolean downloadAdditionalData(ConfigDownloadTask task,
			Map<String, String> entry) {
		for(final AdditionalDataDownloadConfiguration downloadConfig : additionalDownloadConfigurations) {
			final String fileAddress = entry.get(downloadConfig.keyWithAddress);
			final File existingDestinationFile = downloadConfig.getDownloadDestinationFile(fileAddress);

			boolean success;
			File newDestinationFile;
			
			final String configuratedChecksum = downloadConfig.getFileToDownloadedChecksum(entry);
			
			// A matching checksum skips the network, and the existing final file becomes the
			// recorded path.
			if(downloadConfig.isExistingFileUpToDateBeforeConnection(existingDestinationFile, configuratedChecksum, entry)) {
				success = true;
				newDestinationFile = existingDestinationFile;
			}
			else {
				success = false;

				// use temporary download destination file so we don't interfere with old file until whole download successfully finishes
				
				newDestinationFile = fileAddress == null ? null : downloadConfig.getTempDownloadDestinationFile(fileAddress);
				
				if(fileAddress != null) {
					success = task.downloadFile(fileAddress, newDestinationFile, new ConfigDownloadTask.FileDownloadListener() {
						@Override
						public void onFileDownloading(ConfigDownloadTask self, URLConnection urlConnection) {
						}
					});
				}
			}
			
			if(success) {
				// After a fresh download this records the temporary path.
				// moveTempFilesToDestinationFiles later compares against it to decide whether to
				// rename.
				entry.put(downloadConfig.getDownloadFilePersistanceLabel(), newDestinationFile.getAbsolutePath());
			}
			else {
				if(!downloadConfig.onDownloadingError(entry)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	public void clearPersistedData() {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.clear();
		editor.commit();		
	}

	/**
	 * Saves result of download in SharedPreferences
	 * 
	 * @param entries
	 * @param clearExisting
	 */
	protected synchronized void saveInSharedPreferences(
			List<Map<String, String>> entries, boolean clearExisting) {
		if (clearExisting) {
			// Clears every key in this preferences file, including keys this class did not write.
			clearPersistedData();
		}

		SharedPreferences.Editor editor = getSharedPreferences().edit();

		// The list position becomes the stored index, so fromSharedPreferences returns entries in
		// the same order.
		for (int i = 0; i < entries.size(); ++i) {
			// The move runs before the entry is written, so the stored path label points at the
			// final file when that file exists.
			moveTempFilesToDestinationFiles(entries.get(i));
			saveInSharedPreferences(editor, i, entries.get(i));
		}

		editor.commit();
	}
	
	protected void moveTempFilesToDestinationFiles(Map<String, String> entry) {
		// we have to move temporary download files to final destination files - we assume that URL did not change
		
		for(AdditionalDataDownloadConfiguration downloadConfig : additionalDownloadConfigurations) {
			final String fileAddress = entry.get(downloadConfig.keyWithAddress);
			
			final File tempDst = downloadConfig.getTempDownloadDestinationFile(fileAddress);
			final File dst = downloadConfig.getDownloadDestinationFile(fileAddress);
			
			// The old file is deleted only when this entry was downloaded to the temp file, so a
			// failed or skipped download keeps the previous copy.
			if(tempDst.exists() && tempDst.getAbsolutePath().equals(entry.get(downloadConfig.getDownloadFilePersistanceLabel()))) {
				dst.delete();
				tempDst.renameTo(dst);
			}						
			
			if(dst.exists()) {
				// Also applies to files kept by the checksum check or left from an earlier
				// download.
				entry.put(downloadConfig.getDownloadFilePersistanceLabel(), dst.getAbsolutePath());
			}
		}
	}

	protected void saveInSharedPreferences(SharedPreferences.Editor editor, int index,
			Map<String, String> entry) {
		for (Map.Entry<String, String> entryLabel : entry.entrySet()) {
			// With index 0 and key "url", the stored key is "ID=0_url".
			editor.putString(ID_PREFIX + index + ID_SEPARATOR
					+ entryLabel.getKey(), entryLabel.getValue());
		}
	}
	
	/**
	 * Will load config from shared preferences.
	 *
	 * Note: returned list is ordered by entry index.
	 */
	public synchronized List<Map<String, String>> fromSharedPreferences() {
		// Groups the loose preference keys back into one map per index.
		Map<Integer, Map<String, String>> intermediateResult = new HashMap<Integer, Map<String, String>>();
		int maxIndex = -1;

		for (Map.Entry<String, ?> entry : getSharedPreferences().getAll()
				.entrySet()) {
			// The limit of 2 keeps underscores in entry keys: "ID=2_image_filepath" gives "ID=2"
			// and "image_filepath".
			String[] idPrefixChunks = entry.getKey().split(ID_SEPARATOR, 2);

			if (entry.getValue() instanceof String &&
					idPrefixChunks.length >= 2
					&& idPrefixChunks[0].startsWith(ID_PREFIX)) {
				// The text after "ID=" up to the first separator must be an integer, otherwise
				// parseInt throws.
				int entryId = Integer.parseInt(idPrefixChunks[0]
						.substring(ID_PREFIX.length()));

				Map<String, String> resultEntry;

				if (intermediateResult.containsKey(entryId)) {
					resultEntry = intermediateResult.get(entryId);
				} else {
					resultEntry = new HashMap<String, String>();
				}

				resultEntry.put(idPrefixChunks[1], entry.getValue()
						.toString());
				intermediateResult.put(entryId, resultEntry);
				
				maxIndex = Math.max(maxIndex, entryId);
			}
		}

		// Missing indices become empty maps. Stored indices 0 and 2 give [entry0, {}, entry2], and
		// no stored entries leaves maxIndex at -1 and returns an empty list.
		List<Map<String, String>> finalResult = new ArrayList<Map<String,String>>(maxIndex + 1);
		
		for(int i = 0; i <= maxIndex; ++i) {
			finalResult.add(intermediateResult.containsKey(i) ? intermediateResult.get(i) : new HashMap<String, String>());
		}
		
		return finalResult;
	}
}
