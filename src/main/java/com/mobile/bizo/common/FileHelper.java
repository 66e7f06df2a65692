package com.mobile.bizo.common;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.Comparator;

public final class FileHelper {

	private FileHelper() {
	}

	/** Asks the media scanner to index the file, so it shows up in galleries. */
	public static void scanMedia(Context context, File file) {
		// No MIME type and no completion callback are given, so the scan's result is never
		// reported.
		MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null, null);
	}

	/** Orders files by their last modification date, newest first when newestFirst is true. */
	public static Comparator<File> createFilesModifiedDateComparator(final boolean newestFirst) {
		return new Comparator<File>() {
			@Override
			public int compare(File file1, File file2) {
				// Long.compare avoids the overflow of subtracting timestamps; a missing file
				// reports 0 and counts as the oldest.
				int result = Long.compare(file1.lastModified(), file2.lastModified());
				return newestFirst ? -result : result;
			}
		};
	}
}
