// Stand-in for Google's ad SDK com.google.android.gms.ads.NativeExpressAdView (not on Maven
// Central): a native ad view that never fills (see BaseAdView).
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends BaseAdView {
	public NativeExpressAdView(Context context) {
		super(context);
	}
}
