/*
 * Forwards a click on the menu's plus-one area to the fragment's plusOneButton by calling
 * performClick on it.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;

final class GplusClickListener implements View.OnClickListener {
	private MenuFragment menuFragment;

	GplusClickListener(MenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}

	@Override
	public void onClick(View v) {
		menuFragment.plusOneButton.performClick();
	}
}
