package com.mobile.bizo;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: Robolectric's ShadowActivity makes managed dialogs with onCreateDialog(int)
 * only, while Android's showDialog(int, Bundle) creates them with onCreateDialog(int, Bundle) and
 * prepares them with onPrepareDialog(int, Dialog, Bundle), which the app overrides. This runs
 * Android's own showDialog. Set for every test in robolectric.properties.
 */
@Implements(Activity.class)
public class ManagedDialogsShadow extends ShadowActivity {

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		// @Direct calls Activity's real method rather than this shadow, so the call doesn't
		// recurse.
		return reflector(ActivityDialogs.class, realActivity).showDialog(id, args);
	}

	/**
	 * A reflector interface that exposes Activity's own showDialog(int, Bundle).
	 */
	@ForType(Activity.class)
	interface ActivityDialogs {
		@Direct
		boolean showDialog(int id, Bundle args);
	}
}
