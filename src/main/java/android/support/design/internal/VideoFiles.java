package android.support.design.internal;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's video file helpers. Videos go to the app's
 * external movies directory (its files directory's "videos" when external storage is
 * unavailable); their thumbnails to the files directory's "thumbnails".
 */
public final class VideoFiles {
	private static final String VIDEO_EXT = ".mp4";

	private VideoFiles() {
	}

	/** A new (not yet existing) video file. */
	public static File newVideoFile(Context context) {
		// getExternalFilesDir gives null when external storage is unavailable. A null or
		// uncreatable directory falls back to the files directory's "videos".
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
			dir = new File(context.getFilesDir(), "videos");
			dir.mkdirs();
		}
		// The millisecond timestamp keeps names apart for calls made in different milliseconds.
		return new File(dir, "video_" + System.currentTimeMillis() + VIDEO_EXT);
	}

	/** The JPEG thumbnail file of the video (it may not exist yet). */
	public static File thumbnailFile(Context context, File video) {
		File dir = new File(context.getFilesDir(), "thumbnails");
		dir.mkdirs();
		// The thumbnail name is the video's full name plus ".jpg", e.g. "video_123.mp4.jpg". Equal
		// video names in the two directories share one thumbnail.
		return new File(dir, video.getName() + ".jpg");
	}

	/** The video files in both video directories, unordered. */
	public static List<File> listVideoFiles(Context context) {
		List<File> result = new ArrayList<File>();
		// Both directories are read because newVideoFile may have written to either.
		File[] dirs = {context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), new File(context.getFilesDir(), "videos")};
		for (File dir : dirs) {
			File[] files = dir == null ? null : dir.listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				// Matches the extension in any case. Locale.US keeps the lowercasing the same
				// whatever the device locale.
				if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(VIDEO_EXT)) {
					result.add(file);
				}
			}
		}
		return result;
	}
}
