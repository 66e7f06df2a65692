/*
 * Draws a bitmap from the app's assets onto a frame canvas, mirrored left to right and stretched
 * into the rect that the holder reports. The bitmap is decoded once in the constructor.
 * applyEffect hands off to drawFlipped. reset recycles the bitmap, and after that drawing returns
 * false. Drawing and reset both lock the instance, so reset waits for a draw that is already
 * running.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

import org.opencv.core.Point;

public class FlippedImageEffect extends AbstractEffect {

	protected Bitmap bitmap;
	private android.support.design.widget.FaceFrameSource holder;

	public FlippedImageEffect(Context context, String assetName, android.support.design.widget.FaceFrameSource holder) throws IOException {
		bitmap = loadBitmap(context, assetName);
		// The holder gives the rect drawFlipped draws into (holder.getFaceRect() below).
		this.holder = holder;
	}

	private static Bitmap loadBitmap(Context context, String name) throws IOException {
		InputStream stream = null;
		try {
			stream = context.getAssets().open(name);
			// decodeStream returns null if the asset cannot be decoded, and drawFlipped checks for
			// a null bitmap before drawing.
			return BitmapFactory.decodeStream(stream);
		} finally {
			// An error while closing the stream is ignored, so the bitmap that was already decoded
			// is still returned.
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}
	}

	@Override
	public final synchronized boolean applyEffect(Canvas canvas, Bitmap image, Point[] detectedPoints, BoundedRect params) {
		return drawFlipped(canvas, image, detectedPoints, params);
	}

	protected synchronized boolean drawFlipped(Canvas canvas, Bitmap image, Point[] detectedPoints, BoundedRect params) {

		// Neither argument is read below, but if either one is null, nothing is drawn.
		if (detectedPoints == null || params == null)
			return false;
		Bitmap b = bitmap;
		if (b != null) {
			Rect faceRect = holder.getFaceRect();
			if (faceRect != null) {
				RectF from = new RectF(0, 0, b.getWidth(), b.getHeight());
				RectF to = new RectF(faceRect);
				Matrix matrix = new Matrix();
				// FILL scales each axis on its own terms, so the aspect ratio is lost: a 100x50
				// bitmap going into a 200x200 rect is scaled by 2 in x and by 4 in y.
				matrix.setRectToRect(from, to, Matrix.ScaleToFit.FILL);
				// mirror the image horizontally around its center
				matrix.preScale(-1, 1, b.getWidth() / 2, b.getHeight() / 2);
				canvas.drawBitmap(b, matrix, null);
				return true;
			}
		}

		// nothing to draw
		return false;
	}

	@Override
	public final synchronized void reset() {

		if (bitmap != null) {
			bitmap.recycle();
			// After recycling, the field is set to null so that later draws take the no-bitmap
			// path instead of touching freed pixels.
			bitmap = null;
		}
		super.reset();
	}
}
