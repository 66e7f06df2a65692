/*
 * Lists the caller's items with ad rows mixed in. The items are wrapped as
 * NativeExpressAdapterItem, and initAds inserts an ad item at fixed spacing, each with a
 * NativeExpressAdView that starts loading at once. If an express ad fails to load, a local ad
 * built by NativeAdsComposer from downloaded or default NativeAdData replaces it and the list is
 * refreshed. Subclasses draw only the non-ad rows, and destroyAds removes and destroys the ad
 * rows.
 */
package com.mobile.bizo.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class NativeExpressAdapter extends ArrayAdapter {
	private int allAdsCount;

    /**
     * This is the same list given to ArrayAdapter, so inserting or removing here changes what
     * getCount and getItem return.
     */
    private List objects;

	private NativeAdsManager localAdsManager;
	
	NativeAdsComposer localAdsComposer;
	
	public NativeExpressAdapter(final Context context, final List objects, NativeAdsConfig config, NativeAdsManager localAdsManager, NativeAdsComposer localAdsComposer){
        // convertItems makes a new list, so the ad insertion never changes the caller's list.
        this(context, 0, 0, NativeExpressAdapterItem.convertItems(objects), config, localAdsManager, localAdsComposer);
    }
	
	private NativeExpressAdapter(Context context, int resource, int textViewResourceId, List objects, NativeAdsConfig config, NativeAdsManager localAdsManager, NativeAdsComposer localAdsComposer){
		super(context, resource, textViewResourceId, objects);
		
		this.objects = objects;
		this.localAdsManager = localAdsManager;
		this.localAdsComposer = localAdsComposer;
		
		initAds(context, config);
	}
	
	protected void initAds(Context context, final NativeAdsConfig config){
		List nativeAdsData = localAdsManager.createDownloadedNativeAdData();
		
		if(nativeAdsData == null || nativeAdsData.isEmpty()){
			nativeAdsData = localAdsManager.createDefaultNativeAdData();
		}
		
		// Shuffling gives each adapter a random order of local ads.
		Collections.shuffle(nativeAdsData);
		
		// Counts one ad if firstAdPos is inside the list, plus one for each full adsPosDiff after
		// it, capped by maxAds. Example: 20 items, firstAdPos 2, adsPosDiff 5, maxAds 10 gives
		// 1+(20-2-1)/5=4. A firstAdPos far past the end makes the count negative, so no ad is
		// added. adsPosDiff must be non-zero, because 0 throws ArithmeticException.
		allAdsCount = Math.min(config.maxAds, (config.firstAdPos < getCount() ? 1 : 0)+(getCount()-config.firstAdPos-1)/config.adsPosDiff);
		
		for(int i = 0; i < allAdsCount; ++i){
			// Positions refer to the list after earlier insertions, so the example above places
			// ads at 2, 7, 12 and 17 with four user items between them.
			int adPos = config.firstAdPos+config.adsPosDiff*i;

			final NativeExpressAdView adView = createNativeExpressAdView(context, config);
			final NativeExpressAdapterItem item = new NativeExpressAdapterItem(adView);
			objects.add(adPos, item);
			
			final Context usedContext = context;
			// The modulo cycles through the shuffled ads when there are more ad slots than ads.
			final NativeAdData data = (NativeAdData)nativeAdsData.get(i%nativeAdsData.size());
			
			adView.setAdListener(new AdListener() {
				
				@Override
                public void onAdLoaded() {
					super.onAdLoaded();
				}
				
				@Override
                public void onAdFailedToLoad(int errorCode) {
                	super.onAdFailedToLoad(errorCode);
                	
                	int adW = config.adSize.getWidthInPixels(usedContext);
            		int adH = config.adSize.getHeightInPixels(usedContext);
            		final View localAd = localAdsComposer.composeAd(usedContext, data, adW, adH);
            		
            		item.setLocalAdView(localAd);
            		notifyDataSetChanged();
                }
            });
			adView.loadAd(new AdRequest.Builder().build());
		}
	}
	
	protected NativeExpressAdView createNativeExpressAdView(Context context, NativeAdsConfig config){
		NativeExpressAdView adView = new NativeExpressAdView(context);
	    adView.setAdSize(config.adSize);
	    adView.setAdUnitId(config.adUnitId);
	    
	    return adView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		NativeExpressAdapterItem item = (NativeExpressAdapterItem)getItem(position);
		
		if(item.isAdItem()){
			return getAdItemView(item.getAvailableAdView(), position, convertView, parent);
		} else {
			return getNonAdItemView(item.item, position, convertView, parent);
		}
	}
	
	/**
	 * Returns the stored ad view itself and ignores convertView, so ad views are never recycled
	 * into other rows.
	 */
	public View getAdItemView(View adView, int position, View convertView, ViewGroup parent){
		return adView;
	}
	
	public abstract View getNonAdItemView(Object item, int position, View convertView, ViewGroup parent);
	
	/**
	 * Only ad items are removed and destroyed. The user items stay in their original order.
	 */
	public synchronized void destroyAds() {
		for(Iterator iterator = objects.iterator(); iterator.hasNext(); ) {
		    NativeExpressAdapterItem item = (NativeExpressAdapterItem)iterator.next();
			if(item.isAdItem()){
				item.destroyAdView();
				iterator.remove();
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the user object wrapped by the given adapter item.
	 * 
	 * @param item An item of this adapter (<code>NativeExpressAdapterItem</code>)
	 * @return The user object (original user object) or <code>null</code> if item is not an adapter item
	 */
	public Object getUserItemFromAdapterItem(Object item){
		if(item instanceof NativeExpressAdapterItem){
			try{
				return ((NativeExpressAdapterItem)item).item;
			} catch(ClassCastException e){
			}
		}
		
		return null;
	}

	/**
	 * Immutable spacing, count cap, size and unit id used by initAds for every inserted ad.
	 */
	public static class NativeAdsConfig {
		public static final AdSize MIN_AD_SIZE = new AdSize(280, 80);
		
		public final int firstAdPos;
	    public final int adsPosDiff;
		public final int maxAds;
	    public final AdSize adSize;
	    public final String adUnitId;
	    
	    public NativeAdsConfig(int firstAdPos, int adsPosDiff, int maxAds, AdSize adSize, String adUnitId){
	    	this.firstAdPos = firstAdPos;
	    	this.adsPosDiff = adsPosDiff;
	    	this.maxAds = maxAds;
	    	this.adSize = adSize;
	    	this.adUnitId = adUnitId;
	    }
	}
}
