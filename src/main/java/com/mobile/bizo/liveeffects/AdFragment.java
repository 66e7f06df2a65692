/*
 * Base for fragments that can host a banner ad and use shared helpers from the MainActivity host.
 * loadBanner creates the AdView, attaches it to the given parent and requests an ad. The resulting
 * adView field is then used by updateAdVisibility and by the pause, resume and destroy callbacks,
 * each of which skips it while it is null. Text styling is delegated to the host activity, and
 * onStart/onStop log the concrete subclass name through the app logger.
 */
package com.mobile.bizo.liveeffects;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public abstract class AdFragment extends Fragment {

    protected AdView adView;

    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    protected final LiveEffectsApp getApp() {
        return (LiveEffectsApp) getActivity().getApplication();
    }

    protected final void applyStyle(TextView text) {
        getMainActivity().uppercaseText(text);
    }

    protected final void applyStyles(TextView... texts) {
        getMainActivity().uppercaseAll(texts);
    }

    public final void setAdHidden(boolean hidden) {
        updateAdVisibility(hidden);
    }

    protected void updateAdVisibility(boolean hidden) {
        if (adView != null) {
            adView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    protected boolean loadBanner(String adUnitId, ViewGroup parent) {
        boolean success = false;
        // A banner is built only when this check on the activity returns false; otherwise nothing
        // is added and the method returns false.
        if (!android.support.v4.os.a.c(getActivity())) {
            adView = new AdView(getActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adUnitId);
            parent.addView(adView);
            AdRequest request = new AdRequest.Builder().build();
            try {
                adView.loadAd(request);
                success = true;
            } catch (SecurityException e) {
                // On a rejected load, adView is cleared so later visibility and lifecycle calls
                // skip it, and success stays false.
                adView = null;
            }
        }
        return success;
    }

    @Override
    public void onStart() {
        super.onStart();

        getApp().getLogger().log(getClass().getSimpleName() + " onStart");
    }

    @Override
    public void onStop() {
        super.onStop();

        getApp().getLogger().log(getClass().getSimpleName() + " onStop");
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
