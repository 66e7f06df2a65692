/*
 * Wraps a ViewPager, its first child, in a layout that turns off child clipping so neighbouring
 * pages can draw outside the pager. Touches on the container are recorded, fed to a gesture
 * detector and passed on to the pager. While a scroll is in progress, each page-scroll callback
 * redraws the container. getPageOffset turns a touch beside the pager into a signed count of
 * pages.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
		
	ViewPager viewPager;
	
	private GestureDetector gestureDetector;	
	
	/**
	 * Updated from the pager's scroll state; gates the redraw in onPageScrolled.
	 */
	private boolean dragging = false;
	
	private Point center = new Point();
	/**
	 * Package-visible; set on every ACTION_DOWN.
	 */
	Point lastDownPoint = new Point();
	
	public PagerContainer (Context context) {
		super(context);
		initialize();
	}
	
	public PagerContainer (Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public PagerContainer (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize(){
		// Lets the neighbouring pages draw outside the pager's bounds
		this.setClipChildren(false);
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		gestureDetector = new GestureDetector(getContext(), new PagerGestureListener(this));
	}
	
	@Override
	protected void onFinishInflate() {
		// Any failure, such as a missing first child (NullPointerException) or a child of another
		// type (ClassCastException), is rethrown as an IllegalStateException.
		try{	
			// The first child is expected to be the ViewPager
			viewPager = (ViewPager)this.getChildAt(0);			
			// Registers this container as the pager's page-change listener, so scrolls reach
			// onPageScrolled.
			viewPager.setOnPageChangeListener(this);
			viewPager.setOnTouchListener(new TouchInterceptListener());
		} catch (Exception e){
			throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
		}
		
		super.onFinishInflate();
	}
	
	public ViewPager getViewPager(){
		return viewPager;
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
		if(dragging){
			invalidate();			
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		center.x = w / 2;
		center.y = h / 2;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			lastDownPoint.x = (int)ev.getX();
			lastDownPoint.y = (int)ev.getY();
			break;
		default:
			break;
		}
		
		this.gestureDetector.onTouchEvent(ev);
		// The pager's result is returned, so the container consumes the event only if the pager
		// does.
		return viewPager.dispatchTouchEvent(ev);
	}

	// Pages between the pager and a touch beside it: negative on the left, positive on the right, 0 otherwise
	static int getPageOffset(PagerContainer container, float startX, float endX) {
		int pageWidth = container.viewPager.getWidth();
		int containerWidth = container.getWidth();
		int left = (containerWidth - pageWidth) / 2;
		int offset;
		if (startX < left && endX < left) {
			offset = -(int) Math.ceil((left - endX) / pageWidth);
		} else {
			int right = (containerWidth + pageWidth) / 2;
			offset = startX > right && endX > right ? (int) Math.ceil((endX - right) / pageWidth) : 0;
		}
		return offset;
	}

	@Override
	public final void onPageScrollStateChanged(int state){
		// Any state other than idle counts as dragging.
		dragging = state != ViewPager.SCROLL_STATE_IDLE;
	}
	
	@Override
	public final void onPageSelected(int position){
		
	}
}
