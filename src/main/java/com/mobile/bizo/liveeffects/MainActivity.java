/*
 * Hosts every screen as a fragment in one container and switches between them in response to
 * callbacks from menu, camera, gallery and media fragments. Startup loads OpenCV, either bundled
 * or through the manager, then starts data downloads and a video thumbnail task. Opening the
 * camera first requests permissions, then tries to show an ad; pendingCamera and adShown gate
 * showCameraIfReady, which also runs again on each resume. Pop-back actions after failed photo or
 * video loads are kept as pending runnables until they run without IllegalStateException, and they
 * are retried in onPostResume. Native init and face detection are static native methods, and
 * waitForInit syncs with an init thread through three atomic flags.
 */
package com.mobile.bizo.liveeffects;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.Toast;

import com.mobile.bizo.adbutton.AppAdButtonData;
import com.mobile.bizo.ads.AdHelper;
import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.common.AsyncTaskHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.common.NetHelper;
import com.mobile.bizo.common.ShareHelper;
import com.mobile.bizo.liveeffects.CameraFragment.CameraFailureReason;
import com.mobile.bizo.moreapps.MoreAppsActivity;
import com.mobile.bizo.moreapps.MoreAppsFragment;
import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class MainActivity extends BaseActivity implements CameraActionCallback, MenuActionCallback, PhotoActionListener, GalleryCallback, FileActionListener {

	/**
	 * Static locks, so they are shared by every instance of this activity.
	 */
	private static final Object pendingPhotoLock = new Object();

	private static final Object pendingVideoLock = new Object();

	/**
	 * Dialog ids are passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_INIT_FAILED = 9234;

	private static final int DIALOG_NO_CAMERA = 9235;

	private static final int DIALOG_DELETE_FILE = 9236;

	/**
	 * One request code covers the whole batch of permissions asked for in onStartClick, not only
	 * the camera.
	 */
	private static final int RC_PERMISSION_REQUEST_CAMERA = 241;

	private BitmapCache thumbCache;

	/**
	 * Holds an action that could not run yet; it is cleared only after it runs without
	 * IllegalStateException.
	 */
	private Runnable pendingPhotoAction;

	private Runnable pendingVideoAction;

	protected TaskManager taskManager;

	protected boolean cameraStarted;

	protected boolean adShown;

	/**
	 * Set by onPermissionsReady and cleared once the camera fragment has been shown.
	 */
	private boolean pendingCamera;

	protected File outputFile;

	protected Thread initThread;

	/**
	 * Read by waitForInit; whenever initRequested is true and initFinished is false, initThread
	 * must be non-null, or join throws NullPointerException.
	 */
	protected AtomicBoolean initRequested = new AtomicBoolean();

	protected AtomicBoolean initFinished = new AtomicBoolean();

	protected AtomicBoolean initSucceeded = new AtomicBoolean();

	/**
	 * Called directly in onCreate when OpenCV is bundled, otherwise later by the manager once it
	 * connects.
	 */
	private BaseLoaderCallback openCvCallback = new OpenCvLoaderCallback(
			this, this);

	public static native void init(String path);

	/**
	 * Spins until initRequested is true, then joins initThread unless init has already finished.
	 * An interrupt ends the wait early, and the method returns whatever initSucceeded holds at
	 * that moment.
	 */
	public final boolean waitForInit(boolean requestInit) {
		while (!initRequested.get()) {}
		if (!initFinished.get()) {
			try {
				initThread.join();
			} catch (InterruptedException e) {}
		}
		return initSucceeded.get();
	}

	public final BitmapCache getThumbCache() {
		return thumbCache;
	}

	public final void setThumbCache(BitmapCache thumbCache) {
		this.thumbCache = thumbCache;
	}

	@Override
	protected boolean isAdsEnabled() {
		return !android.support.v4.os.a.c(getApplicationContext());
	}

	@Override
	protected final void onPurchaseSucceeded(boolean justPurchased,
			boolean wasBackup) {
		super.onPurchaseSucceeded(justPurchased, wasBackup);
		// Walks every tag and hides ads in any fragment that is an AdFragment; tags with no added
		// fragment give null, which fails the instanceof check.
		for (FragmentTag tag : FragmentTag.values()) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag.name());
			if (fragment instanceof AdFragment) {
				((AdFragment) fragment).setAdHidden(true);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// The framework builds each dialog once per id and reuses it. The OK button here has no
		// listener, and the delete dialog's button is wired in onPrepareDialog.
		if (id == DIALOG_INIT_FAILED) {
			return new AlertDialog.Builder(this)
					.setTitle(R.string.init_failed_dialog_title)
					.setMessage(R.string.init_failed_dialog_message)
					.setPositiveButton(android.R.string.ok, null).create();
		} else if (id == DIALOG_NO_CAMERA) {
			return new AlertDialog.Builder(this)
					.setTitle(R.string.init_failed_dialog_title)
					.setMessage(R.string.camera_not_available_dialog_message)
					.setPositiveButton(android.R.string.ok, null).create();
		} else if (id == DIALOG_DELETE_FILE) {
			return new AlertDialog.Builder(this)
					.setMessage(R.string.gallery_delete_dialog_message)
					.setPositiveButton(android.R.string.ok, null)
					.setNegativeButton(android.R.string.cancel, null).create();
		}
		return super.onCreateDialog(id, args);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Binding here, on each showing, lets the click listener get that showing's args bundle
		// with the current file path.
		if (id == DIALOG_DELETE_FILE) {
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
					.setOnClickListener(
							new DeleteFileClickListener(this, args, dialog));
		}
		super.onPrepareDialog(id, dialog, args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("BillingActivity", "called onCreate");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		// Both branches end in openCvCallback: immediately with SUCCESS when bundled, or
		// asynchronously through the manager.
		if (!OpenCVLoader.initDebug()) {
			Log.d("MainActivity",
					"Internal OpenCV library not found. Using OpenCV Manager for initialization");
			OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_1_0, this,
					openCvCallback);
		} else {
			Log.d("MainActivity",
					"OpenCV library found inside package. Using it!");
			openCvCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
		}

		// downloading More Apps and ads data
		MoreAppsActivity.downloadMoreAppsAsync(getApplication(), null);
		AdsWindowActivity.downloadAdsAsync(getApplication(), null);
		taskManager = new TaskManager(this, new TaskListenerAdapter());
		// A null state means first creation; on recreation the fragment manager restores the menu
		// fragment itself, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.add(R.id.fragmentLayout, new MenuFragment(),
					FragmentTag.MENU.name());
			transaction.commit();
			showCookiesInfoDialogIfNecessary();
		}
		((LiveEffectsApp) getApplication()).getAdManager();

		VideoThumbnailTask thumbnailTask = new VideoThumbnailTask(this);
		AsyncTaskHelper.executeAsyncTaskParallel(thumbnailTask);
	}

	@Override
	protected void onDestroy() {
		// Dismisses any task dialog before teardown, while the window still exists.
		if (taskManager != null) {
			taskManager.hideDialog();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showCameraIfReady();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Fragment transactions are allowed again here, so actions that threw while state was
		// saved are retried.
		runPendingPhotoAction();
		runPendingVideoAction();
	}

	/**
	 * Replaces the current fragment and adds the change to the back stack, so Back returns to the
	 * previous screen. commitAllowingStateLoss tolerates a commit after state is saved; an
	 * IllegalStateException still thrown is only logged, and the fragment is not shown.
	 */
	private void showFragment(Fragment fragment, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		t.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
				R.anim.slide_in_left, R.anim.slide_out_right);
		t.replace(R.id.fragmentLayout, fragment, tag);
		t.addToBackStack(tag);
		try {
			t.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			Log.e("MainActivity", "replaceFragment exception", e);
		}
	}

	public final Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
	}

	/**
	 * Runs queued commits at once so getCurrentFragment sees the new fragment; every exception is
	 * swallowed.
	 */
	private void executePendingTransactionsSafely() {
		try {
			getSupportFragmentManager().executePendingTransactions();
		} catch (Exception e) {}
	}

	/**
	 * Returns true only when a non-null action completes. IllegalStateException gives false so the
	 * caller keeps the action pending; other exceptions propagate.
	 */
	private static boolean runSafely(Runnable action) {
		if (action != null) {
			try {
				action.run();
				return true;
			} catch (IllegalStateException e) {
				// can't run the action at this point
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// On the menu without the hide flag, Back opens the non-cancelable rate dialog instead of
		// leaving.
		if (getCurrentFragment() instanceof MenuFragment && !isHideFlagSet()) {
			showRateDialog(false);
		} else {
			super.onBackPressed();
		}
	}

	protected final boolean hasPermission(String permission) {
		return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only the camera result decides. granted starts from the live check and is overwritten by
		// any CAMERA entry in the results, e.g. permissions [CAMERA, RECORD_AUDIO] with results
		// [GRANTED, DENIED] gives true. Empty arrays after a cancel leave the live check in place.
		switch (requestCode) {
			case RC_PERMISSION_REQUEST_CAMERA: {
				// If request is cancelled, the result arrays are empty.
				boolean granted = hasPermission(Manifest.permission.CAMERA);
				if (grantResults.length > 0) {
					for (int i = 0, size = Math.min(permissions.length, grantResults.length); i < size; ++i) {
						if (permissions[i].equals(Manifest.permission.CAMERA)) {
							granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
						}
					}
				}
				if (granted) {
					onPermissionsReady();
				} else {
					// camera permission denied
					Toast.makeText(
							getApplicationContext(),
							R.string.camera_no_permission,
							Toast.LENGTH_LONG).show();
				}
				return;
			}
		}
	}

	@Override
	public final void onStartClick() {
		// Collects only the permissions still missing; if none are missing, the camera flow goes
		// on without a request.
		List<String> requestPermissions = new ArrayList<>();
		for (String permission : new String[] {
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
		}) {
			if (!hasPermission(permission)) {
				requestPermissions.add(permission);
			}
		}
		if (requestPermissions.isEmpty()) {
			onPermissionsReady();
		} else {
			requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), RC_PERMISSION_REQUEST_CAMERA);
		}
	}

	/**
	 * If an ad is shown, adShown blocks the camera, and showCameraIfReady does nothing until
	 * adShown is false again. The thumbnail cache is cleared before new captures.
	 */
	private void onPermissionsReady() {
		pendingCamera = true;
		adShown = AdHelper.showFirstAvailableAd(new AdClosedCallback(this),
				((LiveEffectsApp) getApplication()).getAdManager(), this);
		if (thumbCache != null) {
			thumbCache.clear();
		}
		showCameraIfReady();
	}

	/**
	 * Needs both the pending request and no ad showing. Clearing pendingCamera afterwards stops a
	 * later resume from pushing a second camera fragment.
	 */
	protected final synchronized boolean showCameraIfReady() {
		if (pendingCamera && !adShown) {
			showFragment(createCameraFragment(),
					FragmentTag.CAMERA.name());
			executePendingTransactionsSafely();
			pendingCamera = false;
			return true;
		}
		return false;
	}

	/**
	 * Subclass hook for a different camera fragment type.
	 */
	protected CameraFragment createCameraFragment() {
		return new CameraFragment();
	}

	@Override
	public final void onGalleryClick() {
		showFragment(new GalleryFragment(), FragmentTag.GALLERY.name());
	}

	@Override
	public final void onHelpClick() {
		// Does nothing unless an unlock is needed.
		if (isUnlockNeeded()) {
			LiveEffectsApp application = (LiveEffectsApp) getApplication();
			showUpgradeToFullVersionWithUnlockDialog(LiveEffectsApp.getProVersionKey(), true, null, application.getAppId());
		}
	}

	@Override
	public final void onLikeClick(MenuFragment fragment) {
		AppAdButtonData adButton = fragment.getAdButton();
		// Uses the ad button's page if one exists. Otherwise the fallback page opens only when
		// some activity can handle the intent, which avoids ActivityNotFoundException.
		if (adButton != null) {
			NetHelper.showPage(this, adButton.getUrl());
		} else {
			Uri uri = Uri.parse("http://facebook.com/ExampleApps");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			PackageManager packageManager = getPackageManager();
			List<ResolveInfo> activities = packageManager
					.queryIntentActivities(intent, 0);
			boolean isIntentSafe = activities.size() > 0;
			if (isIntentSafe) {
				startActivity(intent);
			}
		}
	}

	@Override
	public final void onRateAppClick() {
		showRateDialog(true);
	}

	/**
	 * Non-cancelable (from Back) installs a RatingListener; cancelable (from the menu) clears it.
	 * The same flag, inverted, goes to the dialog call.
	 */
	private void showRateDialog(boolean cancelable) {
		if (!cancelable) {
			setOnRateListener(new RatingListener(this));
		} else {
			setOnRateListener(null);
		}
		showRateAndFeedbackDialog(getString(R.string.rate_message),
				getString(R.string.rate_low), 3, 2000,
				getString(R.string.rate_hide_button),
				getString(R.string.rate_rate_button), !cancelable,
				createFeedbackDatabaseCallback("liveeffects", new FeedbackLogCallback()));
	}

	@Override
	public final void onMoreAppsClick() {
		showFragment(new MoreAppsFragment(), FragmentTag.MORE_APPS.name());
		executePendingTransactionsSafely();
	}

	@Override
	public final void onCameraFailed(CameraFailureReason type) {
		// Only the two known reasons show a dialog; in every case the camera fragment is popped
		// off the back stack.
		if (type == CameraFailureReason.INIT_FAILED) {
			showDialog(DIALOG_INIT_FAILED);
		} else if (type == CameraFailureReason.NO_CAMERA) {
			showDialog(DIALOG_NO_CAMERA);
		}
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public final void processPhoto(Bitmap bitmap, StringCallback ready) {
		// Posts the save to the UI thread whatever thread calls it, passing the ready callback
		// through.
		runOnUiThread(new SaveImageRunnable(this, bitmap, ready));
	}

	@Override
	public final void onResultReady(GalleryItem item) {
		showMedia(item);
	}

	@Override
	public final void onItemSelected(GalleryItem item) {
		showMedia(item);
	}

	/**
	 * The fragment reads the file path from the "mediaPath" argument; the item also supplies the
	 * back-stack tag.
	 */
	private void showMedia(GalleryItem item) {
		Fragment fragment = item.createFragment();
		Bundle b = new Bundle();
		b.putString("mediaPath", item.file.getAbsolutePath());
		fragment.setArguments(b);
		showFragment(fragment, item.fragmentTag().name());
	}

	@Override
	public final void delete(File file) {
		// The path travels in the dialog args to onPrepareDialog, which gives them to the delete
		// listener.
		Bundle dialogArgs = new Bundle();
		dialogArgs.putString("deleteFilePath", file.getAbsolutePath());
		showDialog(DIALOG_DELETE_FILE, dialogArgs);
	}

	@Override
	public final void share(File file) {
		Uri uri = Uri.fromFile(file);
		String title = getString(R.string.app_name);
		String message = getString(R.string.share_text, title);
		Intent otherShareIntent = ShareHelper.getOtherShareOption(this, uri,
				title, message).intent;
		// A toast is the only result when no share option is found.
		if (otherShareIntent != null) {
			Intent shareIntent = Intent.createChooser(otherShareIntent, null);
			startActivity(shareIntent);
		} else {
			Toast.makeText(this, R.string.share_app_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onPhotoLoadFailed() {
		Toast.makeText(this, R.string.photo_loading_error, Toast.LENGTH_LONG)
				.show();
		// Pops with a delay; if the pop is not allowed now, the action waits for onPostResume.
		pendingPhotoAction = new PopBackStackDelayedRunnable(this);
		runPendingPhotoAction();
	}

	/**
	 * Guarded by pendingPhotoLock, separate from the video lock, so photo and video actions do not
	 * block each other.
	 */
	private void runPendingPhotoAction() {
		synchronized (pendingPhotoLock) {
			if (runSafely(pendingPhotoAction)) {
				pendingPhotoAction = null;
			}
		}
	}

	@Override
	public final void onDeleteFileRequested(File file) {
		Bundle bundle = new Bundle();
		bundle.putString("deleteFilePath", file.getAbsolutePath());
		showDialog(DIALOG_DELETE_FILE, bundle);
	}

	@Override
	public final void onShareFileRequested(File file) {
		String[] paths = {file.getAbsolutePath()};
		String[] mimeTypes = {"video/*"};
		// The file is scanned first; sharing is left to the listener that gets the scan result.
		MediaScannerConnection.scanFile(this, paths, mimeTypes,
				new ShareScanListener(this, "video/*"));
	}

	@Override
	public final void onPlaybackFailed() {
		Toast.makeText(this, R.string.video_loading_error, Toast.LENGTH_LONG)
				.show();
		// Same pending pattern as photos, but the pop is not delayed.
		pendingVideoAction = new PopBackStackRunnable(this);
		runPendingVideoAction();
	}

	private void runPendingVideoAction() {
		synchronized (pendingVideoLock) {
			if (runSafely(pendingVideoAction)) {
				pendingVideoAction = null;
			}
		}
	}

	/**
	 * Names serve as fragment and back-stack tags; onPurchaseSucceeded walks all values.
	 */
	public static enum FragmentTag {
		MENU, CAMERA, GALLERY, MORE_APPS, GALLERY_PHOTO, GALLERY_VIDEO;
	}

	/**
	 * static synchronized locks the class, so the two detection calls never run at the same time.
	 */
	public static synchronized native Double[] detectFacesBoxes(long address);

	public static synchronized native Double[] detectFaceInBox(long address, int x, int y,
			int width, int height);

}
