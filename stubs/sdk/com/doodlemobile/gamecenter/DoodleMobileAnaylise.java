// Stand-in for the game-center SDK's analytics (no package of it is served): events only log.
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.util.Log;

public class DoodleMobileAnaylise {
	public static String gPackageName;
	private static boolean initialized;

	public static void onCreate(Context context) {
		gPackageName = context.getPackageName();
		initialized = true;
	}

	public static boolean getIsInitialized() {
		return initialized;
	}

	public static void logEvent(int type, String name, String action, String label, boolean timed) {
		Log.i("DoodleMobileAnaylise", name + " " + action + " " + label);
	}

	public static void onStop(Context context) {
	}
}
