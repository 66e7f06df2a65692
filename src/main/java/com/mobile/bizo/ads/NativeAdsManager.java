/*
 * Sets up the config download and the bundled fallback ads for one ad slot. The slot is identified
 * by id, which keeps its preferences name and download directory apart from other instances. The
 * constructor registers three extra downloads with ConfigDataManager: the icon, the default banner
 * and the banner for the current language. Each stores its local file path under a label that
 * NativeAdData later reads back. After downloadDataAsync has stored data,
 * createDownloadedNativeAdData builds ads from it, and createDefaultNativeAdData supplies the
 * built-in ones.
 */
package com.mobile.bizo.ads;

import android.content.Context;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.AdditionalDataDownloadConfiguration;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;
import com.mobile.bizo.common.LocaleHelper;
import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeAdsManager {
	public static final String[] DEFAULT_CONFIG_ADDRESSES = { "http://config-server.example/reklamyNatywne/native_ads_config.txt" };
	
	protected static final String PREFERENCES_NAME_PREFIX = "native_ads_local_preferences";

	protected static final String DOWNLOAD_DIRECTORY_NAME_PREFIX = "native_ads_local";

	protected Context context;

	protected ConfigDataManager configDataManager;

	protected int id;
	
	public NativeAdsManager(Context ctx, int id, String[] configAddresses) {
		this.context = ctx;
		// id must be set before getPreferencesName runs on the next line, because it is part of
		// the preferences name.
		this.id = id;
		
		configDataManager = new ConfigDataManager(ctx, configAddresses, true, getPreferencesName());

		// All three downloads share this per-id directory under the app's private files directory.
		final File defaultDownloadDirectory = new File(ctx.getFilesDir(), DOWNLOAD_DIRECTORY_NAME_PREFIX + id);

		// Icon download configuration
		configDataManager.getAdditionalDownloadConfigurations().add(new AdditionalDataDownloadConfiguration(
				NativeAdData.ICON_LABEL, defaultDownloadDirectory, true) {
			@Override
			public String getDownloadFilePersistanceLabel() {
				return NativeAdData.ICON_FILEPATH_LABEL;
			}
		});

		// Default image(banner) download configuration
		configDataManager.getAdditionalDownloadConfigurations().add(
				new AdditionalDataDownloadConfiguration(NativeAdData.IMAGE_LABEL, defaultDownloadDirectory, true) {
					@Override
					public String getDownloadFilePersistanceLabel() {
						return NativeAdData.IMAGE_FILEPATH_LABEL;
					}

					@Override
					public boolean onDownloadingError(Map singleData) {
						return true;
					}
				});

		// Localized image download configuration (if not defined uses default one)
		final String language = LocaleHelper.getCurrentLanguage();
		// The language is read once here, so a later locale change does not alter which localized
		// banner is fetched or where its path is stored.
		final String localizedImageLabel = NativeAdData.IMAGE_LABEL + language;

		configDataManager.getAdditionalDownloadConfigurations().add(
				new AdditionalDataDownloadConfiguration(localizedImageLabel, defaultDownloadDirectory, true) {
					@Override
					public String getDownloadFilePersistanceLabel() {
						// The language suffix on the file-path label makes createLanguageMap put
						// this path into the per-language image file map.
						return NativeAdData.IMAGE_FILEPATH_LABEL + language;
					}

					@Override
					public File getDownloadDestinationFile(String url) {
						File file = super.getDownloadDestinationFile(url);
						if (file == null) {
							return null;
						}

						// The language prefix keeps a localized banner from overwriting a default
						// banner with the same file name in the shared directory. Example:
						// banner.png for language de is saved as de_banner.png.
						return new File(file.getParentFile(), language + "_" + file.getName());
					}

					@Override
					public boolean onDownloadingError(Map singleData) {
						return true;
					}
				});
	}

	protected String getPreferencesName(){
		
		// Overridable and called from the constructor, so an override must not depend on subclass
		// fields.
		return PREFERENCES_NAME_PREFIX + id;
	}
	
	protected String getDownloadDirName(){
		
		// Gives the same per-id name the constructor builds inline for the download directory.
		return DOWNLOAD_DIRECTORY_NAME_PREFIX + id;
	}
	
	protected List createDownloadedNativeAdData(){
		
		return NativeAdData.fromConfigDataManager(configDataManager, createFilterPackages());
	}
	
	protected Set createFilterPackages(){
		Set res = new HashSet();
		// Leaving out the host app's own package keeps an app from showing an ad for itself.
		res.add(context.getPackageName());
		
		return res;
	}
	
	/**
	 * Built-in ads drawn from app resources; NativeExpressAdapter uses them when no downloaded ad
	 * is available. Every entry here has id 0.
	 */
	protected List createDefaultNativeAdData(){
		List res = new ArrayList();
		
		{
			DefaultNativeAdData defaultData = new DefaultNativeAdData(0, R.string.native_ad_eteacher_title, R.drawable.native_ad_eteacher_icon,
					"com.karamba.labs.et", R.drawable.native_ad_eteacher_image, null);
			
			res.add(defaultData);
		}
		
		{
			DefaultNativeAdData defaultData = new DefaultNativeAdData(0, R.string.native_ad_vvc_title, R.drawable.native_ad_vvc_icon,
					"com.mobile.bizo.videovoicechanger", null, R.string.native_ad_vvc_description);
			
			res.add(defaultData);
		}
		
		{
			DefaultNativeAdData defaultData = new DefaultNativeAdData(0, R.string.native_ad_tattoo_title, R.drawable.native_ad_tattoo_icon,
					"com.mobile.bizo.tattoo.two");
			
			res.add(defaultData);
		}

		return res;
	}
	
	/**
	 * Returns false without starting anything while a download is already running, and true once a
	 * new download has started.
	 */
	public boolean downloadDataAsync(ConfigDataListener configDataListener){
		if(!configDataManager.isDownloadInProgress()){
			configDataManager.downloadConfigurationAsync(configDataListener);
			return true;	
		}
		
		return false;
	}
}
