/*
 * Pops the back stack only while a PhotoFragment is current, so a late run leaves other screens
 * alone.
 */
package com.mobile.bizo.liveeffects;

final class PopBackStackDelayedRunnable implements Runnable {
	private MainActivity activity;

	PopBackStackDelayedRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void run() {
		if (activity.getCurrentFragment() instanceof PhotoFragment) {
			activity.getSupportFragmentManager().popBackStack();
		}
	}
}
