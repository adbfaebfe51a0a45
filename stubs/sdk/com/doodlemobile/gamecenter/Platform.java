// Stand-in for the game-center SDK's Platform (no package of it is served): the ad handler and
// the lifecycle hooks the game calls. Ads only log here; message 2 opens the more-games page.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
	private static final String TAG = "Platform";
	private static Activity activity;
	private static Handler handler;

	/** Keeps a non-null activity; always answers the one handler on the main looper. */
	public static Handler getHandler(Activity argActivity) {
		if (argActivity != null) activity = argActivity;
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 2:
						if (activity != null) activity.startActivity(new Intent(activity, MoreGamesActivity.class));
						break;
					case 5:
					case 6:
						Log.i(TAG, "banner ad message " + msg.what);
						break;
					case 9:
						Log.i(TAG, "full-screen ad message");
						break;
					}
				}
			};
		}
		return handler;
	}

	public static void setFull_Admob_ID(String id) {
		Log.i(TAG, "admob id " + id);
	}

	public static void onCreate(Activity argActivity, boolean showFeature, boolean showFullScreen) {
		activity = argActivity;
	}

	public static void setFullScreenTaskBeginListener(Resources.FullScreenTaskBeginListener listener) {
	}

	public static void setGetFullScreenResultListener(Resources.GetFullScreenResultListener listener) {
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
	}

	public static void setFullScreenClickListener(Resources.FullScreenClickListener listener) {
	}

	public static void setAdmobFullCloseListener(Resources.AdmobFullCloseListener listener) {
	}

	public static void onStart() {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
		activity = null;
	}
}
