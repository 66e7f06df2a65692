package com.mobile.bizo.liveeffects;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.mobile.bizo.common.Log;
import com.mobile.bizo.mustacheCameraFX.R;

import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;

/**
 * Camera preview view: opens a camera with NV21 preview buffers, hands each frame to the listener
 * on the frame loop thread, draws the current effect and the dim colour on the result and shows
 * it on the surface, on the recorder's surface and to the frame-processed callback.
 */
public abstract class CameraBridgeViewLive extends SurfaceView implements Camera.PreviewCallback {
    private static final String TAG = "CameraBridge";

    // Read and written under the view's lock by the preview callback and the frame loop.
    boolean frameReady;
    /**
     * Volatile so the frame loop sees a stop set by disconnectCamera.
     */
    volatile boolean stopThread;
    int chainIndex;
    /**
     * onPreviewFrame fills frameChain[chainIndex]; cameraFrames[i] wraps frameChain[i].
     */
    Mat[] frameChain;
    CameraFrame[] cameraFrames;
    int cameraIndex;
    /**
     * Size of the frames the listener gets (the portrait view swaps the camera's width and height).
     */
    int frameWidth;
    int frameHeight;

    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private byte[] buffer;
    private Thread thread;
    /**
     * Unbounded until setResolution, so the largest supported preview size is taken.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private FrameProcessor listener;
    private CameraFailureListener notConnectedCallback;
    /**
     * Set from other threads and read once per frame into a local on the frame loop.
     */
    private volatile BitmapReadyListener frameProcessedCallback;
    private volatile MediaRecorder recorder;
    private int dimColor;
    private Point[] landmarks;
    private BoundedRect faceRect;
    private AbstractEffect effect;
    private Bitmap cacheBitmap;
    private byte[] pixels;
    private int[] colors;

    public CameraBridgeViewLive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called in connectCamera after setFrameSize, once per slot, so frameWidth and frameHeight are
     * already final.
     */
    abstract CameraFrame createFrame(Mat yuvFrame);

    /**
     * disconnectCamera joins this loop's thread, so it has to return once stopThread is set or
     * disabling hangs.
     */
    abstract Runnable createFrameLoop();

    /**
     * Tells calculateCameraFrameSize how to read a supported size's width and height.
     */
    abstract ObjectSizeProvider getSizeAccessor();

    public static Integer getFirstFrontCameraId() {
        return getFirstCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static Integer getFirstBackCameraId() {
        return getFirstCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Returns null, not -1, when no camera faces that way; check before unboxing.
     */
    private static Integer getFirstCameraId(int facing) {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return null;
    }

    public final void setCvCameraViewListener(FrameProcessor listener) {
        this.listener = listener;
    }

    public final void setOnCameraNotConnectedCallback(CameraFailureListener callback) {
        this.notConnectedCallback = callback;
    }

    public final void setOnFrameProcessedCallback(BitmapReadyListener callback) {
        this.frameProcessedCallback = callback;
    }

    /**
     * Takes effect on the next enableView.
     */
    public final void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    /**
     * The largest preview size to choose, in the camera's own (landscape) orientation.
     */
    public final void setResolution(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * While set, each processed frame is also drawn on the recorder's input surface.
     */
    public final void setRecorder(MediaRecorder recorder) {
        this.recorder = recorder;
    }

    public final int getDimColor() {
        return dimColor;
    }

    public final void setDimColor(int alpha, int red, int green, int blue) {
        dimColor = Color.argb(alpha, red, green, blue);
    }

    public final void clearLandmarks() {
        landmarks = null;
        faceRect = null;
    }

    public final void setLandmarks(Point[] landmarks, BoundedRect faceRect) {
        this.landmarks = landmarks;
        this.faceRect = faceRect;
    }

    public final void setEffect(AbstractEffect effect) {
        this.effect = effect;
    }

    final void setFrameReady(boolean frameReady) {
        this.frameReady = frameReady;
    }

    /**
     * Called with the preview size chosen; the portrait view swaps the two.
     */
    void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * Opens the camera and starts the frame loop; does nothing while the camera is open. A camera
     * that can't be opened goes to the not-connected callback, or to a dialog that closes the
     * activity.
     */
    public final void enableView() {
        // camera doubles as the open flag; a failed connect leaves it null.
        if (camera != null) {
            return;
        }
        if (connectCamera()) {
            if (listener != null) {
                // Gets the subclass's frame size, already swapped for portrait.
                listener.onCameraViewStarted(frameWidth, frameHeight);
            }
        } else if (notConnectedCallback != null) {
            notConnectedCallback.onCameraFailure();
        } else {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.camera_not_available_dialog_message)
                    .setCancelable(false)
                    .setNeutralButton(android.R.string.ok, new CloseActivityOnClickListener(this))
                    .create().show();
        }
    }

    /**
     * Stops the frame loop (waiting for it to end) and releases the camera.
     */
    public final void disableView() {
        // Nothing to release after a failed or missing enableView.
        if (camera == null) {
            return;
        }
        disconnectCamera();
        if (listener != null) {
            listener.onCameraViewStopped();
        }
    }

    private boolean connectCamera() {
        Log.d(TAG, "Opening camera " + cameraIndex);
        try {
            camera = Camera.open(cameraIndex);
            Camera.Parameters params = camera.getParameters();
            final Size size = calculateCameraFrameSize(params.getSupportedPreviewSizes(),
                    getSizeAccessor(), maxWidth, maxHeight);
            params.setPreviewFormat(ImageFormat.NV21);
            params.setPreviewSize((int) size.width, (int) size.height);
            camera.setParameters(params);
            // Read back so the buffers below match the size the camera actually took.
            params = camera.getParameters();
            final int width = params.getPreviewSize().width;
            final int height = params.getPreviewSize().height;
            setFrameSize(width, height);
            // NV21 holds width x height luma bytes plus half as many chroma bytes, hence 1.5 x
            // height rows: 640 x 480 gives a 720-row, 640-column Mat.
            frameChain = new Mat[] {
                    new Mat(height + height / 2, width, CvType.CV_8UC1),
                    new Mat(height + height / 2, width, CvType.CV_8UC1)
            };
            // createFrame reads frameWidth and frameHeight, so this must follow setFrameSize.
            cameraFrames = new CameraFrame[] {
                    createFrame(frameChain[0]), createFrame(frameChain[1])
            };
            // One buffer of 1.5 bytes per pixel (640 x 480 gives 460800); the camera drops frames
            // until onPreviewFrame returns it.
            buffer = new byte[width * height * 3 / 2];
            camera.addCallbackBuffer(buffer);
            camera.setPreviewCallbackWithBuffer(this);
            // The preview goes to a texture nobody shows; the view draws the processed frames.
            surfaceTexture = new SurfaceTexture(10);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "Camera " + cameraIndex + " could not be opened", e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            return false;
        }
        // Loop state is reset only after setup succeeds, so a failed open starts no thread.
        chainIndex = 0;
        frameReady = false;
        stopThread = false;
        thread = new Thread(createFrameLoop());
        thread.start();
        return true;
    }

    private void disconnectCamera() {
        // Set before notify so the woken loop sees the stop instead of waiting again.
        stopThread = true;
        synchronized (this) {
            notify();
        }
        try {
            // Joined before the camera and Mats are released so the loop never uses them
            // afterwards.
            thread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "Interrupted while stopping the frame loop", e);
        }
        thread = null;
        camera.stopPreview();
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
        surfaceTexture.release();
        surfaceTexture = null;
        frameReady = false;
        // Both slots go; the next enableView allocates new ones.
        for (int i = 0; i < 2; i++) {
            frameChain[i].release();
            cameraFrames[i].release();
        }
    }

    /**
     * The largest supported size within maxWidth x maxHeight.
     */
    static Size calculateCameraFrameSize(List<?> supportedSizes, ObjectSizeProvider accessor,
            int maxWidth, int maxHeight) {
        int calcWidth = 0;
        int calcHeight = 0;
        for (Object size : supportedSizes) {
            final int width = accessor.getWidth(size);
            final int height = accessor.getHeight(size);
            // Both sides must be at least the best so far, so the result depends on list order.
            // With a 1280 x 720 limit, 1280 x 720 beats 640 x 480, and a later 720 x 720 is
            // skipped.
            if (width <= maxWidth && height <= maxHeight && width >= calcWidth && height >= calcHeight) {
                calcWidth = width;
                calcHeight = height;
            }
        }
        // 0 x 0 when nothing fits.
        return new Size(calcWidth, calcHeight);
    }

    /**
     * Copies a camera frame into the current slot and wakes the frame loop.
     */
    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (this) {
            // Copied under the lock because data is handed back to the camera right after.
            frameChain[chainIndex].put(0, 0, data);
            setFrameReady(true);
            notify();
        }
        // Without returning the single buffer, no further frame would arrive.
        camera.addCallbackBuffer(buffer);
    }

    /**
     * Runs on the frame loop thread for each frame.
     */
    final void processFrame(CameraFrame frame) {
        // With no listener the RGBA frame is shown as is; a null result drops the frame.
        final Mat modified = listener != null ? listener.processFrame(frame) : frame.getRgba();
        if (modified == null) {
            return;
        }
        // The same bitmap is reused every frame, so the frame-processed callback must not keep it
        // past onBitmapReady.
        final Bitmap bitmap = toBitmap(modified);
        final Canvas canvas = new Canvas(bitmap);
        // A local copy, so a concurrent setEffect(null) can't null it between check and call.
        final AbstractEffect currentEffect = effect;
        if (currentEffect != null) {
            currentEffect.applyEffect(canvas, bitmap, landmarks, faceRect);
        }
        // Drawn over the effect; a dimColor with alpha 0 leaves the frame unchanged.
        canvas.drawColor(dimColor);
        final BitmapReadyListener callback = frameProcessedCallback;
        if (callback != null) {
            callback.onBitmapReady(bitmap);
        }
        // Null while the surface does not exist; the frame still goes to the callback and
        // recorder.
        final Canvas surfaceCanvas = getHolder().lockCanvas();
        if (surfaceCanvas != null) {
            // Clears the bars left beside the fitted bitmap.
            surfaceCanvas.drawColor(Color.BLACK);
            // Fits without cropping: 480 x 640 on 1080 x 1920 scales by min(2.25, 3) = 2.25,
            // giving left 0 and top (1920 - 1440) / 2 = 240.
            final float scale = Math.min(surfaceCanvas.getWidth() / (float) bitmap.getWidth(),
                    surfaceCanvas.getHeight() / (float) bitmap.getHeight());
            final int left = (int) (surfaceCanvas.getWidth() - bitmap.getWidth() * scale) / 2;
            final int top = (int) (surfaceCanvas.getHeight() - bitmap.getHeight() * scale) / 2;
            surfaceCanvas.drawBitmap(bitmap, null, new Rect(left, top,
                    surfaceCanvas.getWidth() - left, surfaceCanvas.getHeight() - top), null);
            getHolder().unlockCanvasAndPost(surfaceCanvas);
        }
        final MediaRecorder currentRecorder = recorder;
        if (currentRecorder != null) {
            try {
                // Stretched to the whole recorder surface, unlike the view. getSurface throws
                // IllegalStateException before prepare or after stop; only this frame is lost.
                final Canvas recorderCanvas = currentRecorder.getSurface().lockCanvas(null);
                recorderCanvas.drawBitmap(bitmap, null,
                        new Rect(0, 0, recorderCanvas.getWidth(), recorderCanvas.getHeight()), null);
                currentRecorder.getSurface().unlockCanvasAndPost(recorderCanvas);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Frame not recorded", e);
            }
        }
    }

    /**
     * Copies an RGBA Mat into the view's reused bitmap, as colours so the bitmap's byte order does
     * not matter.
     */
    private Bitmap toBitmap(Mat rgba) {
        // Reallocated only when the frame size changes.
        if (cacheBitmap == null || cacheBitmap.getWidth() != rgba.cols()
                || cacheBitmap.getHeight() != rgba.rows()) {
            cacheBitmap = Bitmap.createBitmap(rgba.cols(), rgba.rows(), Bitmap.Config.ARGB_8888);
            pixels = new byte[rgba.cols() * rgba.rows() * 4];
            colors = new int[rgba.cols() * rgba.rows()];
        }
        rgba.get(0, 0, pixels);
        // The Mat holds R, G, B, A bytes per pixel: 255, 0, 0, 255 becomes opaque red 0xFFFF0000;
        // the masks undo sign extension.
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.argb(pixels[i * 4 + 3] & 0xff, pixels[i * 4] & 0xff, pixels[i * 4 + 1] & 0xff,
                    pixels[i * 4 + 2] & 0xff);
        }
        // Stride is cols because colors is packed row after row.
        cacheBitmap.setPixels(colors, 0, rgba.cols(), 0, 0, rgba.cols(), rgba.rows());
        return cacheBitmap;
    }
}
