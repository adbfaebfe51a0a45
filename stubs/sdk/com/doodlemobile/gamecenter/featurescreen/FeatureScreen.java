// Stand-in for the game-center SDK's feature screen (a promoted-games ad; no package of it is served).
package com.doodlemobile.gamecenter.featurescreen;

import android.app.Activity;

public class FeatureScreen {
	private static boolean active;

	public static void setActiveFromDelay() {
		active = true;
	}

	public static void setInactiveThisTime() {
		active = false;
	}

	public static void SetOnFeatureScreen(Activity activity, int delaySeconds) {
	}
}
