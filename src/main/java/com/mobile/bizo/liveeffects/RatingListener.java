package com.mobile.bizo.liveeffects;

import com.mobile.bizo.rating.OnRateListener;

/**
 * On a rating above three stars, sets the activity's cameraStarted flag; lower ratings and
 * rateSuggest change nothing.
 */
final class RatingListener implements OnRateListener {
	private MainActivity activity;

	RatingListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onRate(int stars, boolean rateSuggest) {
		if(stars > 3) {
			activity.cameraStarted = true;
		}
	}
}
