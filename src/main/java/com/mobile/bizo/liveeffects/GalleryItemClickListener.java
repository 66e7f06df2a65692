/*
 * Opens the tapped gallery item through the fragment's callback and records the grid's scroll
 * position, so the gallery can return to it.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    private GalleryFragment fragment;
    private final GalleryItem[] items;

    GalleryItemClickListener(GalleryFragment fragment, GalleryItem[] galleryItems) {
        this.fragment = fragment;
        this.items = galleryItems;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes the same array that was given to the adapter alongside this listener,
        // so the two stay aligned.
        GalleryItem item = items[position];
        fragment.callback.onItemSelected(item);
        fragment.scrollPosition = fragment.currentScrollPosition();
    }
}
