// Stand-in for the licence (unlock key) server that the key module (KeyModuleTask) asks whether an
// app may be unlocked. The real server can't be had; this one always refuses.
package com.mobile.bizo.key.server;

public final class LicenceServer {
	private LicenceServer() {
	}

	/** Always false: no unlock is ever granted. */
	public static boolean checkUnlockKey(String packageName, String password) {
		return false;
	}
}
