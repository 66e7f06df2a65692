/*
 * Drives the gallery, photo viewer and video player of MainActivity over files the test writes to
 * disk. photo writes a solid-colour PNG. video writes a three-byte file and registers its metadata
 * and middle frame with ShadowMediaMetadataRetriever. Both set modification times, which decide
 * the grid order. launch, openGallery and tap each idle the main looper so fragment changes land
 * before the checks. centre and assertColor judge drawn thumbnails by their middle pixel.
 */
package com.mobile.bizo.liveeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mobile.bizo.Host;
import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * Writes a 40x30 PNG of one colour and sets its modification time to modified.
	 */
	private static File photo(File file, int color, long modified) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		file.setLastModified(modified);
		return file;
	}

	/** A video file: any bytes, with the device's metadata and middle frame registered for its path. */
	private File video(int color, long modified) throws Exception {
		File file = android.support.design.internal.VideoFiles.newVideoFile(context);
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		file.setLastModified(modified);
		String path = file.getAbsolutePath();
		// Width 320, height 240 and a duration of 4000 ms. The frame is registered at 2,000,000
		// microseconds, which is 2 s, the middle of the video.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(color);
		ShadowMediaMetadataRetriever.addFrame(path, 2000000, frame);
		return file;
	}

	private void launch() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// One second of main-looper time lets the startup work settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private GridView openGallery() throws Exception {
		launch();
		activity.findViewById(R.id.menu_gallery).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(R.id.galleryView);
	}

	private void tap(GridView grid, int position) {
		// getChildAt counts only the visible children, so the adapter position is shifted by the
		// first visible position.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int centre(View view) {
		// Draws the view into a bitmap of its own size and returns the pixel at its centre.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	private static void assertColor(int expected, int actual) {
		// Each colour channel may differ by up to 12. Alpha is not compared.
		assertEquals(Color.red(expected), Color.red(actual), 12);
		assertEquals(Color.green(expected), Color.green(actual), 12);
		assertEquals(Color.blue(expected), Color.blue(actual), 12);
	}

	private void confirmDelete() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.gallery_delete_dialog_message), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void addShareApp() throws Exception {
		ComponentName share = new ComponentName("com.example.share", "com.example.share.Send");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		filter.addDataType("video/*");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(share);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(share, filter);
	}

	private static Uri sharedStream(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Expects a chooser and returns the stream Uri carried by the intent inside it.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void galleryListsSavedPhotosAndVideosNewestFirstAndOpensThem() throws Exception {
		launch();
		// With no saved media, the menu's gallery button is gone.
		assertEquals(View.GONE, activity.findViewById(R.id.menu_gallery).getVisibility());
		long now = System.currentTimeMillis();
		// Modification times decrease from the video to the public photo, so the expected grid
		// order is the order of this array.
		File[] files = {video(Color.YELLOW, now),
				photo(android.support.v4.os.a.newAppInternalPhotoFile(context, ".png"), Color.RED, now - 10000),
				photo(android.support.v4.os.a.newAppExternalPhotoFile(context, ".png"), Color.GREEN, now - 20000),
				photo(android.support.v4.os.a.newPublicPhotoFile(context, ".png"), Color.BLUE, now - 30000)};
		File thumb = android.support.design.internal.VideoFiles.thumbnailFile(context, files[0]);

		// The second launch finds the files. The video's thumbnail file is written afterwards, so
		// the test waits until it decodes.
		launch();
		assertTrue(Host.idleUntil(() -> BitmapFactory.decodeFile(thumb.getPath()) != null, 10000));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_gallery).getVisibility());
		GridView grid = openGallery();
		assertEquals(files.length, grid.getAdapter().getCount());
		int[] colors = {Color.YELLOW, Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < files.length; i++) {
			assertEquals(files[i], ((GalleryItem) grid.getAdapter().getItem(i)).file);
			ThumbHolder holder = (ThumbHolder) grid.getChildAt(i).getTag();
			// Only the video, at position 0, carries an overlay drawable.
			assertEquals(i == 0, holder.overlayView.getDrawable() != null);
			// Thumbnails load asynchronously, so each one is awaited until its centre is no longer
			// transparent.
			assertTrue(Host.idleUntil(() -> Color.alpha(centre(holder.thumbView)) != 0, 5000));
			assertColor(colors[i], centre(holder.thumbView));
		}

		tap(grid, 0);
		assertTrue(activity.getCurrentFragment() instanceof VideoFragment);
		assertEquals(files[0].getAbsolutePath(), activity.getCurrentFragment().getArguments().getString("mediaPath"));
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		tap((GridView) activity.findViewById(R.id.galleryView), 1);
		assertTrue(activity.getCurrentFragment() instanceof PhotoFragment);
		assertEquals(files[1].getAbsolutePath(), activity.getCurrentFragment().getArguments().getString("mediaPath"));
	}

	@Test
	public void galleryScrollPositionSurvivesRecreationAndReturningFromAPhoto() throws Exception {
		File dir = android.support.v4.os.a.newAppInternalPhotoFile(context, ".png").getParentFile();
		for (int i = 0; i < 60; i++) {
			// Times fall as i grows, so photo pi sits at grid position i.
			photo(new File(dir, "p" + i + ".png"), Color.GRAY, 1000000L * (100 - i));
		}
		GridView grid = openGallery();
		grid.setSelection(30);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, grid.getFirstVisiblePosition());

		// Recreating the activity keeps the first visible position at 30.
		controller.recreate();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		grid = activity.findViewById(R.id.galleryView);
		assertEquals(30, grid.getFirstVisiblePosition());
		tap(grid, 31);
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening photo 31 and going back also returns the grid at position 30.
		assertEquals(30, ((GridView) activity.findViewById(R.id.galleryView)).getFirstVisiblePosition());
	}

	@Test
	public void photoViewerZoomsSharesAndDeletes() throws Exception {
		File file = photo(android.support.v4.os.a.newPublicPhotoFile(context, ".png"), Color.RED, System.currentTimeMillis());
		tap(openGallery(), 0);
		PhotoView photo = activity.findViewById(R.id.photo_image);
		// The viewer holds the file's bitmap at its full width of 40.
		assertEquals(40, photo.getBaseBitmap().getWidth());
		float[] before = new float[9];
		float[] after = new float[9];
		photo.getBaseCurrentMatrix().getValues(before);
		long t = SystemClock.uptimeMillis();
		float x = photo.getWidth() / 2f;
		float y = photo.getHeight() / 2f;
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Down, up, then a second down 150 ms after the first counts as a double tap. The scale
		// must grow by more than 1.4 times.
		photo.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.getBaseCurrentMatrix().getValues(after);
		assertTrue(after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.4f);

		activity.findViewById(R.id.photo_share).performClick();
		// Before any share target is registered, sharing only toasts.
		assertEquals(activity.getString(R.string.share_app_not_found), ShadowToast.getTextOfLatestToast());
		addShareApp();
		activity.findViewById(R.id.photo_share).performClick();
		assertEquals(Uri.fromFile(file), sharedStream(shadowOf(activity).getNextStartedActivity()));

		activity.findViewById(R.id.photo_delete).performClick();
		confirmDelete();
		assertFalse(file.exists());
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);
		// Deleting the only photo returns to an empty gallery, which toasts that there are no
		// files.
		assertEquals(activity.getString(R.string.gallery_no_files), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreadablePhotoToastsAndGoesBack() throws Exception {
		// Three bytes saved as a .jpg cannot be decoded.
		Files.write(android.support.v4.os.a.newAppInternalPhotoFile(context, ".jpg").toPath(), new byte[] {1, 2, 3});
		tap(openGallery(), 0);
		assertEquals(activity.getString(R.string.photo_loading_error), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);
	}

	/** The device's part: the player reports the video prepared, 60 s long. */
	private ShadowVideoView prepared() {
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.player_video));
		// Sets a duration of 60000 ms, then fires the view's prepared listener directly.
		video.setDuration(60000);
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		shadowOf(Looper.getMainLooper()).idle();
		return video;
	}

	private String currentTime() {
		return ((TextView) activity.findViewById(R.id.time_current)).getText().toString();
	}

	@Test
	public void playerControllerPlaysPausesSeeksAndShowsTimes() throws Exception {
		File file = video(Color.RED, System.currentTimeMillis());
		tap(openGallery(), 0);
		ShadowVideoView video = prepared();
		assertEquals(file.getAbsolutePath(), video.getVideoPath());
		// Once prepared, the video is started, and the total time shows 01:00.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("01:00", ((TextView) activity.findViewById(R.id.time)).getText().toString());
		assertEquals("00:00", currentTime());

		activity.findViewById(R.id.pause).performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		activity.findViewById(R.id.pause).performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		activity.findViewById(R.id.ffwd).performClick();
		// From 00:00, fast-forward shows 00:15, and rewind then shows 00:10.
		assertEquals("00:15", currentTime());
		activity.findViewById(R.id.rew).performClick();
		assertEquals("00:10", currentTime());

		SeekBar bar = activity.findViewById(R.id.mediacontroller_progress);
		// Touches at 75% of the track inside the padding, which for 60 s of video is about 45,000
		// ms.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		assertEquals(45000, ((VideoFragment) activity.getCurrentFragment()).getCurrentPosition(), 500);
		assertEquals("00:45", currentTime());
	}

	@Test
	public void playerSharesDeletesAndGoesBackOnPlaybackError() throws Exception {
		File file = video(Color.RED, System.currentTimeMillis());
		tap(openGallery(), 0);
		// A playback error toasts and goes back to the gallery.
		prepared().getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.video_loading_error), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);

		tap((GridView) activity.findViewById(R.id.galleryView), 0);
		prepared();
		activity.findViewById(R.id.share).performClick();
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
		assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("video/*"));
		addShareApp();
		// The scan's completion is delivered by calling a new ShareScanListener directly. The
		// chooser then shares the file Uri, even though the scan reported a null Uri.
		new ShareScanListener(activity, "video/*").onScanCompleted(file.getAbsolutePath(), null);
		assertEquals(Uri.fromFile(file), sharedStream(shadowOf(activity).getNextStartedActivity()));

		activity.findViewById(R.id.delete).performClick();
		confirmDelete();
		assertFalse(file.exists());
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);
	}
}
