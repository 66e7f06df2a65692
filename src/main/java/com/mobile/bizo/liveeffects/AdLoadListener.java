/*
 * Ad listener that shows the camera fragment's ad layout when a banner loads and hides it when
 * loading fails; with no ad layout it does nothing.
 */
package com.mobile.bizo.liveeffects;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AdLoadListener extends AdListener {
	
	private CameraFragment fragment;
	
	AdLoadListener(CameraFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        if (fragment.adLayout != null) {
        	fragment.adLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (fragment.adLayout != null) {
        	// INVISIBLE keeps the layout's space on screen.
        	fragment.adLayout.setVisibility(View.INVISIBLE);
        }
    }

}
