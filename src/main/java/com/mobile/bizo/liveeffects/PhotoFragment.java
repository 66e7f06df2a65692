/*
 * Full-screen viewer for one photo, named by the mediaPath argument, with delete and share buttons
 * whose clicks go to the host activity's PhotoActionListener. The bitmap is decoded in
 * onCreateView, falling back to smaller sample sizes when memory runs out, and is handed to the
 * PhotoView. onDestroyView gives the view a null bitmap. If no size decodes, the host is told
 * through onPhotoLoadFailed.
 */
package com.mobile.bizo.liveeffects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.mustacheCameraFX.R;
import com.mobile.bizo.widget.TextFitController;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextFittable;

import java.io.File;

public final class PhotoFragment extends AdFragment {
	protected PhotoActionListener callback;
	private TextFitTextView deleteText;
	private View deleteButton;
	private TextFitTextView shareText;
	private View shareButton;
	protected File photoFile;

	private PhotoView photoView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo, container, false);

		photoView = (PhotoView) view.findViewById(R.id.photo_image);

		deleteButton = view.findViewById(R.id.photo_delete);
		shareButton = view.findViewById(R.id.photo_share);
		deleteText = (TextFitTextView) view.findViewById(R.id.photo_delete_text);
		shareText = (TextFitTextView) view.findViewById(R.id.photo_share_text);
		// Styles are applied before the two labels join one TextFitController, so both texts are fitted
		// together.
		applyStyles(deleteText, shareText);

		TextFitController styler = new TextFitController();
		TextFittable[] textViews = {deleteText, shareText};
		for (TextFittable tv : textViews) {
			styler.register(tv);
		}

		ViewGroup linearLayout1 = (ViewGroup) view.findViewById(R.id.linearLayout1);
		loadBanner(getApp().getSecondaryAdUnitId(), linearLayout1);

		deleteButton.setOnClickListener(new DeleteClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));

		// The argument must be set, because new File throws NullPointerException for a null path.
		String photoPath = getArguments().getString("mediaPath");
		photoFile = new File(photoPath);

		// A non-null saved state means the fragment is being recreated, and that flag is passed on
		// as loadPhoto's restoreState argument.
		if (!loadPhoto(photoPath, savedInstanceState != null)) {
			callback.onPhotoLoadFailed();
		}

		return view;
	}

	/**
	 * Each sample size divides width and height, so 2 decodes a quarter of the pixels and 4 a
	 * sixteenth. An OutOfMemoryError, or a null result for an unreadable file, moves on to the
	 * next size; false means all three failed.
	 */
	private boolean loadPhoto(String photoPath, boolean restoreState) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Turns off density scaling, so the decoded size depends only on inSampleSize.
		options.inScaled = false;
		Integer[] sampleSizes = new Integer[] { 1, 2, 4 };
		for (Integer sampleSize : sampleSizes) {
			options.inSampleSize = sampleSize;
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
				if (bitmap != null) {
					photoView.setBaseBitmap(bitmap, false, restoreState);
					return true;
				}
			} catch (OutOfMemoryError e) {
			}
		}
		return false;
	}

	@Override
	public final void onDestroyView() {
		if (photoView != null) {
			photoView.setBaseBitmap(null, true, false);
		}
		super.onDestroyView();
	}

	/**
	 * The host must implement PhotoActionListener, or attach fails with a ClassCastException.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (PhotoActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnPhotoActionSelectedCallback");
		}
	}
}
