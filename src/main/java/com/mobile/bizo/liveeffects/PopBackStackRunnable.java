package com.mobile.bizo.liveeffects;

/**
 * Pops the back stack only while a VideoFragment is showing, so a late run does not pop another
 * screen.
 */
final class PopBackStackRunnable implements Runnable {
	private MainActivity activity;

	PopBackStackRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void run() {
		if (activity.getCurrentFragment() instanceof VideoFragment) {
			activity.getSupportFragmentManager().popBackStackImmediate();
		}
	}
}
