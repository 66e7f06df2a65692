/*
 * Image view that first draws a thumbnail bitmap center-cropped to fill the whole view, then the
 * normal ImageView content on top; setThumbBitmap stores the bitmap and redraws.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobile.bizo.common.Log;

public class GalleryImageView extends ImageView {
	
	private Bitmap thumbBitmap;
	
	private Rect srcRect = new Rect();
	
	private RectF dstRect = new RectF();
	
	public GalleryImageView(Context context) {
		super(context);
	}

	public GalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    public GalleryImageView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }
    
	public void setThumbBitmap(Bitmap bitmap) {
		thumbBitmap = bitmap;
		invalidate();
	}
	
    @Override
    public void draw(Canvas canvas) {
		try {
			int width = getWidth();
			int height = getHeight();
			// Nothing is cropped until layout has given the view a size.
			if(thumbBitmap != null && width > 0 && height > 0) {
				int bmpWidth = thumbBitmap.getWidth();
				int bmpHeight = thumbBitmap.getHeight();
				
				// Calculate size of source rectangle
				float widthRatio = (float)bmpWidth / (float)width;
				float heightRatio = (float)bmpHeight / (float)height;
				// Example: a 400 × 300 bitmap in a 200 × 200 view gives ratios 2 and 1.5, so scale
				// 1.5 selects a 300 × 300 source square starting at x=50, y=0.
				float scale = Math.min(widthRatio, heightRatio);
				
				int srcRectWidth = (int) (width * scale);
				int srcRectHeight = (int) (height * scale);
				
				int srcX = (bmpWidth - srcRectWidth) / 2;
				int srcY = (bmpHeight - srcRectHeight) / 2;
				
				srcRect.set(srcX, srcY, srcX + srcRectWidth, srcY + srcRectHeight);
				dstRect.set(0, 0, width, height);
				
				canvas.drawBitmap(thumbBitmap, srcRect, dstRect, null);
			}
			
			super.draw(canvas);
		} catch(Exception e) {
			// Drawing errors are only logged.
			Log.e("GalleryImageView", "Exception while drawing view: "+e.getMessage());
		}
    }
}
