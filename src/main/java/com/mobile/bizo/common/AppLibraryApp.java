/*
 * Sets up crash reporting and the app ad button for the whole application. In attachBaseContext it
 * starts ACRA when enabled and records the installer package in the default shared preferences. In
 * onCreate it preloads AsyncTask and, if the ad button is enabled, asks a content helper to
 * update. getRandomAppAdButtonData picks one ad, excluding this app's own package and falling back
 * to built-in defaults when nothing was downloaded. Subclasses change the behaviour by overriding
 * the protected hooks for addresses, content id, enablement and default ads.
 */
package com.mobile.bizo.common;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.mobile.bizo.adbutton.AppAdButtonContentHelper;
import com.mobile.bizo.adbutton.AppAdButtonData;
import com.mobile.bizo.adbutton.ResourceAppAdButtonData;
import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.moreapps.MoreAppsActivity;
import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.config.a;
import org.acra.sender.HttpSender.Method;
import org.acra.sender.HttpSender.Type;

/** Basic class for apps with some app library resources used. */
public class AppLibraryApp extends Application {
	
	protected ConfigDataManager appAdButtonManager;
	
	public String[] getAdsConfigAddresses() {
		return AdsWindowActivity.DEFAULT_CONFIG_ADDRESSES;
	}
	
	public String[] getMoreAppsConfigAddresses() {
		return MoreAppsActivity.DEFAULT_CONFIG_ADDRESSES;
	}
	
	protected String getAcraFormUri() {
		return "https://collector.tracepot.com/YOUR_TRACEPOT_ID";
	}
	
	protected boolean isACRAEenabled() {
		return true;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Class.forName loads and initializes AsyncTask here, early in onCreate; any Throwable is
		// swallowed so startup continues either way.
		asyncTaskNoClassDefFoundWorkaround();
		
		// Handle get data on start app if app button enabled
		if(isAppAdButtonEnabled()) {
			checkForAppButtonAds();
		}
	}
	
	@Override
    protected void attachBaseContext(Context base) {
    	super.attachBaseContext(base);
    	
    	// attachBaseContext runs before onCreate, so initializing here lets reports also cover
    	// failures inside onCreate.
    	if(isACRAEenabled()) {
        	initACRA();
	        
	        String installerPackage = getPackageManager().getInstallerPackageName(getPackageName());
	        // getInstallerPackageName returns null when no installer is recorded, for example for
	        // sideloaded installs; "unknown" is stored instead so the preference always holds a
	        // string.
	        installerPackage = (installerPackage == null) ? "unknown" : installerPackage; 
	        
	        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("InstallerPackageName", installerPackage).apply();
    	}
    }
	
	/**
	 * Preloads AsyncTask class to avoid NoClassDefFoundError.
	 */
	private void asyncTaskNoClassDefFoundWorkaround() {
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {}
	}
	
	protected void initACRA() {
    	// Uses whatever configureACRA returns, so a subclass can override configureACRA to return
    	// configureACRAlyzer(...) instead of the form URI setup.
    	ACRA.init(this, configureACRA());
	}
	
	protected a configureACRA() {
		return configureACRAFormUri();
	}
	
	protected a configureACRAFormUri() {
		return new a(this)
			.a(getAcraFormUri())
			.a(ReportingInteractionMode.SILENT);
	}

	protected a configureACRAlyzer(String uri, String login, String password) {
		return new a(this)
				.a(Method.PUT)
				.a(Type.JSON)
				.a(uri)
				.b(login)
				.c(password);
	}
	
	//--------------
	// APP AD BUTTON
	//--------------
	/**
	 * Returns lazily created config data manager for app ad button.
	 */
	public synchronized ConfigDataManager getAppAdButtonManager() {
		// The method is synchronized, so concurrent callers still get a single manager. The extra
		// download configuration saves "icon" files into getAppAdButtonGfxDir and stores their
		// paths under the "icon_filepath" label.
		if(appAdButtonManager == null) {
			ConfigDataManager.ConfigListsAddresses configListsAddresses = new ConfigDataManager.ConfigListsAddresses(getAppAdButtonConfigListsAddresses(), getAppAdButtonDefaultConfigAddresses());
			appAdButtonManager = new ConfigDataManager(getApplicationContext(), configListsAddresses, "appAdButton");
	        appAdButtonManager.getAdditionalDownloadConfigurations().add(new ConfigDataManager.AdditionalDataDownloadConfiguration("icon", getAppAdButtonGfxDir(), true) {
				
				@Override
				public String getDownloadFilePersistanceLabel() {
					return "icon_filepath";
				}
			});
		}
		return appAdButtonManager;
	}
	
	public void checkForAppButtonAds() {
		ContentHelper contentHelper = getAppAdButtonContentHelper();
		if(contentHelper != null) contentHelper.update(this, true);
	}
	
	public AppAdButtonContentHelper getAppAdButtonContentHelper() {
		// A new helper is built on every call; overrides may return null, which both callers check
		// for.
		return new AppAdButtonContentHelper(getAppAdButtonContentId());
	}
	
	public AppAdButtonData getRandomAppAdButtonData() {
		AppAdButtonContentHelper contentHelper = getAppAdButtonContentHelper();
		if (contentHelper == null) {
			return null;
		}
		
		Set<String> skippedPackages = new HashSet<String>();
		// Add current app to not show ads for self 
		skippedPackages.add(getApplicationInfo().packageName);
		List<AppAdButtonData> appDatas = contentHelper.getDownloadedAds(this, skippedPackages);

		// A null or empty download result falls back to the defaults, which by default are two
		// entries (ids 1024 and 1025).
		if (appDatas == null || appDatas.isEmpty()) {
			appDatas = getAdButtonDefaultAds();
		}

		if (appDatas != null && !appDatas.isEmpty()) {
			// Shuffling and taking the first element gives each entry an equal chance; with the
			// two defaults, each is picked about half the time. The shuffle reorders the list in
			// place.
			Collections.shuffle(appDatas);
			return appDatas.get(0);
		} else {
			return null;
		}
	}
	
	protected int getAppAdButtonContentId() {
		return 10;
	}
	
	protected File getAppAdButtonGfxDir() {
		File dir = new File(getFilesDir(), "appAdButton");
	    // The mkdirs result is ignored; the directory is returned whether it was just created,
	    // already existed, or could not be made.
	    dir.mkdirs();
	    return dir;
	}
	
	protected String[] getAppAdButtonConfigListsAddresses() {
		return new String[] {"http://config-host.example/more_apps/tattooAppAdButtonConfigList.txt"};
	}
	
	protected String[] getAppAdButtonDefaultConfigAddresses() {
		return new String[] {"http://config-host.example/more_apps/tattooAppAdButton.txt"};
	}
	
	protected boolean isAppAdButtonEnabled() {
		// Returns false by default, so onCreate never calls checkForAppButtonAds unless a subclass
		// returns true.
		return false;
	}
	
	/**
	 * Subclasses can override this method to define default App Ads for button
	 */
	protected List<AppAdButtonData> getAdButtonDefaultAds() {
		// A fresh list is built on each call, so the in-place shuffle in getRandomAppAdButtonData
		// does not affect later calls.
		List<AppAdButtonData> appAds = new ArrayList<AppAdButtonData>();
		
		appAds.add(new ResourceAppAdButtonData(
				1024,
				AppData.Type.MARKET,
				"market://details?id=com.mobile.bizo.funny.facechanger",
				R.drawable.ad_button_face_changer, R.string.ad_button_face_changer,
				"com.mobile.bizo.funny.facechanger"));
		
		appAds.add(new ResourceAppAdButtonData(
				1025,
				AppData.Type.MARKET,
				"market://details?id=com.mobile.bizo.lovetattoo",
				R.drawable.ad_button_love, R.string.ad_button_love,
				"com.mobile.bizo.lovetattoo"));
		
		return appAds;
	}
}
