/*
 * Shows a bitmap through a transform that the user pans by dragging, zooms by pinching and zooms
 * in steps by double tap. Once the view has a size, a base matrix fits the bitmap centered and
 * sets the zoom limits. currentMatrix is the live transform drawn in onDraw; each gesture rebuilds
 * it from a snapshot and then clamps it so the bitmap still covers the view center. Gesture starts
 * and double taps append matrix copies to an undo list, which is saved as text with the limits and
 * reapplied by setBaseBitmap on restore.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.LinkedList;

public class PhotoView extends ImageView
{
    /**
     * Scale X term of the base matrix, saved and restored as orgScale.
     */
    private float scale = 1;

    /**
     * Zoom limits enforced by zoomMatrix, derived from the base scale in updateBaseMatrix or
     * restored from saved state.
     */
    private float maxScale;
    private float minScale;

    /**
     * Gesture kind across touch events: DRAG after the first finger lands, ZOOM after a second
     * finger lands far enough away, NONE after any finger lifts.
     */
    private MoveMode moveMode = MoveMode.NONE;
    /**
     * Drag offsets are measured from touchDownPoint; pinch scale is distance over
     * pinchStartDistance, applied around pinchMidPoint.
     */
    private PointF touchDownPoint = new PointF();
    private PointF pinchMidPoint = new PointF();
    private float pinchStartDistance = 1;

    /**
     * Fit-to-view transform; stays null until both a bitmap and a nonzero view size exist, and
     * drawing is skipped while it is null.
     */
    private Matrix baseMatrix;
    /**
     * startMatrix snapshots currentMatrix at gesture start, so each move rebuilds from the
     * snapshot instead of adding deltas.
     */
    private Matrix currentMatrix = new Matrix();
    private Matrix startMatrix = new Matrix();

    /**
     * Raw list of Matrix copies, oldest first, one per gesture start or double tap.
     */
    private LinkedList undoList = new LinkedList();

    private boolean baseTouchEnabled = true;

    public PhotoView(Context context) 
    {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setSaveState(boolean saveState)
    {

    }
    
    public void setBaseTouchEnabled(boolean baseTouchEnabled)
    {
        this.baseTouchEnabled = baseTouchEnabled;
    }
    
    /**
     * Saved state kept until setBaseBitmap runs with restoreState true and a non-null bitmap.
     */
    private BaseEffectSave pendingState;
    
    private Bitmap baseBitmap;

    private android.support.v4.os.a baseActionListener;

    public void setBaseActionListener(android.support.v4.os.a listener)
    {
        baseActionListener = listener;
    }

    /**
     * The old bitmap is recycled only when recycleOld is set and it is a different object. With
     * restoreState, a pending state that includes a base matrix is applied in full; otherwise the
     * base matrix is recomputed from the view size, which resets zoom and pan.
     */
    public final void setBaseBitmap(Bitmap bitmap, boolean recycleOld, boolean restoreState)
    {
        if(baseBitmap != null && baseBitmap != bitmap && recycleOld) baseBitmap.recycle();
        
        baseBitmap = bitmap;
        
        if(restoreState && baseBitmap != null && pendingState != null && pendingState.baseMatrixValues != null)
        {
            scale = pendingState.orgScale;
            minScale = pendingState.minScale;
            maxScale = pendingState.maxScale;
            baseMatrix = new Matrix();
            baseMatrix.setValues(pendingState.baseMatrixValues);
            currentMatrix.setValues(pendingState.matrixValues);
            undoList = parseUndoList(pendingState.basePositionUndoListStr);
            
            // Cleared so later bitmap changes recompute the fit instead of reapplying the old
            // state.
            pendingState = null;
            
            invalidate();
        }
        else
        {
            baseMatrix = null;
            updateBaseMatrix();
        }
    }

    public Bitmap getBaseBitmap()
    {
        return baseBitmap;
    }

    public Matrix getBaseMatrix() 
    {
        return baseMatrix;
    }

    public Matrix getBaseCurrentMatrix()
    {
        return currentMatrix;
    }


    /**
     * Zoom step used by double taps once the zoom is at or above a fifth of maxScale.
     */
    private float doubleTapScaleFactor = 1.5f;

    public float getDoubleTapScaleFactor()
    {
        return doubleTapScaleFactor;
    }

    public void setDoubleTapScaleFactor(float doubleTapScaleFactor)
    {
        this.doubleTapScaleFactor = doubleTapScaleFactor;
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            if (currentMatrix != null)
            {
                float[] values = new float[9];
                currentMatrix.getValues(values);
                // Averages the absolute X and Y scale terms as the current zoom level.
                float currentScale = (Math.abs(values[0]) + Math.abs(values[4])) / 2;
                // Far below max zoom (under a fifth), jumps by sqrt(maxScale / currentScale); e.g.
                // currentScale = 1, max = 16 gives a 4x step. Otherwise it uses the fixed factor.
                if(currentScale < maxScale / 5.0f)
                {
                    zoomMatrix(currentMatrix, (float)Math.sqrt(maxScale / currentScale), e.getX(), e.getY());
                    // Each double tap records the zoomed matrix as an undo entry.
                    undoList.add(new Matrix(currentMatrix));
                }
                else
                {
                    zoomMatrix(currentMatrix, doubleTapScaleFactor, e.getX(), e.getY());
                    undoList.add(new Matrix(currentMatrix));
                }

                invalidate();
            }

            return true;
        }
    }

	/**
	 * Field initializers run after the ImageView constructor, so getContext() already returns the
	 * view's context here.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getContext(), new DoubleTapListener());

    /**
     * Builds the base matrix only while none exists, so later layout passes keep the user's zoom.
     * Example: a 2000x1000 bitmap in a 1000x1000 view fits at scale 0.5, giving minScale 0.05 and
     * maxScale max(1, 5) = 5.
     */
    private void updateBaseMatrix()
    {
        if(baseMatrix == null && baseBitmap != null)
        {
            Bitmap bitmap = baseBitmap;

            Matrix matrix;
            int photoWidth = getWidth();
            int photoHeight = getHeight();
            
            // Before layout both sizes are 0, so the matrix stays null and the next onLayout tries
            // again.
            if(photoWidth != 0 && photoHeight != 0 &&
               bitmap.getWidth() != 0 && bitmap.getHeight() != 0)
            { 
                matrix = new Matrix();
                matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, photoWidth, photoHeight), Matrix.ScaleToFit.CENTER);
            }
            else
            {
                matrix = null;
            }

            baseMatrix = matrix;
            currentMatrix.set(baseMatrix);

            if(baseMatrix != null)
            {
                // Writes into the shared matrixValues buffer.
                baseMatrix.getValues(matrixValues);

                scale = matrixValues[Matrix.MSCALE_X];
                minScale = scale / 10f;
                maxScale = Math.max(scale * 2f, 5f);

    	        invalidate();
            }
    	}
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Layout is the first point where getWidth and getHeight are known.
        updateBaseMatrix();
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        if(baseBitmap != null && baseMatrix != null)
        {
            canvas.drawBitmap(baseBitmap, currentMatrix, null);
        }
    }

    /**
     * A quarter of the view diagonal; e.g. 600x800 gives sqrt(360000 + 640000) / 4 = 250.
     */
    protected float getMaxPartialPhotoCenteringTranslateDistance()
    {
        float w = getWidth();
        float h = getHeight();

        return (float)Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2)) / 4.0f;
    }

    // Moves the given point halfway toward the view center, then zooms around the center.
    protected final boolean dragBy(float scale, float dx, float dy)
    {
        // getWidth() / 2 is integer division. Example: width 1000 and dx 300 give (500 - 300) / 2
        // = 100.
        dx = (getWidth() / 2 - dx) / 2.0f;
        dy = (getHeight() / 2 - dy) / 2.0f;
    	
        boolean applied = false;

    	if (currentMatrix != null) 
    	{
    		currentMatrix.postTranslate(dx, dy);

    		// Zooms around the view center, still held within minScale and maxScale, and clamps
    		// afterwards.
    		zoomMatrix(currentMatrix, scale, getWidth() / 2, getHeight() / 2);
    		clampMatrix(currentMatrix);

            invalidate();

            applied = true;
    	}

    	return applied;
    }

    /**
     * Distance between the first two pointers, or 0 when fewer than two are down.
     */
    private static float spacing(MotionEvent event)
	{
		float s = 0;

		if (event.getPointerCount() >= 2)
		{
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);

			s = (float) Math.sqrt(x * x + y * y);
		}

		return s;
	}
    
    /**
     * Scratch buffers reused by updateBaseMatrix, zoomMatrix and clampMatrix; their contents hold
     * only until the next call that writes them.
     */
    private float[] matrixValues = new float[9];
    private float[] mappedPoints = new float[4];
    
	/**
	 * Post-scales around (fx, fy), changing the factor so the larger absolute scale term ends
	 * within [minScale, maxScale]. Example: current 2, requested 3 and max 5 give 6 > 5, so the
	 * factor becomes 2.5 and the result is exactly 5.
	 */
	private void zoomMatrix(Matrix matrix, float scale, float fx, float fy)
	{
        matrix.getValues(matrixValues);

		float currentScale = Math.max(Math.abs(matrixValues[Matrix.MSCALE_X]), Math.abs(matrixValues[Matrix.MSCALE_Y]));
		if ((currentScale * scale) < minScale)
		{
			scale = minScale / currentScale;
		}
		else if ((currentScale * scale) > maxScale)
		{
			scale = maxScale / currentScale;
		}

		matrix.postScale(scale, scale, fx, fy);
	}
    
    // Keeps the bitmap's bounds covering the center of the view.
    private void clampMatrix(Matrix matrix)
    {
    	if (baseBitmap != null)
    	{
    		// Maps the first and last pixel corners of the bitmap into view coordinates.
    		mappedPoints[0] = 0;
    		mappedPoints[1] = 0;
    		mappedPoints[2] = baseBitmap.getWidth()-1;
    		mappedPoints[3] = baseBitmap.getHeight()-1;

    		matrix.mapPoints(mappedPoints);

    		// Example: view width 1000 and a mapped left edge at 600 shift the matrix by 500 - 600
    		// = -100, putting that edge on the center.
    		if (mappedPoints[0] > getWidth() / 2)
    		{
    			matrix.postTranslate(getWidth() / 2 - mappedPoints[0], 0);
    		}
    		else if (mappedPoints[2] < getWidth() / 2)
    		{
    			matrix.postTranslate(getWidth() / 2 - mappedPoints[2], 0);
    		}

    		if (mappedPoints[1] > getHeight() / 2)
    		{
    			matrix.postTranslate(0,  getHeight() / 2 - mappedPoints[1]);
    		}
    		else if (mappedPoints[3] < getHeight() / 2)
    		{
    			matrix.postTranslate(0, getHeight() / 2 - mappedPoints[3]);
    		}
    	}
    }
    
    /**
     * Gesture state read and written by onTouchEvent.
     */
    public static enum MoveMode
    {
    	NONE,
    	DRAG,
    	ZOOM,
    }

    /**
     * Trim limit applied to undoList at each ACTION_DOWN.
     */
    private static final int MAX_POSITION_UNDOS = 50;
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	// With no bitmap or with touch disabled, ImageView handles the event.
    	if(baseBitmap == null || !baseTouchEnabled) return super.onTouchEvent(event);

    	// Every event also reaches the gesture detector, so double taps are recognized alongside
    	// drag and pinch.
    	gestureDetector.onTouchEvent(event);

    	switch (event.getAction() & MotionEvent.ACTION_MASK)
    	{
    		case MotionEvent.ACTION_DOWN:
    		{
        		// Snapshots the matrix and touch point that this gesture's moves are measured
        		// from. The undo list is then trimmed oldest-first to 50 entries before the
        		// pre-gesture matrix is appended.
        		startMatrix.set(currentMatrix);
        		touchDownPoint.set(event.getX(), event.getY());
        		moveMode = MoveMode.DRAG;
                    
        		while (undoList.size() > MAX_POSITION_UNDOS) undoList.removeFirst();
        		undoList.add(new Matrix(currentMatrix));
                    
    		}
    		break;

    		case MotionEvent.ACTION_UP:
    		case MotionEvent.ACTION_POINTER_UP:
    		{
    			// Lifting any finger ends the gesture; the remaining finger does not drag until a
    			// new ACTION_DOWN.
    			moveMode = MoveMode.NONE;
    		}
    		break;

    		case MotionEvent.ACTION_MOVE:
    		{
    			if(moveMode == MoveMode.DRAG)
    			{
                    // Rebuilding from the snapshot makes the translation equal the total finger
                    // travel since touch down.
                    currentMatrix.set(startMatrix);
                    currentMatrix.postTranslate(event.getX() - touchDownPoint.x, event.getY() - touchDownPoint.y);
              		}
                else if(moveMode == MoveMode.ZOOM)
                {
                    float distance = spacing(event);
                    // Moves with the pointers 10 px or less apart are ignored.
                    if(distance > 10f)
                    {
                    	currentMatrix.set(startMatrix);
                       	// Example: a start distance of 200 and a current one of 300 give 1.5x
                       	// around the pinch midpoint, before the min/max limits.
                       	float scale = distance / pinchStartDistance;
                       	zoomMatrix(currentMatrix, scale, pinchMidPoint.x, pinchMidPoint.y);
                    }
                }

                // Runs after both drag and zoom, so the bitmap keeps covering the view center.
                clampMatrix(currentMatrix);
            }
            break;

        	case MotionEvent.ACTION_POINTER_DOWN:
        	{
                pinchStartDistance = spacing(event);
                // A pinch starts only with the fingers over 10 px apart, which also keeps the
                // later division by pinchStartDistance away from zero.
                if(pinchStartDistance > 10f)
                {
                	// Zoom is relative to the matrix when the second finger lands, including any
                	// drag up to then.
                	startMatrix.set(currentMatrix);
                	pinchMidPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                	moveMode = MoveMode.ZOOM;
                }
       		}
       		break;
    	}

    	// Redraws on every handled event, including ones that changed nothing.
    	invalidate();

    	return true;
    }
    
    /**
     * Serializable snapshot of zoom limits, matrices and undo list; the matrix arrays stay null
     * when no base matrix existed at save time.
     */
    public static class BaseEffectSave implements Serializable
    {
    	private static final long serialVersionUID = 1L;

    	float[] matrixValues;
    	float[] baseMatrixValues;
    	float orgScale;
    	float minScale;
    	float maxScale;
    	
    	String basePositionUndoListStr;
    }
    
    @Override
    protected Parcelable onSaveInstanceState()
    {
        Bundle bundle = new Bundle();
        
        // The super state and the snapshot travel in one Bundle under fixed keys that
        // onRestoreInstanceState reads back.
        bundle.putParcelable("baseEffectSuperState", super.onSaveInstanceState());
        
        BaseEffectSave state = new BaseEffectSave();
        
        state.orgScale = scale;
        state.minScale = minScale;
        state.maxScale = maxScale;
        
        if(baseMatrix != null)
        {
            state.baseMatrixValues = new float[9];
            baseMatrix.getValues(state.baseMatrixValues);
            
            state.matrixValues = new float[9];
            currentMatrix.getValues(state.matrixValues);
        }
        
        state.basePositionUndoListStr = serializeUndoList();
        
        bundle.putSerializable("baseEffectState", state);
        
        return bundle;
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        Bundle bundle = (Bundle) state;
        
        // If no bitmap is set yet, the call below leaves this pending for a later setBaseBitmap;
        // otherwise it is applied at once.
        pendingState = (BaseEffectSave) bundle.getSerializable("baseEffectState");
        
        super.onRestoreInstanceState(bundle.getParcelable("baseEffectSuperState"));

        // Passing the same bitmap with recycleOld false keeps it from being recycled.
        setBaseBitmap(baseBitmap, false, true);
    }
    
    // Matrices are separated by ';', their values by ','.
    private String serializeUndoList() 
    {
        // Example: two matrices give "a1,...,a9;b1,...,b9" once the trailing ';' is removed.
        StringBuilder sb = new StringBuilder();  

        for (Matrix matrix : (LinkedList<Matrix>) undoList)
        {
            sb.append(matrixToString(matrix)).append(";");  
        }  

        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        
        return sb.toString();  
    }
    
    /**
     * Writes the nine matrix values comma-separated; returns null for a null matrix.
     */
    private static String matrixToString(Matrix matrix)
    {
        if(matrix != null)
        {
            float[] values = new float[9];
            matrix.getValues(values);
            
            StringBuilder sb = new StringBuilder();  
            
            for (int i = 0; i < values.length; i++)
            {
                sb.append(values[i]).append(",");  
            }
            
            if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
            
            return sb.toString();  
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Inverse of serializeUndoList; an empty string yields an empty list.
     */
    private LinkedList parseUndoList(String string)
    {
        LinkedList list = new LinkedList();
        
        String[] split = string.split(";");
        
        // Needed because "".split(";") returns one empty element, which would not parse as a
        // matrix.
        if(string.length() > 0)
        {
            for(String entry : split)
            {
                list.add(stringToMatrix(entry));
            }
            
            return list;
        }
        else
        {
            return list;
        }
    }
    
    /**
     * Parses comma-separated floats into a new Matrix, or returns null for a null string; a
     * non-numeric entry makes Float.parseFloat throw NumberFormatException.
     */
    private static Matrix stringToMatrix(final String string)
    {
        if(string != null)
        {
            String[] array = string.split(",");
            float[] values = new float[array.length];
            
            for (int i = 0; i < array.length; i++)
            {
                values[i] = Float.parseFloat(array[i]);
            }
            
            Matrix matrix = new Matrix();
            matrix.setValues(values);
            
            return matrix;
        }
        else
        {
            return null;
        }
    }
}
