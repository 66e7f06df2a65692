// Stand-in for Google's ad SDK com.google.android.gms.ads.AdView (not on Maven Central): a banner
// view that never fills (see BaseAdView).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
	public AdView(Context context) {
		super(context);
	}
}
