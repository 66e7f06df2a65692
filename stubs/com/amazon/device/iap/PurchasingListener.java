// Stand-in for the Amazon Appstore in-app purchasing listener (com.amazon.device.iap): the answers
// of the stand-in PurchasingService.
package com.amazon.device.iap;

import java.util.List;

public interface PurchasingListener {
	void onPurchaseResponse(String sku, PurchasingService.RequestStatus status);

	void onOwnedItemsResponse(PurchasingService.RequestStatus status, List<String> skus);
}
