/*
 * Shows a full-screen web page of other games. onCreate turns on the title progress bar, makes
 * sure the analytics helper is initialized, and initMoreGames builds a WebView that loads the
 * catalog page. Caching depends on a timestamp that MyPreference keeps in default
 * SharedPreferences: once at least a day has passed the cache is cleared and the page is fetched
 * fresh, otherwise only the cache is used, and a load error resets the timestamp. ClientWebView
 * routes clicked links: market links go to loadMarket, which falls back to the web store or a
 * network-settings prompt, and http links load only when a network is available.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

public class MoreGamesActivity extends Activity
{
	/**
	 * Root view created in onCreate; the WebView is its only child.
	 */
	private RelativeLayout mLayout = null;
	private WebView mWebView = null;
	private String mPkgName;
	/**
	 * Assigned in initMoreGames before setWebSettingsCache runs, so that method finds it non-null
	 * there.
	 */
	private MyPreference mPrefer = null;
	/**
	 * Rebuilt on every getInstalledPackages call and holds the last list returned to the page.
	 */
	private StringBuffer mInstalledPkgsBuf;
	
	private static final String	TAG	= "MoreGamesActivity";	
	/**
	 * Number of whole days a cached page may be served before it is fetched again.
	 */
	private static final long CACHE_DAYS_DEFAULT = 1;
	private static final String URL_MOREGAMES = "http://games.example:8080/moregames/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		// add progress bar in title
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		// The progress feature has to be requested before setContentView, because requestFeature
		// fails once content is set.
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);
		
		mLayout = new RelativeLayout(this);
		setContentView(mLayout);
		
		//add DoodleMobileAnaylise
		if (!DoodleMobileAnaylise.getIsInitialized()){
			DoodleMobileAnaylise.onCreate(this);
		}
		// Falls back to the text "null" so analytics labels and the package list never hold a null
		// reference.
		mPkgName = DoodleMobileAnaylise.gPackageName == null ? "null" : DoodleMobileAnaylise.gPackageName;
	
		initMoreGames();
		//analise: more games appeared
		DoodleMobileAnaylise.logEvent(1, "moregames", "Appear", "moregames in " + mPkgName, false);
	}

	private void initMoreGames(){
		//init MyPreference
		mPrefer = new MyPreference(this);
		
		mWebView = new WebView(this); 
		//add a webview
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mLayout.addView(mWebView, webViewParams);
		//reset webview params
		if (mWebView != null) {
			mWebView.requestFocus();
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			WebSettings webSettings = mWebView.getSettings();
			if (webSettings != null) {
				webSettings.setDefaultTextEncodingName("utf-8");
				webSettings.setAllowFileAccess(true);
				webSettings.setJavaScriptEnabled(true);
				
				//////////////////////////////设置缓存
				setWebSettingsCache(webSettings);
			}
			
			//load url
			ClientWebView clientWebView = new ClientWebView();
			mWebView.setWebViewClient(clientWebView);
			
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					/* 
					 * 显示网页加载进度 
					 */  
					MoreGamesActivity.this.setTitle("Loading...");  
					  
					// Activity progress runs from 0 to 10000, so the WebView's 0 to 100 is
					// multiplied by 100; at 100 percent it sets 10000 and the title goes back to
					// "More Games".
					MoreGamesActivity.this.setProgress(progress * 100);  
					  
					if(progress == 100)  
					{  
						MoreGamesActivity.this.setTitle("More Games");  
					}  
				}
			});
			
			// Back key goes back in the web history
			mWebView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean ret = false;
					// Only the key-down event is handled; returning false when there is no web
					// history lets Back reach the activity and close it.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
							mWebView.goBack();
							ret = true;
						}
					}
					return ret;
				}
			});
						
			// Page script reaches this object as "doodle". getInstalledPackages joins with "=" the
			// SDK level, the host package and then each installed package; for example SDK "16",
			// host "a.b" and installed "x" and "y" give "16=a.b=x=y".
			Object jsInterface = new Object(){
				public String getInstalledPackages(){
					try{
						mInstalledPkgsBuf = new StringBuffer();
						String sdkVersion = Build.VERSION.SDK;
						mInstalledPkgsBuf.append(sdkVersion).append("=");
						mInstalledPkgsBuf.append(mPkgName).append("=");
						List<PackageInfo> pkgs = getPackageManager().getInstalledPackages(0);
						for (PackageInfo p : pkgs){
							mInstalledPkgsBuf.append(p.packageName).append("=");
						}
						int len = mInstalledPkgsBuf.length();
						// Removes the trailing "=" left by the loop.
						mInstalledPkgsBuf.delete(len - 1, len);						
					} catch (Exception e) {
						e.printStackTrace();
						// On failure the fixed package name is appended to whatever was already
						// built, so the page still gets a non-empty value.
						mInstalledPkgsBuf.append("com.threed.bowling");						
					}
					
					return mInstalledPkgsBuf.toString();
				}
			};
						
			// Below API 17 every page could reach the whole object through reflection.
			if (Build.VERSION.SDK_INT >= 17)
				mWebView.addJavascriptInterface(jsInterface, "doodle");
			// Loaded after the clients and the interface are attached, so the first page already
			// sees them.
			mWebView.loadUrl(URL_MOREGAMES);
		}
	}
	
	/**
	 * Picks the cache mode from the saved timestamp; without a MyPreference the WebView default is
	 * used.
	 */
	private void setWebSettingsCache(WebSettings webSettings){
		if (mPrefer == null) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			Date nowDate = new Date();
			long delta_date = Long.MAX_VALUE;
			try {
				// Counts whole days since the stored time, at 86,400,000 ms per day; the default
				// stored value 0 gives a very large count. Example: a stamp 30 hours old gives 1,
				// and one 10 hours old gives 0.
				delta_date = (nowDate.getTime() - mPrefer.getPreferDate()) / (1000 * 60 * 60 * 24);
			} catch (Exception e) {
				Log.w(TAG , "setWebSettingsCache() error, " + e.getMessage());
			}
			
			
			// Once expired, the cache is cleared, the page is fetched from the network and now is
			// stored, which starts a new day-long window. Before that only the cache is read, and
			// a failed load there makes onReceivedError reset the stamp.
			if (delta_date >= CACHE_DAYS_DEFAULT) {
				mWebView.clearCache(true);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				mPrefer.setPreferDate(nowDate.getTime());
			} else {
				webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
			}
		}
	}
	
	private void loadMarket(WebView webView, String url){
		try {
			Uri uri = Uri.parse(url);
			DoodleMobileAnaylise.logEvent(1, url.split("=")[1], "Clicks", "moregames in " + mPkgName, false);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			
			if(isOpenNetwork()){
				String httpUrl = url.replace("market://", "http://play.google.com/store/apps/");
				webView.loadUrl(httpUrl);
			}else{
				OpenNetWork();
			}			
		}
	}
	
	
	/**
	 * 判断网络是否连通
	 * 
	 * @return
	 */
	private boolean isOpenNetwork() {
		// True only when an active network exists and reports itself available; with no active
		// network it returns false.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	/**
	 * 打开网络设置界面
	 */
	private void OpenNetWork() {	
		// Asks whether to open network settings. Yes picks the screen by SDK level: 14 and up the
		// general settings, 10 to 13 the wireless settings action, and below 10 the
		// WirelessSettings component by name. A failed launch is only logged.
		AlertDialog.Builder dialog = new AlertDialog.Builder(MoreGamesActivity.this);
		dialog.setTitle("No network").setMessage("Do you want to setup network?");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent;
					String sdkVersion = Build.VERSION.SDK;
					if (Integer.valueOf(sdkVersion) >= 14) {
						intent = new Intent("android.settings.SETTINGS");
					} else if (Integer.valueOf(sdkVersion) >= 10) {
						intent = new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName comp = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
						intent.setComponent(comp);
						intent.setAction("android.intent.action.VIEW");
					}

					startActivity(intent);
				} catch (Exception e) {
					Log.w(TAG, "open network settings failed, please check...");
					e.printStackTrace();
				}
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.cancel();
			}
		}).show();
	}
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Calls onStop only when the helper was initialized, which matches the guarded call in
		// onCreate.
		if(DoodleMobileAnaylise.getIsInitialized()){
			DoodleMobileAnaylise.onStop(this);
		}
	}
	
	
	//----------------------------------------------------------------------------------//
	//-------------------------------------- inner class -------------------------------//
	//----------------------------------------------------------------------------------//
	class ClientWebView extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every URL means the WebView never navigates on its own. Only
			// market links and URLs containing "http" are acted on; any others are dropped.
			if (url.contains("market:")) {
				loadMarket(view, url);
			} else if (url.contains("http") || url.contains("https")) {
				if (isOpenNetwork()) {
					view.loadUrl(url);
				} else {
					OpenNetWork();
				}
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(MoreGamesActivity.this, "Load url error, " + description,
					Toast.LENGTH_LONG).show();
			// Setting the stamp to 0 makes the next setWebSettingsCache see an expired cache and
			// reload from the network.
			mPrefer.setPreferDate(0);
			if (view.canGoBack())
				view.goBack();
		}
	}	
	
	/**
	 * Stores one long, the time in ms of the last fresh load, under a fixed key in default shared
	 * preferences; a missing value reads as 0.
	 */
	class MyPreference {
		private SharedPreferences mPrefer = null;
		private final String STR_PREFERDATE_KEY = "STR_NOWDATE";
		
		public MyPreference(Context context){
			mPrefer = PreferenceManager.getDefaultSharedPreferences(context);
		}
		
		public void setPreferDate(long time) {
			// commit writes synchronously, so the stamp is saved before loading goes on.
			mPrefer.edit().putLong(STR_PREFERDATE_KEY, time).commit();	
		}
		
		public long getPreferDate () {
			return mPrefer.getLong(STR_PREFERDATE_KEY, 0);
		}
	}
}
