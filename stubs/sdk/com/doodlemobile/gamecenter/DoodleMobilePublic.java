// Stand-in for the game-center SDK's public helpers (no package of it is served).
package com.doodlemobile.gamecenter;

public class DoodleMobilePublic {
	public static void setFeatureViewRefreshTime(int seconds) {
	}

	public static String getAppVersionName() {
		return "1.0";
	}

	public static int getAppVersionCode() {
		return 1;
	}
}
