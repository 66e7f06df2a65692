/*
 * Actions a host activity performs for the photo viewer's buttons and for a failed photo load.
 */
package com.mobile.bizo.liveeffects;

import java.io.File;

public interface PhotoActionListener {
	void onPhotoLoadFailed();

	void delete(File photoFile);

	void share(File photoFile);
}
