/*
 * Builds, once, an antialiased Paint whose shader draws a bitmap center-cropped to a square,
 * fitted to a size-by-size area and optionally rotated. getPaint returns null until setBitmap has
 * built the paint. The image-loaded and animation-done flags are set separately, and isReady is
 * true only when both are set.
 */
package com.mobile.bizo.liveeffects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

final class ShaderPaintHolder {
    private Paint paint;
    private float size;
    private boolean imageLoaded, animationDone;

    public ShaderPaintHolder(float size, String assetName) {
        this.size = size;
    }

    public final Paint getPaint() {
        return paint;
    }

    public final boolean isReady() {
        return (imageLoaded && animationDone);
    }

    public final void markImageLoaded() {
        imageLoaded = true;
    }

    public final void markAnimationDone() {
        animationDone = true;
    }

    public final void setBitmap(Bitmap bmp, int rotation) {
        Bitmap clipped = bmp;
        // Crops the central square: a 640x480 bitmap becomes 480x480 starting at x = 320 - 240 =
        // 80, and a portrait bitmap is cut along y in the same way.
        if (clipped.getWidth() != clipped.getHeight()) {
            int width = clipped.getWidth();
            int height = clipped.getHeight();
            if (width >= height) {
                clipped = Bitmap.createBitmap(clipped, width / 2 - height / 2, 0, height, height);
            } else {
                clipped = Bitmap.createBitmap(clipped, 0, height / 2 - width / 2, width, width);
            }
        }
        // Only the first call builds the paint; later calls still crop, but the existing paint and
        // shader are kept.
        if (paint == null && clipped != null && clipped.getWidth() == clipped.getHeight()) {
            BitmapShader shader = new BitmapShader(clipped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The image is scaled to size and rotated about its center; no local matrix is needed
            // when the widths match and there is no rotation.
            if (clipped.getWidth() != size || rotation != 0) {
                RectF src = new RectF(0.0F, 0.0F, clipped.getWidth(), clipped.getHeight());
                RectF dst = new RectF(0.0F, 0.0F, size, size);
                Matrix matrix = new Matrix();
                matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                // preRotate applies before the rect mapping, so the pivot is the source center in
                // bitmap pixels rather than a point in the size-by-size area.
                matrix.preRotate((float) rotation, src.width() / 2.0F, src.height() / 2.0F);
                shader.setLocalMatrix(matrix);
            }
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }
    }
}
