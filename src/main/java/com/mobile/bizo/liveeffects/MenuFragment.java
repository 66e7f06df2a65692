/*
 * Main menu screen: inflates the layout, loads a banner, and routes taps on menu entries and
 * options-menu items to the host activity's MenuActionCallback. Taps are debounced to one per 500
 * ms. On each start, the like entry is refilled with a randomly picked app ad's icon and text, and
 * the gallery entry is hidden while the gallery is empty. An optional plus-one button is created
 * in onCreateView, initialized on resume, detached on pause and removed on destroy.
 */
package com.mobile.bizo.liveeffects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;
import com.mobile.bizo.adbutton.AppAdButtonData;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.mustacheCameraFX.R;
import com.mobile.bizo.widget.RelPadding;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;

public final class MenuFragment extends AdFragment implements View.OnClickListener {
	/**
	 * Host activity, captured in onAttach, which runs before any view is created.
	 */
	private MenuActionCallback menuActionCallback;
	private TextView startText;
	private TextView galleryText;
	private TextView helpText;
	private TextView likeText;
	private TextView rateText;
	private TextView moreAppsText;
	private TextView settingsText;
	private TextFitTextView proInfoText;
	/**
	 * Ad chosen in onStart and returned by getAdButton; null before the first start.
	 */
	private AppAdButtonData adButtonData;
	
	/**
	 * Null if creating it failed or after onDestroy, so lifecycle methods check it before use.
	 */
	protected PlusOneButton plusOneButton;
	private LinearLayout gplusLayout;

	/**
	 * Time of the last accepted tap on the elapsedRealtime clock, for debouncing.
	 */
	private long lastClickTime;
	
	public AppAdButtonData getAdButton() {
		return adButtonData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_menu, container, false);
		loadBanner(getApp().getBannerAdUnitId(), (ViewGroup) rootView.findViewById(R.id.linearLayout1));
		startText = (TextView) rootView.findViewById(R.id.menu_start);
		galleryText = (TextView) rootView.findViewById(R.id.menu_gallery);
		helpText = (TextView) rootView.findViewById(R.id.menu_help);
		likeText = (TextView) rootView.findViewById(R.id.menu_like);
		rateText = (TextView) rootView.findViewById(R.id.menu_rate);
		moreAppsText = (TextView) rootView.findViewById(R.id.menu_more_apps);
		settingsText = (TextView) rootView.findViewById(R.id.menu_settings);
		proInfoText = (TextFitTextView) rootView.findViewById(R.id.menu_pro_info);
		proInfoText.setMaxLines(1);
		applyStyles(likeText, rateText, moreAppsText, settingsText);
		startText.setOnClickListener(this);
		galleryText.setOnClickListener(this);
		helpText.setOnClickListener(this);
		likeText.setOnClickListener(this);
		rateText.setOnClickListener(this);
		moreAppsText.setOnClickListener(this);
		settingsText.setOnClickListener(this);
		// Any failure during plus-one setup leaves plusOneButton null and lets view creation
		// continue.
		try {
			plusOneButton = new PlusOneButton(getActivity().getApplicationContext());
			// Size 0 when the display is under 600 pixels tall, else 1.
			int size = (getResources().getDisplayMetrics().heightPixels < 600) ? 0 : 1;
			plusOneButton.setSize(size);
			plusOneButton.setAnnotation(1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			gplusLayout = (LinearLayout) rootView.findViewById(R.id.menu_gplus_layout);
			// Taps on the surrounding layout are forwarded to the button through
			// GplusClickListener.
			gplusLayout.setOnClickListener(new GplusClickListener(this));
			gplusLayout.addView(plusOneButton, params);
		} catch (Exception e) {
			Log.e("MenuFragment", "creating plus one button has failed", e);
			plusOneButton = null;
		}

		// Applied after the views are looked up, so the null checks in updateAdVisibility pass.
		updateAdVisibility(android.support.v4.os.a.c(getActivity()));
		updateGalleryVisibility();
		likeText.setMaxLines(2);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Taps within 500 ms of the last accepted tap are ignored and do not move the timer.
		// Example: taps at 0, 300 and 600 ms keep the first and the third. A view matching no
		// branch, such as settingsText, only updates lastClickTime.
		boolean tapConsumed = SystemClock.elapsedRealtime() - lastClickTime < 500;
		if (tapConsumed) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		if (v == startText) {
			menuActionCallback.onStartClick();
		} else if (v == galleryText) {
			menuActionCallback.onGalleryClick();
		} else if (v == helpText) {
			menuActionCallback.onHelpClick();
		} else if (v == likeText) {
			menuActionCallback.onLikeClick(this);
		} else if (v == rateText) {
			menuActionCallback.onRateAppClick();
		} else if (v == moreAppsText) {
			menuActionCallback.onMoreAppsClick();
		}
	}

	@Override
	public void onDestroy() {
		// The button is detached from its layout and the reference dropped; a TextFitButton like
		// entry also has its bitmap recycled.
		if (gplusLayout != null) {
			gplusLayout.removeAllViews();
		}
		plusOneButton = null;
		if (likeText instanceof TextFitButton) {
			((TextFitButton) likeText).recycleBitmap(true);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Paired with onResume, which installs a new listener through initialize.
		if (plusOneButton != null) {
			plusOneButton.setOnPlusOneClickListener(null);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (plusOneButton != null) {
			// Re-initialized on every resume with a URL built from this app's package name and a
			// new PlusOneListener.
			plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getActivity().getApplicationInfo().packageName, new PlusOneListener(this));
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rechecked on every start, so returning to the menu reflects gallery changes.
		updateGalleryVisibility();
		// A new random ad is picked on every start, replacing the previous one.
		adButtonData = getApp().getRandomAppAdButtonData();
		if (likeText instanceof TextFitButton) {
			RectF padding = new RectF(0.03f, 0.125f, 0.665f, 0.125f);
			Bitmap icon = adButtonData.getIcon(getActivity());
			TextFitButton fitButton = (TextFitButton) likeText;
			// The old bitmap is recycled before the new icon is set, since onStart runs on each
			// return to the menu.
			fitButton.recycleBitmap(true);
			fitButton.setBitmap(icon, padding, Matrix.ScaleToFit.CENTER);
			fitButton.setRelPadding(new RelPadding(0.1f, 0.05f, 0.1f, 0.35f));
		}
		// Typeface, text and style are applied whether or not likeText is a TextFitButton.
		likeText.setTypeface(Typeface.DEFAULT_BOLD);
		likeText.setText(adButtonData.getText(getActivity()));
		applyStyle(likeText);
	}

	// -------
	// MENU
	// -------

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Three items with ids 0 to 2 and shortcuts a, b and c; onOptionsItemSelected maps the
		// same ids to callbacks.
		menu.setQwertyMode(true);
		MenuItem other = menu.add(Menu.NONE, 0, 0, R.string.menu_more);
		other.setAlphabeticShortcut('a');
		MenuItem rate = menu.add(Menu.NONE, 1, 1, R.string.menu_rate);
		rate.setAlphabeticShortcut('b');
		MenuItem adButton = menu.add(Menu.NONE, 2, 2, R.string.menu_like);
		adButton.setAlphabeticShortcut('c');
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case 0:
			menuActionCallback.onMoreAppsClick();
			break;
		case 1:
			menuActionCallback.onRateAppClick();
			break;
		case 2:
			menuActionCallback.onLikeClick(this);
			break;
		default:
			// Unknown ids return false so other handlers can take the item.
			return false;
		}
		return true;
	}

	@Override
	public void updateAdVisibility(boolean hidden) {
		super.updateAdVisibility(hidden);
		if (helpText != null)
			helpText.setVisibility(hidden ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
		if (proInfoText != null)
			proInfoText.setVisibility(hidden ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
	}

	private void updateGalleryVisibility() {
		if (galleryText != null) {
			// GONE removes the entry from layout entirely, unlike the INVISIBLE used by
			// updateAdVisibility.
			galleryText.setVisibility(GalleryFragment.isEmpty(getActivity()) ? android.view.View.GONE : android.view.View.VISIBLE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rethrown with the activity's name so a host lacking the interface fails at attach
			// time.
			menuActionCallback = (MenuActionCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnMenuActionSelectedCallback");
		}
	}
}
