package android.support.design.widget;

import android.graphics.Rect;

import org.opencv.core.Mat;

/**
 * The app's own source of a face box and a frame Mat. Nothing in the app creates one.
 */
public interface FaceFrameSource {
	/**
	 * The interface sets no coordinate space and no null rule for either getter.
	 */
	Rect getFaceRect();

	Mat getFrameMat();
}
