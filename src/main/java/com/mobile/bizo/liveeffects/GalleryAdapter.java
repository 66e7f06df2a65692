/*
 * Grid adapter that binds gallery items to recycled cells. Each cell gets a square size, the
 * item's overlay icon and a thumbnail from the shared BitmapCache. On a cache miss the load runs
 * asynchronously, and a ThumbLoadCallback tied to the cell's ThumbHolder and position delivers the
 * result later. Because the holder's position is rewritten on every bind, a result for a cell that
 * has since been reused for another item is dropped.
 */
package com.mobile.bizo.liveeffects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.File;

final class GalleryAdapter extends ArrayAdapter {
    Activity activity;
    private LayoutInflater inflater;
    private int layoutResId;
    private int thumbSize;
    private int thumbViewId;
    private int overlayViewId;
    private BitmapCache thumbCache;

    public GalleryAdapter(Activity context, int layoutResId, int thumbViewId, int overlayViewId, int thumbSize, GalleryItem[] galleryItems, BitmapCache thumbCache) {
        super(context, layoutResId, galleryItems);
        this.activity = context;
        this.layoutResId = layoutResId;
        this.thumbViewId = thumbViewId;
        this.overlayViewId = overlayViewId;
        this.thumbSize = thumbSize;
        this.thumbCache = thumbCache;
        this.inflater = LayoutInflater.from(context);
    }

    public final View getView(int position, View view, ViewGroup parent) {
        GalleryItem item = (GalleryItem) getItem(position);
        File thumbnailFile = item.previewFile;

        GalleryImageView thumbView;
        ThumbHolder thumbHolder;
        ImageView overlayView;

        // A new cell is inflated and its child views are kept in a ThumbHolder tag, so a recycled
        // cell takes them from the tag instead of searching again.
        if (view == null) {
            view = this.inflater.inflate(layoutResId, null);
            thumbView = (GalleryImageView) view.findViewById(thumbViewId);
            overlayView = (ImageView) view.findViewById(overlayViewId);
            thumbHolder = new ThumbHolder(thumbView, overlayView, position);
            view.setTag(thumbHolder);
        } else {
            thumbHolder = (ThumbHolder) view.getTag();
            thumbView = thumbHolder.thumbView;
            overlayView = thumbHolder.overlayView;
        }

        view.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
        // Rebinding overwrites the holder's position, which makes any pending load for the cell's
        // previous item stale.
        thumbHolder.setPosition(position);

        if (item.overlayResId != null) {
            overlayView.setImageResource(item.overlayResId);
        } else {
            // Clearing is needed for recycled cells, which would otherwise keep the previous
            // item's overlay.
            overlayView.setImageDrawable(null);
        }

        Bitmap cachedThumb = thumbCache.getCached(thumbnailFile);
        if (cachedThumb != null) {
            thumbView.setThumbBitmap(cachedThumb);
        } else {
            // The thumb is blanked first so a reused cell does not show the earlier item's picture
            // while its own loads.
            thumbView.setThumbBitmap(null);
            thumbCache.loadAsync(thumbnailFile, new ThumbLoadCallback(this, thumbHolder, position));
        }

        return view;
    }
}
