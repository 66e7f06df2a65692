/*
 * Launches the plus-one button's pending intent from the menu fragment for a result with request
 * code 4401; null intents are ignored.
 */
package com.mobile.bizo.liveeffects;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton;

final class PlusOneListener implements PlusOneButton.OnPlusOneClickListener {
	private MenuFragment menuFragment;

	PlusOneListener(MenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}

	@Override
	public void onPlusOneClick(Intent pendingIntent) {
		if (pendingIntent != null)
			menuFragment.startActivityForResult(pendingIntent, 4401);
	}
}
