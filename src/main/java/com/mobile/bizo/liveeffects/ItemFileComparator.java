/*
 * Orders gallery items by applying a file comparator to each item's main file; preview files play
 * no part.
 */
package com.mobile.bizo.liveeffects;

import java.util.Comparator;

final class ItemFileComparator implements Comparator {
	private final Comparator fileComparator;

    ItemFileComparator(Comparator comparator) {
        this.fileComparator = comparator;
    }

    public final int compare(Object item1, Object item2) {
        return fileComparator.compare(((GalleryItem) item1).file, ((GalleryItem) item2).file);
    }
}
