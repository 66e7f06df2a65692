/*
 * AdManager subclass that ties ad enabling to a check on the application context. It logs, under
 * the given ad name, each load that the base class reports as started.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;

import com.mobile.bizo.ads.AdManager;

final class LiveEffectsAdManager extends AdManager {
    private final String adName;
    private LiveEffectsApp app;

    LiveEffectsAdManager(LiveEffectsApp liveEffectsApp, Context context, String adUnitId, String adName) {
        super(context, adUnitId);
        this.app = liveEffectsApp;
        this.adName = adName;
    }

    @Override
    protected final boolean isAdsEnabled() {
        // Ads are enabled exactly when that check returns false.
        return !android.support.v4.os.a.c(app.getApplicationContext());
    }

    @Override
    protected final boolean loadAd() {
        boolean ret = super.loadAd();
        if (ret) {
            app.logger.log(adName + " loadAd loadingStarted");
        }
        return ret;
    }
}
