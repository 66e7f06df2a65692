// Stand-in for Google's ad SDK com.google.android.gms.ads.AdRequest (not on Maven Central): an
// empty request and the "no fill" error code the stand-in ad views report.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
