// Stand-in for the game-center SDK's feature screen (a promoted-games ad; no package of it is served).
package com.doodlemobile.gamecenter.featurescreen;

import android.app.Activity;

public class FeatureScreen {
	public static void setActiveFromDelay() {
	}

	public static void setInactiveThisTime() {
	}

	public static void SetOnFeatureScreen(Activity activity, int delaySeconds) {
	}
}
