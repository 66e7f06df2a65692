/*
 * Creates a JPEG thumbnail for each listed video whose thumbnail file does not exist yet. For each
 * such video it grabs a frame with ThumbnailUtils, writes it at quality 90 to the path given by
 * thumbnailFile, then recycles the bitmap. The activity reference is dropped when the loop ends.
 */
package com.mobile.bizo.liveeffects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class VideoThumbnailTask extends AsyncTask {
    private Activity activity;

    @Override
    protected final Object doInBackground(Object... params) {
        for (File file : android.support.design.internal.VideoFiles.listVideoFiles(activity)) {
            File thumbFile = android.support.design.internal.VideoFiles.thumbnailFile(activity, file);
            if (!thumbFile.exists()) {
                Bitmap bitmap = createThumbnail(file);
                // A null frame is skipped by saveBitmap and leaves no file behind, so a later run
                // tries that video again.
                saveBitmap(bitmap, thumbFile);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        // Dropped after the work so the finished task no longer references the activity.
        activity = null;
        return null;
    }

    public VideoThumbnailTask(Activity act) {
        activity = act;
    }

    public static Bitmap createThumbnail(File video) {
        // MINI_KIND (kind 1) requests a frame scaled down to at most 512 px, not a full-screen one.
        return ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
    }

    public static boolean saveBitmap(Bitmap bitmap, File thumbFile) {
        boolean success = false;
        if (bitmap != null) {
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(thumbFile);
                // compress reports whether encoding succeeded; if the file could not be opened,
                // success stays false.
                success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } catch (IOException e) {
            } finally {
                try {
                    // If the stream never opened, os is null, and the resulting exception is
                    // caught here along with close failures.
                    os.close();
                } catch (Exception e) {
                    // don't care
                }
            }
        }
        return success;
    }
}
