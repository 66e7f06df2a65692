/*
 * Wraps one adapter row, which is either a user object or an ad. An ad row starts with a
 * NativeExpressAdView, and setLocalAdView can later give it a local view that getAvailableAdView
 * returns instead.
 */
package com.mobile.bizo.ads;

import android.view.View;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAdapterItem {
  public final Object item;
  protected NativeExpressAdView adView;
  protected View localAdView;
  
  public NativeExpressAdapterItem(Object item){
    this.item = item;
    
    this.adView = null;
  }
  
  public NativeExpressAdapterItem(NativeExpressAdView adView){
    this.item = null;
    
    this.adView = adView;
  }
  
  public boolean isAdItem(){
    // A null item marks an ad row, so a null user object would be taken for an ad with no view.
    return item == null;
  }
  
  public void setLocalAdView(View localAdView){
	  this.localAdView = localAdView;
  }
  
  public View getAvailableAdView(){
	  // Once set, the local view wins over the express view.
	  return localAdView != null ? localAdView : adView;
  }
  
  public void destroyAdView(){
	  adView.destroy();
  }

  public static List convertItems(List items){
    List res = new ArrayList();
    
    for(Object userItem : items){
      res.add(new NativeExpressAdapterItem(userItem));
    }
    
    return res;
  }
}
