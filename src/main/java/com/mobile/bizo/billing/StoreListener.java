/*
 * Passes the store's answers, registered in initBilling, on to the activity: a purchase answer
 * calls onItemBought with wasRestore false, and an owned-items answer calls it with true once per
 * item.
 */
package com.mobile.bizo.billing;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService.RequestStatus;
import com.mobile.bizo.common.Log;

import java.util.List;

/**
 * Hands the store's answers to the billing activity: owned items to onItemBought, an unpaid
 * purchase to onBillingNotSupported.
 */
final class StoreListener implements PurchasingListener {
	private final AmazonBillingActivity activity;

	StoreListener(AmazonBillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseResponse(String sku, RequestStatus status) {
		if (status == RequestStatus.SUCCESSFUL) {
			activity.onItemBought(sku, false);
		} else {
			activity.onBillingNotSupported();
		}
	}

	@Override
	public void onOwnedItemsResponse(RequestStatus status, List<String> skus) {
		if (status == RequestStatus.SUCCESSFUL) {
			for (String sku : skus) {
				activity.onItemBought(sku, true);
			}
		} else {
			// A failed owned-items query is only logged, so onItemBought is not called on that
			// start.
			Log.i("StoreListener", "Owned items not available: " + status);
		}
	}
}
