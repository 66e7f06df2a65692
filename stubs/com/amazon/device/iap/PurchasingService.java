// Stand-in for the Amazon Appstore in-app purchasing service (com.amazon.device.iap) that
// AmazonBillingActivity asks for the owned items and for purchases. No store is reachable here:
// every purchase and every owned-items query answers NOT_SUPPORTED (unpaid), except for an item
// that a test has marked owned with setOwnedForTest; nothing in the app or the start calls that.
package com.amazon.device.iap;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PurchasingService {
	public enum RequestStatus {
		SUCCESSFUL, NOT_SUPPORTED
	}

	private static final Set<String> ownedForTest = new HashSet<String>();
	private static PurchasingListener listener;

	private PurchasingService() {
	}

	/** For tests only: marks the item as owned (or not) in this stand-in store. */
	public static synchronized void setOwnedForTest(String sku, boolean owned) {
		if (owned) {
			ownedForTest.add(sku);
		} else {
			ownedForTest.remove(sku);
		}
	}

	/** The listener hears every answer, on the main thread. */
	public static synchronized void registerListener(PurchasingListener purchasingListener) {
		// Amazon's registerListener also takes a Context; this one takes only the listener.
		listener = purchasingListener;
	}

	/** Answers SUCCESSFUL only for an item a test marked owned. Throws when no listener is registered. */
	public static synchronized void purchase(final String sku) {
		final PurchasingListener answerTo = requireListener();
		final RequestStatus status = ownedForTest.contains(sku) ? RequestStatus.SUCCESSFUL : RequestStatus.NOT_SUPPORTED;
		post(new Runnable() {
			@Override
			public void run() {
				answerTo.onPurchaseResponse(sku, status);
			}
		});
	}

	/** Answers the items a test marked owned, or NOT_SUPPORTED when there are none. */
	public static synchronized void getOwnedItems() {
		final PurchasingListener answerTo = requireListener();
		final List<String> skus = new ArrayList<String>(ownedForTest);
		final RequestStatus status = skus.isEmpty() ? RequestStatus.NOT_SUPPORTED : RequestStatus.SUCCESSFUL;
		post(new Runnable() {
			@Override
			public void run() {
				answerTo.onOwnedItemsResponse(status, skus);
			}
		});
	}

	private static PurchasingListener requireListener() {
		if (listener == null) {
			throw new IllegalStateException("No purchasing listener registered");
		}
		return listener;
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
