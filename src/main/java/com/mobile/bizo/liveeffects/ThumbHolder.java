package com.mobile.bizo.liveeffects;

import android.widget.ImageView;

/**
 * The views of one gallery cell and the position the cell currently shows, kept in the cell's tag.
 */
final class ThumbHolder {
    final GalleryImageView thumbView;
    final ImageView overlayView;
    /**
     * Not final: setPosition lets a reused cell show another position while it keeps the same
     * views.
     */
    private int position;

    ThumbHolder(GalleryImageView thumbView, ImageView overlayView, int position) {
        this.thumbView = thumbView;
        this.overlayView = overlayView;
        this.position = position;
    }

    final int getPosition() {
        return position;
    }

    final void setPosition(int position) {
        this.position = position;
    }
}
