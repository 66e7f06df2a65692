/*
 * Sets up the application: it creates a logger backed by shared preferences at startup and
 * supplies the fixed keys, ad unit ids and identifiers that the shared app library base asks for.
 * The logger is only created in onCreate, so getLogger returns null before that point. The ad
 * manager is built lazily under the instance lock, so every caller gets the same instance.
 */
package com.mobile.bizo.liveeffects;

import com.mobile.bizo.ads.AdManager;
import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.common.LoggerSP;

public class LiveEffectsApp extends AppLibraryApp
{
  protected LoggerSP logger;
  private AdManager adManager;

  public LiveEffectsApp()
  {
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // This preferences name must stay the same as the one passed in configureACRA below.
    this.logger = new LoggerSP(getApplicationContext(), "loggerPreferences", 200);
    this.logger.log("LiveEffectsApp onCreate");
  }

  @Override
  protected org.acra.config.a configureACRA()
  {
    // This is the same preferences name that onCreate gives the logger.
    return configureACRAFormUri().a(new String[] {"loggerPreferences"});
  }

  public final LoggerSP getLogger()
  {
    return this.logger;
  }

  public String getModeTag()
  {
    return "zmienic";
  }

  public static String getProVersionKey()
  {
    return "pro_version";
  }

  public String getExtraId()
  {
    return null;
  }

  public static String getFullVersionKey()
  {
    return "FULLVERSION";
  }

  public String getAppId()
  {
    return "liveeffects";
  }

  public String getAppLabel()
  {
    return getString(getApplicationInfo().labelRes);
  }

  public final synchronized AdManager getAdManager()
  {
    if (this.adManager == null)
    {
      // This value is read only when the manager is first built, so a later change does not affect
      // the existing manager.
      String bannerAdUnitId = getBannerAdUnitId();
      this.adManager = new LiveEffectsAdManager(this, getApplicationContext(), bannerAdUnitId, "MenuAdManager");
    }
    return this.adManager;
  }

  protected String getBannerAdUnitId()
  {
    return "YOUR_BANNER_AD_UNIT_ID";
  }

  public String getInterstitialAdUnitId()
  {
    return "YOUR_INTERSTITIAL_AD_UNIT_ID";
  }

  public String getNativeAdUnitId() {
    return "YOUR_NATIVE_AD_UNIT_ID";
  }

  public String getSecondaryAdUnitId() {
    return "YOUR_SECONDARY_AD_UNIT_ID";
  }

  public String getBillingPublicKey()
  {
    return "YOUR_BILLING_PUBLIC_KEY";
  }

  public String getBatchKey()
  {
    return "YOUR_BATCH_API_KEY";
  }

  @Override
  protected boolean isAppAdButtonEnabled() {
    return true;
  }
}
