/*
 * Shows saved photos and videos as a grid of thumbnails and hands a tapped item to the host
 * activity through GalleryCallback. onCreateView restores the saved scroll position and builds the
 * grid. populateGrid loads the items, creates a fresh adapter and click listener over the same
 * item array, and scrolls back. Thumbnails come from one BitmapCache kept on MainActivity and
 * created the first time it is needed, so later fragment instances reuse it.
 */
package com.mobile.bizo.liveeffects;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class GalleryFragment extends AdFragment {
    GalleryCallback callback;
    int scrollPosition;
    private GalleryAdapter adapter;
    private GridView gridView;

    /**
     * Cache size is memoryClass / 8 megabytes, but at least 5. For example, memoryClass 64 gives 8
     * MiB and memoryClass 32 gives 5 MiB. Thumbnails are capped at 300 px, and the sample-size
     * calculator also receives one 25th of the cache size, 335544.3 for 8 MiB.
     */
    private synchronized BitmapCache getOrCreateThumbCache() {
        MainActivity mainActivity = getMainActivity();
        BitmapCache bitmapCache = mainActivity.getThumbCache();
        if (bitmapCache == null) {
            int memoryClass = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE))
                    .getMemoryClass();
            int cacheSize = 1024 * 1024 * Math.max(5, memoryClass / 8);
            bitmapCache = new BitmapCache(getActivity(), cacheSize);
            int thumbSize = Math.min(300, computeThumbSize());
            bitmapCache.setSampleSizeCalculator(new ThumbnailSampleSizeCalculator(thumbSize,
                    cacheSize / 25.0F));
            mainActivity.setThumbCache(bitmapCache);
        }
        return bitmapCache;
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        gridView = (GridView) view.findViewById(R.id.galleryView);
        ViewGroup layout = (ViewGroup) view.findViewById(R.id.adLayout);
        loadBanner(getApp().getNativeAdUnitId(), layout);
        // The scroll position survives recreation under the same key that onSaveInstanceState
        // writes.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("listScrollPosition", 0);
        }
        populateGrid();
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without a view there is no grid to ask, so no position is saved.
        if (gridView != null) {
            outState.putInt("listScrollPosition", currentScrollPosition());
        }
    }

    /**
     * Skipped before onCreateView has set up the grid, because populateGrid uses it.
     */
    public final void refresh() {
        if (gridView != null) {
            populateGrid();
        }
    }

    private synchronized void populateGrid() {
        GalleryItem[] items = loadItems(getActivity(), true);

        // An empty list still gets an adapter below, so the grid is cleared as well as the toast
        // being shown.
        if (items.length <= 0) {
            Toast.makeText(getActivity(), R.string.gallery_no_files, Toast.LENGTH_LONG).show();
        }

        adapter = new GalleryAdapter(getActivity(), R.layout.gallery_row_layout, R.id.gallery_thumb,
                R.id.gallery_overlay, computeThumbSize(), items, getOrCreateThumbCache());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GalleryItemClickListener(this, items));
        // A saved position past the new item count is ignored, for example after files were
        // removed.
        if (scrollPosition < items.length) {
            gridView.setSelection(scrollPosition);
        }
    }

    final int currentScrollPosition() {
        return gridView != null ? gridView.getFirstVisiblePosition() : 0;
    }

    /**
     * Images come first and use their own file as preview, then videos with a separate thumbnail
     * file. The optional stable sort then orders all of them by their main file.
     */
    private static GalleryItem[] loadItems(Context context, boolean sorted) {
        List<GalleryItem> items = new ArrayList<GalleryItem>();

        for (File photoFile : android.support.v4.os.a.listPhotoFiles(context)) {
            items.add(new ImageGalleryItem(photoFile, photoFile));
        }

        for (File videoFile : android.support.design.internal.VideoFiles.listVideoFiles(context)) {
            File preview = android.support.design.internal.VideoFiles.thumbnailFile(context, videoFile);
            items.add(new VideoGalleryItem(videoFile, preview));
        }

        if (sorted) {
            Comparator<File> fileComparator = FileHelper.createFilesModifiedDateComparator(true);
            Collections.sort(items, new ItemFileComparator(fileComparator));
        }

        return items.toArray(new GalleryItem[items.size()]);
    }

    /**
     * Sorting is skipped because only the count is read.
     */
    public static boolean isEmpty(Context context) {
        return loadItems(context, false).length == 0;
    }

    /**
     * One side fits three cells and the other 5.5. For example, 1080 x 1920 gives min(360, 349.09)
     * = 349, and 1920 x 1080 also gives 349.
     */
    private int computeThumbSize() {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        if (widthPixels < heightPixels) {
            return (int) Math.min(widthPixels / 3, heightPixels / 5.5);
        } else {
            return (int) Math.min(widthPixels / 5.5, heightPixels / 3);
        }
    }

    /**
     * The host activity must implement GalleryCallback; attaching to any other activity fails with
     * a ClassCastException.
     */
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.callback = (GalleryCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGalleryCallback");
        }
    }
}
