/*
 * Runs the camera screen: it starts the preview once the host activity has initialised, tracks
 * face landmarks and mouth and eyebrow gestures on each frame, passes landmarks and the selected
 * effect to the camera view, and takes photos and videos. The camera view drives it through
 * onCameraViewStarted, processFrame and onCameraViewStopped, while listener classes in the package
 * read and write its package-visible fields such as lastClickTime, recording and cameraIndex. A
 * photo goes from takePhoto through a one-shot frame callback to onPhotoCaptured, the host's
 * processPhoto, PhotoSaveListener and postResult; a video runs from toggleRecording to
 * stopRecording, which saves a thumbnail and also calls postResult.
 */
package com.mobile.bizo.liveeffects;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.CamcorderProfile;
import android.media.MediaActionSound;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;

public class CameraFragment extends AdFragment implements FrameProcessor {
    /**
     * What caused camera failure.
     */
    public enum CameraFailureReason {
        INIT_FAILED,
        NO_CAMERA
    }

    /**
     * Narrows the host activity to MainActivity; the cast throws ClassCastException if the
     * fragment sits in any other kind of activity.
     */
    @Override
    protected final MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }
    /**
     * Host activity as set in onAttach, which fails unless the activity implements
     * CameraActionCallback; it receives camera failures and the photos to save.
     */
    protected CameraActionCallback actionCallback;

    /**
     * The surface view that contains camera preview.
     */
    protected JavaCameraViewPortrait cameraView;
    /**
     * Adapter over the effect ids; stays null when the effect registry could not be created.
     */
    protected ImagePagerAdapter effectsAdapter;
    private ViewPager effectsPager;
    protected RoundedThumbnailView thumbView;
    /**
     * Layout that contains ad view.
     */
    protected ViewGroup adLayout;
    /**
     * Main camera actions have been initialized in onCreateView().
     */
    private boolean cameraInitialized;
    /**
     * Camera has been started and onCameraViewStarted() callback has been
     * called.
     */
    protected boolean cameraStarted;
    /**
     * The camera view is ready for use.
     */
    private boolean cameraReady;
    /**
     * Face tracker that finds face landmarks on the camera frames.
     */
    protected FaceTracker faceTracker;
    /**
     * List of camera ids (e.g. 0, 1).
     */
    protected List cameraIds = new ArrayList();
    /**
     * Index of the used camera in cameraIds.
     */
    protected int cameraIndex;
    /**
     * Video recording is started.
     */
    protected boolean recording;
    /**
     * Taking a photo is in progress (it is being saved to a file).
     */
    protected boolean photoInProgress;
    /**
     * Timestamp of last button click.
     */
    protected long lastClickTime;
    /**
     * Recorder used for video recording.
     */
    private MediaRecorder recorder;
    /**
     * Output file of the current recording and its thumbnail file, both chosen in createRecorder
     * and used by stopRecording.
     */
    private File videoFile;
    private File thumbFile;
    /**
     * Bitmap with a photo.
     */
    protected Bitmap photoBitmap;
    /**
     * First camera frame has been received.
     */
    protected boolean firstFrameSeen;
    /**
     * Manages applying effects.
     */
    private EffectRegistry effectManager;
    /**
     * List of effect managers applied on the camera frame.
     */
    private List effectList = new LinkedList();
    /**
     * Computes the sample size of a thumbnail. Used for quick display of a
     * thumbnail after taking photo or video.
     */
    private SampleSizeCalculator sampleSizeCalculator;
    /**
     * Frame matrices allocated in onCameraViewStarted, replaced by each incoming frame in
     * processFrame and released in onCameraViewStopped.
     */
    private Mat rgbFrame;
    private Mat grayFrame;
    /**
     * Device frame size, used for calculating video size.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Detected landmarks from the frame.
     */
    private Point[] landmarks;
    /**
     * Plays shutter and video recording sounds.
     */
    private MediaActionSound shutterSound;
    /**
     * Set once the face has passed the start-up check in processFrame; until then frameCount
     * counts frames with landmarks and validFaceFrames counts consecutive frames whose face
     * rectangle lies inside the frame.
     */
    private boolean faceTracked;
    private int frameCount = 0;
    private int validFaceFrames = 0;
    /**
     * Gesture state of the previous frame, compared with the current one to tell when a gesture
     * starts or ends.
     */
    private boolean wasMouthOpen = false;
    /**
     * Running mean of the mouth ratio over the first three tracked frames, with mouthSamples
     * counting how many went in; the eyebrow fields below work the same way.
     */
    private float mouthRatioBaseline = 0;
    private int mouthSamples = 0;
    private boolean wereEyebrowsRaised = false;
    private float eyebrowRatioBaseline = 0;
    private int eyebrowSamples = 0;
    protected View switchButton;
    protected View recordButton;
    private Button recreateButton;
    private View photoButton;
    /**
     * Recording needs API 21 or newer, which createRecorder relies on for the surface video
     * source.
     */
    protected static boolean isRecordingSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_camera, container, false);
        cameraView = (JavaCameraViewPortrait) root.findViewById(R.id.camera_view);
        cameraView.setOnCameraNotConnectedCallback(new NoCameraFailureListener(this));
        cameraView.setCvCameraViewListener(this);
        recreateButton = (Button) root.findViewById(R.id.camera_recreate);
        recreateButton.setOnClickListener(new ActionClickListener(this));
        recreateButton.setVisibility(View.INVISIBLE);
        recordButton = root.findViewById(R.id.camera_record);
        recordButton.setOnClickListener(new DebouncedClickListener(this));
        photoButton = root.findViewById(R.id.camera_photo);
        photoButton.setOnClickListener(new PhotoButtonListener(this));
        switchButton = root.findViewById(R.id.camera_switch);
        switchButton.setOnClickListener(new SwitchCameraListener(this));
        effectsPager = (ViewPager) root.findViewById(R.id.camera_effects_pager);
        // A limit of 256 × 256 = 65,536 pixels for the quick thumbnail shown after a photo or
        // video.
        final long bitmapSizeLimit = 256 * 256;
        sampleSizeCalculator = new MaxPixelsSampleSizeCalculator(bitmapSizeLimit);
        thumbView = (RoundedThumbnailView) root.findViewById(R.id.camera_thumb);
        adLayout = (ViewGroup) root.findViewById(R.id.camera_ad_layout);
        if (adLayout != null) {
            // If loadBanner returns false the ad space stays invisible; otherwise AdLoadListener
            // shows or hides it once the load finishes.
            if (!loadBanner(getApp().getBannerAdUnitId(), adLayout)) {
                adLayout.setVisibility(View.INVISIBLE);
            }
        }
        // MediaActionSound needs API 16; below that shutterSound stays null and playShutterSound
        // does nothing.
        if (Build.VERSION.SDK_INT >= 16) {
            shutterSound = new MediaActionSound();
        }

        // onAttach has already run, so actionCallback is set when either failure branch below
        // reports to the host.
        final boolean initSuccess = ((MainActivity) getActivity()).waitForInit(true);
        if (initSuccess) {
            cameraInitialized = true;
            faceTracker = new FaceTracker(20);
            try {
                effectManager = createEffectManager();
                effectManager.selectEffect((MainActivity) getActivity(), 0);
                final int screenWidth = getResources().getDisplayMetrics().widthPixels;
                final ViewGroup.LayoutParams layoutParams = effectsPager.getLayoutParams();
                // Example: on a 1080-pixel-wide screen the pager is 324 pixels wide, with a page
                // margin of 10 pixels (10.8 truncated).
                layoutParams.width = (int) (screenWidth * 0.30f);
                effectsPager.setLayoutParams(layoutParams);
                effectsAdapter = new ImagePagerAdapter(getActivity(), effectManager.getEffectIds());
                effectsPager.setOnPageChangeListener(new CameraPageChangeListener(this));
                effectsPager.setAdapter(effectsAdapter);
                effectsPager.setOffscreenPageLimit(8);
                effectsPager.setPageMargin((int) (screenWidth * 0.01f));
                // Turning off child clipping lets neighbouring effect pages be drawn outside the
                // narrow pager's bounds.
                effectsPager.setClipChildren(false);
                // Only a successfully created registry is added, so after an IOException
                // processFrame applies no effect.
                effectList.add(effectManager);
            } catch (IOException e) {
                // effectManager and effectsAdapter are left null, which the null checks in
                // onPause, onResume and onDestroyView allow for.
                Log.e("test", "Error while preparing effect manager", e);
                effectManager = null;
                effectsAdapter = null;
            }
            // Front camera first, then back, so with both present index 0 is the front camera; a
            // missing one is skipped.
            Integer[] potentialIds = new Integer[] {
                    CameraBridgeViewLive.getFirstFrontCameraId(),
                    CameraBridgeViewLive.getFirstBackCameraId()
            };
            for (Integer cameraId : potentialIds) {
                if (cameraId != null) {
                    cameraIds.add(cameraId);
                }
            }
            if (cameraIds.size() > 0) {
                // Restores the index that onSaveInstanceState wrote under the same key.
                cameraIndex = savedInstanceState != null ? savedInstanceState.getInt(
                        "cameraIdIndex", 0) : 0;
                cameraView.setCameraIndex((Integer) cameraIds.get(cameraIndex));
                cameraView.setResolution(1280, 720);
                cameraView.enableView();
                // cameraReady is set only here, so onResume re-enables the view only after a
                // camera was actually chosen.
                cameraReady = true;
            } else {
                // no cameras detected on this device
                actionCallback.onCameraFailed(CameraFailureReason.NO_CAMERA);
            }
        } else {
            // initialization failed
            actionCallback.onCameraFailed(CameraFailureReason.INIT_FAILED);
        }
        // onCreateView runs on the UI thread, so the controls are updated directly.
        updateControls(false);
        refreshControls(false);
        return root;
    }
    /**
     * Creates an effect manager.
     * @return new EffectManager.
     * @throws IOException
     */
    protected EffectRegistry createEffectManager() throws IOException {
        // Subclasses can override this to supply another registry.
        return new com.mobile.bizo.mustacheCameraFX.MustacheCatalog();
    }
    /**
     * Called when recording video button is clicked and performs starting or
     * stopping recording, depending on its current state.
     */
    protected final void toggleRecording() {
        // Below API 21 nothing happens apart from refreshing the controls.
        if (isRecordingSupported()) {
            if (recording) {
                stopRecording();
            } else {
                // frameWidth and frameHeight come from onCameraViewStarted, so the video is sized
                // from the running preview.
                recorder = createRecorder(frameWidth, frameHeight);
                // A null recorder means prepare failed; recording stays false and nothing else
                // changes.
                if (recorder != null) {
                    resetThumbnail();
                    // The recorder is attached to the camera view before start, and recording is
                    // set only after start returns.
                    cameraView.setRecorder(recorder);
                    recorder.start();
                    recording = true;
                    playShutterSound(MediaActionSound.START_VIDEO_RECORDING);
                }
            }
        }
        // Runs whether or not recording changed, so the controls always match the current state.
        updateControls(false);
        refreshControls(false);
    }
    /**
     * Called when taking a photo button is clicked.
     */
    protected final void takePhoto() {
        // Only clears the thumbnail and registers a one-shot callback; the photo itself arrives
        // later through PhotoFrameCallback and onPhotoCaptured.
        resetThumbnail();
        cameraView.setOnFrameProcessedCallback(new PhotoFrameCallback(this));
    }
    /**
     * Shows a dialog that lets the dim color be changed (debugging
     * functionality). The value is entered as alpha,red,green,blue.
     */
    protected final void showDimColorDialog() {
        // set configured dim color to existing dialog text field
        final EditText dimText = new EditText(getActivity());
        String dimStr = "";
        if (cameraView != null) {
            int dimColor = cameraView.getDimColor();
            // Example: an opaque black dim color gives "255,0,0,0"; with no camera view the field
            // starts empty.
            dimStr = Color.alpha(dimColor) + "," + Color.red(dimColor) + "," + Color.green(dimColor)
                    + "," + Color.blue(dimColor);
        }
        dimText.setText(dimStr);
        // OK hands the text to DimColorDialogListener, which parses and clamps it; Cancel only
        // closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("Dim color")
                .setMessage("Format: alpha,red,green,blue. Each value between 0 and 255.")
                .setView(dimText)
                .setPositiveButton(android.R.string.ok, new DimColorDialogListener(this, dimText))
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreateView so the same camera is chosen after the fragment is recreated.
        outState.putInt("cameraIdIndex", cameraIndex);
    }
    @Override
    protected final boolean loadBanner(String adUnitId, ViewGroup parent) {
        boolean res = super.loadBanner(adUnitId, parent);
        // The listener is attached only after a successful load request, so from then on the ad
        // layout's visibility follows the load result.
        if (adView != null && res == true) {
            adView.setAdListener(new AdLoadListener(this));
        }
        return res;
    }
    @Override
    protected final void updateAdVisibility(boolean forceHide) {
        super.updateAdVisibility(forceHide);
        if (adLayout != null) {
            // INVISIBLE keeps the ad layout's space in the screen layout, unlike GONE.
            adLayout.setVisibility(forceHide ? View.INVISIBLE : View.VISIBLE);
        }
    }
    @SuppressLint("NewApi")
    private boolean playShutterSound(int type) {
        // Returns false when there is no sound player, that is below API 16 or after onDestroyView
        // released it.
        boolean res = false;
        if (shutterSound != null && Build.VERSION.SDK_INT >= 16) {
            shutterSound.play(type);
            res = true;
        }
        return res;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cameraView != null) {
            cameraView.disableView();
            cameraView.clearLandmarks();
            cameraView.setLandmarks(null, null);
        }
        if (effectManager != null) {
            effectManager.release();
        }
        if (effectsPager != null) {
            effectsPager.setAdapter(null);
        }
        if (shutterSound != null && Build.VERSION.SDK_INT >= 16) {
            shutterSound.release();
            // Nulled so later playShutterSound calls find no player and return false.
            shutterSound = null;
        }
    }
    /**
     * Called when a photo is taken from the camera view.
     */
    protected final void onPhotoCaptured(Bitmap bmp) {
        // Stays true until PhotoSaveListener clears it, and PhotoButtonListener ignores clicks
        // meanwhile.
        photoInProgress = true;
        // photoBitmap is reused when the size matches; a different size, e.g. after switching to a
        // camera with another resolution, recycles it and allocates a new one in the frame's
        // config.
        if (photoBitmap == null || photoBitmap.getWidth() != bmp.getWidth()
                || photoBitmap.getHeight() != bmp.getHeight()) {
            if (photoBitmap != null) {
                photoBitmap.recycle();
            }
            photoBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        }
        // The frame is copied into the fragment's own photoBitmap, which is what the host
        // receives.
        final Canvas c = new Canvas(photoBitmap);
        c.drawBitmap(bmp, new Matrix(), null);
        try {
            // Detaches the canvas from the bitmap; any exception from this is ignored.
            c.setBitmap(null);
        } catch (Exception e) {
        }
        actionCallback.processPhoto(photoBitmap, new PhotoSaveListener(this));
        if (!recording) {
            playShutterSound(MediaActionSound.SHUTTER_CLICK);
        }
    }

    /**
     * Builds a small bitmap for thumbView and posts ProcessBitmapTask to the UI thread; with no
     * thumbnail view or no bitmap nothing is posted.
     */
    protected final void postResult(Bitmap bmp, GalleryItem item, boolean isVideo,
            boolean recycleBitmap) {
        if (thumbView != null && bmp != null) {
            // Example: if the calculator returns 4 for a 1280 × 720 bitmap, the thumbnail becomes
            // 320 × 180; a sample size of 1 keeps the bitmap unscaled.
            final int sampleSize = sampleSizeCalculator.computeSampleSize(bmp.getWidth(), bmp.getHeight());
            Bitmap sampledBitmap;
            if (sampleSize > 1) {
                sampledBitmap = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / sampleSize,
                        bmp.getHeight() / sampleSize, false);
            } else {
                sampledBitmap = bmp;
            }
            // copy the bitmap if it is going to be recycled and was not scaled
            if (recycleBitmap && bmp == sampledBitmap) {
                // The copy is immutable and keeps the source's config.
                sampledBitmap = bmp.copy(bmp.getConfig(), false);
            }
            ((MainActivity) getActivity()).runOnUiThread(new ProcessBitmapTask(this,
                    sampledBitmap, recycleBitmap, bmp, isVideo, item));
        }
    }
    /**
     * Clears the thumbnail preview.
     */
    protected final void resetThumbnail() {
        if (thumbView != null) {
            thumbView.clear();
        }
    }
    /**
     * Creates a new instance of video recorder.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MediaRecorder createRecorder(int surfaceWidth, int surfaceHeight) {
        MediaRecorder recorder = null;
        if (isRecordingSupported()) {
            recorder = new MediaRecorder();
            // Audio is captured only with RECORD_AUDIO granted; without it the recorder is
            // video-only and none of the audio settings below are applied.
            final boolean hasRecordAudioPermission = ((MainActivity) getActivity())
                    .hasPermission(Manifest.permission.RECORD_AUDIO);
            // MediaRecorder needs its sources set before the output format, the format before size
            // and encoders, and prepare last, which is the order kept here.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            if (hasRecordAudioPermission) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            int quality = CamcorderProfile.QUALITY_HIGH;
            // Uses the high-quality profile of the active camera, falling back to the default
            // camera's profile when none is returned.
            CamcorderProfile profile = CamcorderProfile.get(
                    (Integer) cameraIds.get(cameraIndex), quality);
            if (profile == null) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            }
            Log.i("test", "QualityHigh profile: frameWidth=" + profile.videoFrameWidth
                    + ", frameHeight=" + profile.videoFrameHeight + ", bitrate="
                    + profile.videoBitRate);
            // adjust video size to match on-screen frame size and limit to
            // reasonable maximum
            final int MAX_PIXELS = 1280 * 720;
            // Example: a 1920 × 1080 frame has 2.25 times the pixel limit, so scale is 1.5 and the
            // video is 1280 × 720; frames at or below the limit keep scale 1 and their own size.
            double scale = Math.sqrt(Math.max(1.0f, surfaceWidth * surfaceHeight
                    / (float) MAX_PIXELS));
            profile.videoFrameWidth = (int) (surfaceWidth / scale);
            profile.videoFrameHeight = (int) (surfaceHeight / scale);
            Log.i("test", "profile modified: frameWidth=" + profile.videoFrameWidth
                    + ", frameHeight=" + profile.videoFrameHeight + ", bitrate="
                    + profile.videoBitRate);
            recorder.setOutputFormat(profile.fileFormat);
            recorder.setVideoFrameRate(profile.videoFrameRate);
            recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            recorder.setVideoEncodingBitRate(profile.videoBitRate);
            recorder.setVideoEncoder(profile.videoCodec);
            if (hasRecordAudioPermission) {
                recorder.setAudioEncodingBitRate(profile.audioBitRate);
                recorder.setAudioChannels(profile.audioChannels);
                recorder.setAudioSamplingRate(profile.audioSampleRate);
                recorder.setAudioEncoder(profile.audioCodec);
            }
            // The thumbnail file is derived from the video file; stopRecording writes both.
            videoFile = android.support.design.internal.VideoFiles.newVideoFile(getActivity());
            thumbFile = android.support.design.internal.VideoFiles.thumbnailFile(getActivity(), videoFile);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            try {
                recorder.prepare();
            } catch (Exception e) {
                Log.e("test", "recorder exception", e);
                // On a failed prepare, the recorder is released, null is returned and
                // toggleRecording leaves recording false.
                recorder.release();
                recorder = null;
            }
        }
        return recorder;
    }
    private void stopRecording() {
        // Detached before stop so the camera view no longer feeds the recorder.
        cameraView.setRecorder(null);
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, which
            // the catch below handles.
            recorder.stop();
            playShutterSound(MediaActionSound.STOP_VIDEO_RECORDING);
            // On success a thumbnail is built from the finished file, saved to thumbFile, shown
            // via postResult with recycling allowed, and the video is registered with the media
            // scanner.
            Bitmap thumb = VideoThumbnailTask.createThumbnail(videoFile);
            VideoThumbnailTask.saveBitmap(thumb, thumbFile);
            postResult(thumb, new VideoGalleryItem(videoFile, thumbFile), true, true);
            // Allow video file to be scanned
            FileHelper.scanMedia((MainActivity) getActivity(), videoFile);
        } catch (RuntimeException stopException) {
            // if stop() failed the file is invalid and needs to be deleted
            Log.e("test", "recorder stop has failed");
            videoFile.delete();
        } finally {
            // Runs on both paths so the recorder is always released before recording is cleared.
            releaseRecorder();
        }
        recording = false;
    }
    private void releaseRecorder() {
        // Any exception from release is swallowed.
        try {
            recorder.release();
            recorder = null;
        } catch (Exception releaseException) {
            // do nothing
        }
    }
    /**
     * Sets the displayed effect.
     */
    protected final void selectEffect(int number) {
        // Needs effectManager, which exists only when onCreateView created the registry without an
        // IOException.
        effectManager.selectEffect(getActivity(), number);
    }
    /**
     * Lets the camera listeners run the control update; it always runs on the
     * calling thread.
     */
    static void requestUpdateControls(CameraFragment fragment, boolean uiThread) {
        fragment.updateControls(false);
    }
    /**
     * Runs the control update task, on the UI thread if requested.
     */
    private void updateControls(final boolean uiThread) {
        final Runnable hintTask = new BlinkHintTask(this);
        // uiThread is true when called from the camera callbacks; if the activity is gone the task
        // is dropped, and with false it runs at once on the caller.
        if (uiThread) {
            final MainActivity activity = ((MainActivity) getActivity());
            if (activity != null) {
                activity.runOnUiThread(hintTask);
            }
        } else {
            hintTask.run();
        }
    }
    /**
     * Lets the camera listeners run the control refresh; it always runs on the
     * calling thread.
     */
    static void requestRefreshControls(CameraFragment fragment, boolean uiThread) {
        fragment.refreshControls(false);
    }
    /**
     * Runs the control visibility update, on the UI thread if requested.
     */
    final void refreshControls(final boolean uiThread) {
        // Same dispatch as updateControls, but for the VisibilityUpdater task.
        final Runnable visibilityTask = new VisibilityUpdater(this);
        if (uiThread) {
            final MainActivity activity = ((MainActivity) getActivity());
            if (activity != null) {
                activity.runOnUiThread(visibilityTask);
            }
        } else {
            visibilityTask.run();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (cameraView != null) {
            // Stops the preview; onResume re-enables it only if cameraReady.
            cameraView.disableView();
        }
        if (effectManager != null) {
            // prepare() on pause is paired with start() in onResume.
            effectManager.prepare();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null && cameraReady) {
            cameraView.enableView();
        }
        if (effectManager != null) {
            effectManager.start();
        }
    }
    @Override
    public final void onCameraViewStarted(int width, int height) {
        // New matrices for this camera session; onCameraViewStopped releases them.
        grayFrame = new Mat();
        rgbFrame = new Mat();
        // The preview size is kept for createRecorder, which sizes the video from it.
        frameWidth = width;
        frameHeight = height;
        cameraStarted = true;
        updateControls(true);
        refreshControls(true);
    }
    @Override
    public final void onCameraViewStopped() {
        grayFrame.release();
        rgbFrame.release();
        // An active recording is finished here so its file is closed and posted before the camera
        // stops.
        if (recording) {
            stopRecording();
        }
        cameraStarted = false;
        // Resetting firstFrameSeen makes SwitchCameraListener wait for a new frame and lets
        // processFrame refresh the controls again.
        firstFrameSeen = false;
        updateControls(true);
        refreshControls(true);
    }
    /**
     * Vertical gap between two landmarks divided by faceWidth, so the value does not depend on how
     * large the face is in the frame; needs at least 67 landmarks.
     */
    private float mouthRatio(Point[] landmarks) {
        return (float) (landmarks[66].y - landmarks[51].y) / faceWidth(landmarks);
    }
    /**
     * Mean of two vertical gaps between landmark pairs, divided by faceWidth like mouthRatio.
     */
    private float eyebrowRatio(Point[] landmarks) {
        return (float) (landmarks[37].y - landmarks[19].y
                + (landmarks[44].y - landmarks[24].y))
                / 2f
                / faceWidth(landmarks);
    }
    /**
     * Horizontal distance between the midpoint of landmarks 42 and 45 and the midpoint of
     * landmarks 36 and 39; e.g. midpoints at x=300 and x=200 give 100.
     */
    private static float faceWidth(Point[] landmarks) {
        return (float) ((landmarks[45].x + landmarks[42].x) / 2.0 - (landmarks[39].x + landmarks[36].x) / 2.0);
    }
    /**
     * Called on every frame captured from the camera.
     */
    @Override
    public final Mat processFrame(CameraFrame inputFrame) {
        final long frameStartTime = System.nanoTime();
        // Only the first frame after a start or a camera switch triggers a control refresh, posted
        // to the UI thread.
        if (firstFrameSeen == false) {
            firstFrameSeen = true;
            refreshControls(true);
        }
        // The matrices from the input frame replace the fields for this frame.
        rgbFrame = inputFrame.getRgba();
        grayFrame = inputFrame.getGray();
        boolean mouthOpen = false;
        boolean eyebrowsRaised = false;
        // Without a successful init there is no tracker, so frames are returned without tracking
        // or effects.
        if (cameraInitialized) {
            landmarks = faceTracker.track(grayFrame, frameStartTime);
            if (landmarks != null) {
                // reduce number of false-positives by checking face rect in
                // first frames
                if (!faceTracked) {
                    frameCount++;
                    BoundedRect faceRect = faceTracker.getFaceRect();
                    float frameWidth = rgbFrame.width();
                    float frameHeight = rgbFrame.height();
                    // Example: three frames in a row with the rectangle fully inside the frame set
                    // faceTracked; a frame outside resets validFaceFrames to 0, and after 10
                    // frames faceTracked is set regardless.
                    boolean withinBounds = faceRect.x >= 0 && faceRect.y >= 0
                            && faceRect.x + faceRect.width <= frameWidth
                            && faceRect.y + faceRect.height <= frameHeight;
                    validFaceFrames = withinBounds ? validFaceFrames + 1 : 0;
                    faceTracked = frameCount >= 10 || validFaceFrames >= 3;
                }
                if (faceTracked) {
                    // The first three tracked frames only build the baseline, so no gesture is
                    // reported yet; e.g. ratios 0.10, 0.12 and 0.11 give a mean baseline of 0.11.
                    if (mouthSamples < 3) {
                        mouthRatioBaseline = (mouthRatioBaseline * mouthSamples + mouthRatio(landmarks))
                                / (mouthSamples + 1);
                        mouthSamples++;
                    } else {
                        // With a baseline of 0.11 the mouth counts as open above 0.1485, that is
                        // 35% over the baseline.
                        mouthOpen = mouthRatio(landmarks) > mouthRatioBaseline * 1.35f;
                        Log.i("gestureTest", "mouth ratio="
                                + (mouthRatio(landmarks) / mouthRatioBaseline));
                    }
                    if (eyebrowSamples < 3) {
                        eyebrowRatioBaseline = (eyebrowRatioBaseline * eyebrowSamples + eyebrowRatio(landmarks))
                                / (eyebrowSamples + 1);
                        eyebrowSamples++;
                    } else {
                        // Eyebrows count as raised 10% over the baseline, e.g. above 0.22 for a
                        // baseline of 0.20.
                        eyebrowsRaised = eyebrowRatio(landmarks) > eyebrowRatioBaseline * 1.10f;
                        Log.i("gestureTest", "eyebrows ratio="
                                + (eyebrowRatio(landmarks) / eyebrowRatioBaseline));
                    }
                }
            } else {
                // Losing the face clears the check and both baselines, so a returning face is
                // validated and calibrated again.
                faceTracked = false;
                frameCount = 0;
                validFaceFrames = 0;
                mouthSamples = 0;
                mouthRatioBaseline = 0;
                eyebrowSamples = 0;
                eyebrowRatioBaseline = 0;
            }
            // Landmarks are cleared and set again on every frame, also when they are null.
            cameraView.clearLandmarks();
            cameraView.setLandmarks(landmarks, faceTracker.getFaceRect());
            // effectList holds only the registry added in onCreateView, or nothing when that
            // failed.
            for (Object o : effectList) {
                final EffectRegistry registry = (EffectRegistry) o;
                if (registry != null) {
                    final AbstractEffect effect = registry.getCurrentEffect();
                    if (effect != null) {
                        // gesture changes are detected but not passed on to the effect
                        if (!wasMouthOpen && mouthOpen) {
                            AbstractEffect.FaceGesture gesture = AbstractEffect.FaceGesture.OPEN_MOUTH;
                        } else if (wasMouthOpen && !mouthOpen) {
                            AbstractEffect.FaceGesture gesture = AbstractEffect.FaceGesture.OPEN_MOUTH;
                        }
                        if (!wereEyebrowsRaised && eyebrowsRaised) {
                            AbstractEffect.FaceGesture gesture = AbstractEffect.FaceGesture.RAISE_EYEBROWS;
                        } else if (wereEyebrowsRaised && !eyebrowsRaised) {
                            AbstractEffect.FaceGesture gesture = AbstractEffect.FaceGesture.RAISE_EYEBROWS;
                        }
                    }
                    cameraView.setLandmarks(landmarks, faceTracker.getFaceRect());
                    // The registry's current effect goes to the camera view even when it is null.
                    cameraView.setEffect(effect);
                }
            }
            // Stored after the loop so the next frame can compare against this one.
            wasMouthOpen = mouthOpen;
            wereEyebrowsRaised = eyebrowsRaised;
        }
        final long renderStartTime = System.nanoTime();
        // Logs the time spent here in milliseconds; the returned frame is the input RGBA frame.
        Log.i("test", "frame processing time="
                + ((renderStartTime - frameStartTime) / 1000000) + " ms");
        return rgbFrame;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement CameraActionCallback; otherwise attaching fails
            // with a ClassCastException naming the activity.
            actionCallback = (CameraActionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCameraActionCallback");
        }
    }


}
