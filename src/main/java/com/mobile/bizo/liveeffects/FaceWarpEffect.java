/*
 * Draws the effect's bitmap warped so that points chosen by one landmark mapper land on points
 * chosen by the other. On each flipped draw, both mappers reduce the same landmark shape to point
 * lists. These lists form a polygon-to-polygon matrix from up to four point pairs, and the bitmap
 * is drawn through that matrix. Nothing is drawn without a shape, flip bounds, a bitmap, or points
 * from both mappers.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.mobile.bizo.common.Log;

import java.io.IOException;

import org.opencv.core.Point;

public final class FaceWarpEffect extends FlippedImageEffect {

    private LandmarkMapper primaryMapper, secondaryMapper;

    public FaceWarpEffect(Context context, String fileName, LandmarkMapper src, LandmarkMapper dest) throws IOException {
        super(context, fileName, null);
        primaryMapper = src;
        secondaryMapper = dest;
    }

    @Override
    protected final synchronized boolean drawFlipped(Canvas canvas, Bitmap cameraFrame, Point[] shape, BoundedRect flipBounds) {
        boolean success = false;
        if (shape != null && flipBounds != null && bitmap != null) {
            Point[] src = primaryMapper.mapLandmarks(shape);
            Point[] dst = secondaryMapper.mapLandmarks(shape);
            if (src != null && dst != null) {
                // The roles are crossed: secondaryMapper's points are the source side of the
                // mapping and primaryMapper's points the destination.
                float[] srcCoords = toFloatArray(dst);
                float[] dstCoords = toFloatArray(src);
                Matrix matrix = null;
                Matrix warpMatrix = null;
                if (srcCoords != null && dstCoords != null) {
                    warpMatrix = new Matrix();
                    // setPolyToPoly takes 0 to 4 point pairs, hence the cap. With two pairs, as
                    // the mappers in this package return, the matrix combines translation,
                    // rotation and uniform scale.
                    if (!warpMatrix.setPolyToPoly(srcCoords, 0, dstCoords, 0, Math.min(Math.min(dst.length, src.length), 4))) {
                        Log.e("test", "Warp matrix could not be created");
                    } else {
                        matrix = warpMatrix;
                    }
                }
                if (matrix != null) {
                    canvas.drawBitmap(bitmap, matrix, null);
                }
                // Success depends only on both mappers producing points, so it is true even when
                // the matrix failed and nothing was drawn.
                success = true;
            }
        }
        return success;
    }

    /**
     * Flattens points into the interleaved layout setPolyToPoly reads: two points become [x0, y0,
     * x1, y1]. Null input stays null.
     */
    private static float[] toFloatArray(Point[] shape) {
        float[] coords = null;
        if (shape != null) {
            coords = new float[shape.length * 2];
            for (int i = 0; i < shape.length; i++) {
                coords[i * 2] = (float) shape[i].x;
                coords[i * 2 + 1] = (float) shape[i].y;
            }
        }
        return coords;
    }
}
