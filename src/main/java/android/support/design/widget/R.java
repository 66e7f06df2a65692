package android.support.design.widget;

import android.graphics.Rect;

import org.opencv.core.Mat;

/**
 * The app's own source of a face box and a frame Mat, under the name an obfuscator left. Nothing
 * in the app creates one.
 */
public interface R {
	Rect i();

	Mat j();
}
