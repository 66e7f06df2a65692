package com.mobile.bizo.rating;

/** Hears the stars given in the rating dialog and whether the store page was suggested. */
public interface OnRateListener {
	/**
	 * rateSuggest is true when stars reached the dialog's store threshold.
	 */
	void onRate(int stars, boolean rateSuggest);
}
