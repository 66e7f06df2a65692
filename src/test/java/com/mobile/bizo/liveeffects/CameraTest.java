/*
 * Drives MainActivity from its menu into CameraFragment. It checks camera opening, permission
 * results, failure dialogs, face tracking and effects, photo saving, recording, camera switching
 * and the dim dialog. Cameras are registered through Host. Frames are pushed through the preview
 * callback of the fragment's camera, read by reflection, and frame waits for the processed bitmap
 * the view reports back. Main-looper time moves only when pass runs, so UI steps are followed by a
 * pass or an idle. effectPixels counts dark pixels inside the face outline, split into upper and
 * lower halves.
 */
package com.mobile.bizo.liveeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mobile.bizo.Host;
import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/** A 640x480 frame with the face in its middle; the portrait view shows it 480x640, face 160x200 at (240, 320). */
	private static final byte[] FACE = Host.ellipseNv21(640, 480, 320, 240, 100, 80);

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * Pauses the activity a test launched, if any, once the test ends.
	 */
	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause();
		}
	}

	/**
	 * With granted false nothing is granted, so the activity has to request the permissions
	 * itself. The passes let the menu appear before Start is clicked, then let the camera screen
	 * come up after it.
	 */
	private void launch(boolean granted) {
		if (granted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		pass(1000);
		activity.findViewById(R.id.menu_start).performClick();
		pass(1000);
	}

	/**
	 * Cameras must be registered before launch, because the camera is opened during the Start
	 * flow.
	 */
	private CameraFragment startCamera() {
		Host.addCameras();
		launch(true);
		return (CameraFragment) activity.getCurrentFragment();
	}

	/**
	 * Advances the main looper's clock by ms, running every task that falls due.
	 */
	private static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void sendFrame(CameraFragment f, byte[] nv21) {
		// The camera is a field of the view, reached by reflection. Its shadow delivers the NV21
		// bytes as one preview frame.
		Camera camera = ReflectionHelpers.getField(f.cameraView, "camera");
		shadowOf(camera).invokePreviewCallback(nv21);
	}

	private static Bitmap frame(CameraFragment f, byte[] nv21) throws InterruptedException {
		AtomicReference<Bitmap> out = new AtomicReference<Bitmap>();
		// Only the first processed bitmap is kept, as an immutable copy. compareAndSet stops later
		// frames from replacing it.
		f.cameraView.setOnFrameProcessedCallback(b -> out.compareAndSet(null, b.copy(b.getConfig(), false)));
		sendFrame(f, nv21);
		assertTrue(Host.idleUntil(() -> out.get() != null, 20000));
		// The callback is removed, so later frames in the test do not touch this reference.
		f.cameraView.setOnFrameProcessedCallback(null);
		return out.get();
	}

	/** Pixels of the face (inside its outline) that are not the face's own bright grey: {upper half, lower half}. */
	private static int[] effectPixels(Bitmap b) {
		int[] count = new int[2];
		// The window spans the face's box in view coordinates: x 160 to 319 and y 220 to 419,
		// centred on (240, 320).
		for (int y = 220; y < 420; y++) {
			for (int x = 160; x < 320; x++) {
				// dx and dy are normalised by the half-width 80 and half-height 100. The 0.7 bound
				// keeps samples well inside the outline, away from its edge.
				double dx = (x - 240) / 80.0;
				double dy = (y - 320) / 100.0;
				// A red channel below 128 marks a pixel darker than the face's grey, which is
				// drawn effect. Rows above y 320 count as the upper half.
				if (dx * dx + dy * dy < 0.7 && Color.red(b.getPixel(x, y)) < 128) {
					count[y < 320 ? 0 : 1]++;
				}
			}
		}
		return count;
	}

	@Test
	public void startWithPermissionsOpensFrontCamera() {
		CameraFragment f = startCamera();
		assertNotNull(ReflectionHelpers.getField(f.cameraView, "camera"));
		// Camera id 1 is the one opened at start, the front camera among those Host registers.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void onlyCameraPermissionDecidesStart() {
		Host.addCameras();
		launch(false);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Nothing was granted, so all three permissions are requested together.
		assertEquals(3, request.requestedPermissions.length);
		int denied = PackageManager.PERMISSION_DENIED;
		int granted = PackageManager.PERMISSION_GRANTED;
		// With the camera refused, the toast appears and the menu stays even though the other two
		// are granted.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {denied, granted, granted});
		assertEquals(activity.getString(R.string.camera_no_permission), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
		// Results are matched by permission name, not position. Camera granted in second place is
		// enough to open CameraFragment.
		activity.onRequestPermissionsResult(request.requestCode, new String[] {Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA}, new int[] {denied, granted});
		assertTrue(activity.getCurrentFragment() instanceof CameraFragment);
		// Camera held, storage refused again on a second Start: the held camera still opens it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO);
		activity.onBackPressed();
		pass(1000);
		activity.findViewById(R.id.menu_start).performClick();
		request = shadowOf(activity).getLastRequestedPermission();
		// With camera and audio already held, only storage is requested again. Refusing it still
		// lets CameraFragment open.
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {denied});
		assertTrue(activity.getCurrentFragment() instanceof CameraFragment);
	}

	@Test
	public void cameraFailuresShowTheirDialogsAndStayOnTheMenu() {
		launch(true);
		// No cameras are registered, so the first launch ends in the not-available dialog on the
		// menu.
		assertFailureDialog(R.string.camera_not_available_dialog_message);

		File sp = android.support.v4.os.a.rawResourceFile(activity, R.raw.sp);
		// The returned file is replaced by a directory of the same name. With cameras now present,
		// the next launch ends in the init-failed dialog instead.
		assertTrue(sp.delete() && sp.mkdir());
		Host.addCameras();
		// The first activity is paused before a second one is launched.
		controller.pause();
		launch(true);
		assertFailureDialog(R.string.init_failed_dialog_message);
	}

	private void assertFailureDialog(int message) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(message), shadowOf(dialog).getMessage());
		assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
	}

	@Test
	public void faceIsTrackedAndMustacheDrawnOnIt() throws Exception {
		CameraFragment f = startCamera();
		int[] pixels = effectPixels(frame(f, FACE));
		BoundedRect face = f.faceTracker.getFaceRect();
		// The tracked rectangle matches the face's view box of 160x200 at (160, 220) within 3
		// pixels.
		assertEquals(160, face.x, 3);
		assertEquals(220, face.y, 3);
		assertEquals(160, face.width, 3);
		assertEquals(200, face.height, 3);
		// Dark effect pixels appear only in the lower half of the face, none in the upper.
		assertEquals(0, pixels[0]);
		assertTrue(pixels[1] > 500);

		// A red preview frame (NV21 Y 81, V 240, U 90) shows red, with no channels swapped.
		byte[] red = new byte[640 * 480 * 3 / 2];
		// NV21 holds a full 640x480 Y plane followed by interleaved V and U bytes at half
		// resolution, so the array is 1.5 times the pixel count.
		Arrays.fill(red, 0, 640 * 480, (byte) 81);
		for (int i = 640 * 480; i < red.length; i += 2) {
			red[i] = (byte) 240;
			red[i + 1] = (byte) 90;
		}
		// A corner pixel far from the face shows the frame's own colour.
		int pixel = frame(f, red).getPixel(5, 5);
		assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 20 && Color.blue(pixel) < 20);
	}

	@Test
	public void selectingAPageChangesTheEffect() throws Exception {
		CameraFragment f = startCamera();
		ViewPager pager = (ViewPager) f.getView().findViewById(R.id.camera_effects_pager);
		View container = (View) pager.getParent();
		long now = SystemClock.uptimeMillis();
		float x = container.getWidth() - 1;
		// A tap at the container's right edge, down and up 50 ms apart, is expected to bring the
		// pager to item 2.
		container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		container.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(3);
		// Effect 3 puts dark pixels in both halves of the face, more than 500 each.
		int[] pixels = effectPixels(frame(f, FACE));
		assertTrue(pixels[0] > 500);
		assertTrue(pixels[1] > 500);
	}

	@Test
	public void photoIsSavedWithEffectAndItsThumbnailOpensIt() throws Exception {
		CameraFragment f = startCamera();
		f.getView().findViewById(R.id.camera_photo).performClick();
		// The photo button only arms the capture. The frame sent next is the one saved, and the
		// wait ends when a toast appears.
		sendFrame(f, FACE);
		assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
		assertEquals(activity.getString(R.string.camera_photo_saved), ShadowToast.getTextOfLatestToast());
		List<File> photos = android.support.v4.os.a.listPhotoFiles(activity);
		assertEquals(1, photos.size());
		// The saved photo keeps the effect at the same coordinates as the view, so effectPixels
		// applies to it directly.
		assertTrue(effectPixels(BitmapFactory.decodeFile(photos.get(0).getPath()))[1] > 500);
		pass(1000);
		Bitmap thumb = Bitmap.createBitmap(f.thumbView.getWidth(), f.thumbView.getHeight(), Bitmap.Config.ARGB_8888);
		f.thumbView.draw(new Canvas(thumb));
		// The thumbnail is opaque in its middle and fully transparent at its corner pixel.
		assertEquals(255, Color.alpha(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2)));
		assertEquals(0, Color.alpha(thumb.getPixel(0, 0)));
		f.thumbView.performClick();
		pass(1000);
		assertTrue(activity.getCurrentFragment() instanceof PhotoFragment);
		// The thumbnail opens the saved file, passed under the mediaPath argument.
		assertEquals(photos.get(0).getPath(), activity.getCurrentFragment().getArguments().getString("mediaPath"));
	}

	@Test
	public void photoSaveErrorToastsAndFreesTheButton() throws Exception {
		CameraFragment f = startCamera();
		for (File dir : new File[] {
				new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LiveEffects"),
				activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new File(activity.getFilesDir(), "photos")}) {
			// Each candidate photo directory is replaced by a plain file of the same name. None
			// can hold a photo, so saving fails.
			dir.delete();
			dir.getParentFile().mkdirs();
			assertTrue(dir.createNewFile());
		}
		f.getView().findViewById(R.id.camera_photo).performClick();
		sendFrame(f, FACE);
		assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
		assertEquals(activity.getString(R.string.camera_photo_save_error), ShadowToast.getTextOfLatestToast());
		// After the error toast, photoInProgress is false again, so another photo can be taken.
		assertFalse(f.photoInProgress);
	}

	/** The host's part: the camera's recording profile, as a device has one. */
	private static void addProfile(int cameraId) {
		// Registers a QUALITY_HIGH profile for the camera. It is MPEG-4 with H.264 at 4,000,000
		// bit/s, 30 fps and 1280x720, with AAC audio at 128,000 bit/s, 44,100 Hz and 2 channels.
		ShadowCamcorderProfile.addProfile(cameraId, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
				0, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
				4000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 128000, 44100, 2));
	}

	private static void record(CameraFragment f) {
		// The record button is clicked only after a second of main-looper time has passed.
		pass(1000);
		f.getView().findViewById(R.id.camera_record).performClick();
	}

	@Test
	public void recordingRunsTheRecorderAndBlinksTheButton() throws Exception {
		// The profile is for camera 1, the camera opened at start.
		addProfile(1);
		CameraFragment f = startCamera();
		View button = f.getView().findViewById(R.id.camera_record);
		assertNull(button.getAnimation());
		record(f);
		// The fragment's recorder is read by reflection. It is recording after the first click and
		// released after the second.
		MediaRecorder recorder = ReflectionHelpers.getField(f, "recorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		// While recording, the button carries an animation. Once recording stops the animation is
		// cleared.
		assertNotNull(button.getAnimation());
		frame(f, FACE);
		record(f);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertNull(button.getAnimation());
	}

	@Test
	public void switchChangesCameraButNotWhileRecording() throws Exception {
		// The profile is for camera 0, because recording happens after switching to it.
		addProfile(0);
		CameraFragment f = startCamera();
		// The switch button stays hidden until a first frame has been processed.
		assertEquals(View.INVISIBLE, f.switchButton.getVisibility());
		frame(f, FACE);
		assertEquals(View.VISIBLE, f.switchButton.getVisibility());
		f.switchButton.performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		frame(f, FACE);
		record(f);
		assertTrue(f.recording);
		assertEquals(View.INVISIBLE, f.switchButton.getVisibility());
		// The camera held while recording is kept, so the identity check after the click shows the
		// switch was ignored.
		Object camera = ReflectionHelpers.getField(f.cameraView, "camera");
		pass(1000);
		f.switchButton.performClick();
		assertEquals(camera, ReflectionHelpers.getField(f.cameraView, "camera"));
	}

	@Test
	public void noSwitchWithOneCamera() throws Exception {
		// Registers a single back camera, so there is nothing to switch to.
		Host.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		launch(true);
		CameraFragment f = (CameraFragment) activity.getCurrentFragment();
		frame(f, FACE);
		assertEquals(View.INVISIBLE, f.switchButton.getVisibility());
	}

	private static void dim(CameraFragment f, String text) {
		// Opens the dialog from the recreate button, types into its EditText and confirms. The
		// pass of 100 ms lets the result take effect.
		f.getView().findViewById(R.id.camera_recreate).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pass(100);
	}

	@Test
	public void dimDialogSetsTheColourAndToastsOnBadInput() throws Exception {
		CameraFragment f = startCamera();
		dim(f, "255,0,0,300");
		// With this four-number input, the face centre (240, 320) of the next frame is exactly
		// Color.BLUE.
		assertEquals(Color.BLUE, frame(f, FACE).getPixel(240, 320));
		dim(f, "1,2");
		// Two numbers are rejected with an Exception caught toast, and the dim colour set before
		// is kept.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exception caught"));
		assertEquals(Color.BLUE, f.cameraView.getDimColor());
	}
}
