/*
 * Shows the same games page as a panel laid over any activity. showMoreGames keeps one static
 * instance, builds it for the calling activity, attaches it with addContentView and shows it, but
 * two calls within 100 ms hide it instead. The host must pass Back presses to onMoreGamesKeyDown,
 * which detaches and drops the panel, and onDetachedFromWindow also clears the static reference so
 * a detached panel is not reused. initMoreGames inflates a layout found by name and sets up its
 * WebView: cache mode from MyPreference, progress in the activity title, market and http links
 * routed by ClientWebView, and the "doodle" JavaScript object on API 17 and up.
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
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

/**
 * 
 * More games
 * 
 */
public class MoreGamesLayout extends RelativeLayout
{
	private WebView mWebView = null;
	/**
	 * Starts as the text "null" and is replaced in the constructor with the analytics package name
	 * when one is set.
	 */
	private String mPkgName = "null";
	private MyPreference mPrefer = null;
	LinearLayout linearLayout = null;
	TextView tvTitle = null;
	
	private static final String	TAG	= "MoreGamesActivity";	
	private static final long CACHE_DAYS_DEFAULT = 1;
	private static final String URL_MOREGAMES = "http://games.example:8080/moregames/";

	/**
	 * Time in ms of the last call that showed the panel; it is static, so all instances share it.
	 */
	private static long oldClickTime;
	/**
	 * The hosting activity, used for resources, the title, starting intents and dialogs.
	 */
	private Activity mActivity;
	
	//设计成单例
	private static MoreGamesLayout mgInstance;	
	
	/**
	 * The context must be an Activity, since it is cast directly; each panel built logs an
	 * "Appear" event.
	 */
	public MoreGamesLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mActivity = (Activity) context;

		// add DoodleMobileAnaylise
		if (!DoodleMobileAnaylise.getIsInitialized())
		{
			DoodleMobileAnaylise.onCreate(mActivity);
		}
		mPkgName = DoodleMobileAnaylise.gPackageName == null ? "null" : DoodleMobileAnaylise.gPackageName;
		//analise: more games appeared
		DoodleMobileAnaylise.logEvent(1, "moregames", "Appear", "moregames in " + mPkgName, false);

		initMoreGames();
	}
	
	public static void showMoreGames(Activity activity){
		//防抖动
		long nowClickTime = System.currentTimeMillis();
		// Example: after a show at t=0, a call at t=50 hides the panel. oldClickTime changes only
		// when the panel is shown, so a call at t=80 also hides it, and one at t=150 shows it
		// again.
		if ((nowClickTime - oldClickTime) < 100) {
			mgInstance.setVisibility(View.GONE);			
		} else {
			//如果在100ms内连续点击两次，则隐藏moregames，否则显示moregames
			try{
				// A new panel is built when none exists or the current one belongs to a different
				// activity.
				if(mgInstance == null || mgInstance.mActivity != activity){
					mgInstance = new MoreGamesLayout(activity, null);
				}
				if(mgInstance != null){
					android.widget.RelativeLayout.LayoutParams params = new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					// A panel hidden by a double click is still attached; it is only shown again.
					if (mgInstance.getParent() == null)
						activity.addContentView(mgInstance, params);						
					mgInstance.setVisibility(View.VISIBLE);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			//记录这次点击的时间
			oldClickTime = nowClickTime;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the reference only if it still points here, so a newer panel made for another
		// activity is kept.
		if (mgInstance == this)
			mgInstance = null;
	}
	
	//回退事件
	public static boolean onMoreGamesKeyDown(int keyCode, KeyEvent event){		
		boolean ret = false;
		
		// Returns true only when Back was used up by removing a visible panel; the host should
		// return that from onKeyDown and use default handling otherwise. Removing the view also
		// triggers onDetachedFromWindow.
		if (keyCode == KeyEvent.KEYCODE_BACK && mgInstance != null && mgInstance.getVisibility() == View.VISIBLE) {
			mgInstance.setVisibility(View.GONE);
			((ViewGroup) mgInstance.getParent()).removeView(mgInstance);
			mgInstance = null;
			ret = true;
		} 

		return ret;
	}

	private void initMoreGames()
	{
		LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		String pkgName = mActivity.getPackageName();
		// look up the layout by name
		try
		{
			// The layout is found by name in the host app's package, so the host must ship
			// dm_moregames_layout. A missing name gives id 0 and inflate throws; the catch leaves
			// mWebView null, so nothing is set up or loaded.
			int id = mActivity.getResources().getIdentifier("dm_moregames_layout", "layout", pkgName);
			// Inflating with this as root attaches the layout's children to the panel and returns
			// the panel itself.
			RelativeLayout mLayout = (RelativeLayout) mInflater.inflate(id, this);

			id = R.id.dm_moregames_webview;
			mWebView = (WebView) mLayout.findViewById(id);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		if (mWebView != null)
		{
			mWebView.requestFocus();
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			WebSettings webSettings = mWebView.getSettings();
			if (webSettings != null)
			{
				webSettings.setDefaultTextEncodingName("utf-8");
				webSettings.setAllowFileAccess(true);
				webSettings.setJavaScriptEnabled(true);

				// ////////////////////////////////缓存设置
				setWebSettingsCache(webSettings);
			}

			// load url
			ClientWebView clientWebView = new ClientWebView();
			mWebView.setWebViewClient(clientWebView);

			
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					/* 
					 * 显示网页加载进度 
					 */  
					MoreGamesLayout.this.mActivity.setTitle("Loading...");
					// Scales 0 to 100 into the 0 to 10000 range of Activity.setProgress; the bar
					// appears only in a host window that requested the progress feature.
					MoreGamesLayout.this.mActivity.setProgress(progress * 100);
					
					if(progress == 100)
					{
						MoreGamesLayout.this.mActivity.setTitle("More Games");
					}
				}
			});
			
			// Back key goes back in the web history
			mWebView.setOnKeyListener(new View.OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					boolean ret = false;
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						// Returning false when there is no history lets Back reach the activity,
						// which should pass it to onMoreGamesKeyDown.
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& mWebView.canGoBack())
						{
							mWebView.goBack();
							ret = true;
						}
					}
					return ret;
				}
			});

			// Below API 17 every page could reach the whole object through reflection.
			if (Build.VERSION.SDK_INT >= 17)
				mWebView.addJavascriptInterface(jsInsertObj(), "doodle");

			mWebView.loadUrl(URL_MOREGAMES);
		}
	}

	/**
	 * Builds the object the page calls as "doodle". getInstalledPackages joins with "=" the SDK
	 * level, the host package and every installed package, then drops the trailing separator, for
	 * example "16=a.b=x=y". A fresh buffer on each call keeps separate results apart.
	 */
	private Object jsInsertObj(){
		return new Object(){
			public String getInstalledPackages(){
				StringBuffer mInstalledPkgsBuf = new StringBuffer();
				try{
					String sdkVersion = Build.VERSION.SDK;
					mInstalledPkgsBuf.append(sdkVersion).append("=");
					mInstalledPkgsBuf.append(mPkgName).append("=");
					List<PackageInfo> pkgs = mActivity.getPackageManager().getInstalledPackages(0);
					for (PackageInfo p : pkgs){
						mInstalledPkgsBuf.append(p.packageName).append("=");
					}
					int len = mInstalledPkgsBuf.length();
					mInstalledPkgsBuf.delete(len - 1, len);						
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the fixed package name follows whatever had been built so far.
					mInstalledPkgsBuf.append("com.threed.bowling");						
				}
				
				return mInstalledPkgsBuf.toString();
			}
		};
	}
	
	
	/**
	 * At least one whole day since the stored time (ms divided by 86,400,000) clears the cache,
	 * fetches fresh and stores now. Less than a day serves only the cache, and with no
	 * MyPreference the default mode is used.
	 */
	private void setWebSettingsCache(WebSettings webSettings)
	{
		if (mPrefer == null)
		{
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else
		{
			Date nowDate = new Date();
			long delta_date = Long.MAX_VALUE;
			try
			{
				delta_date = (nowDate.getTime() - mPrefer.getPreferDate())
						/ (1000 * 60 * 60 * 24);
			} catch (Exception e)
			{
				Log.w(TAG,
						"setWebSettingsCache() error, " + e.getMessage());
			}

			if (delta_date >= CACHE_DAYS_DEFAULT)
			{
				mWebView.clearCache(true);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				mPrefer.setPreferDate(nowDate.getTime());
			} else
			{
				webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
			}
		}
	}
	
	/**
	 * The event label is the text after the first "=" of the link. A link without "=", or no app
	 * to handle the market URI, throws and falls back to the web store address when online, or to
	 * the network-settings prompt when offline.
	 */
	private void loadMarket(WebView webView, String url)
	{
		try
		{
			Uri uri = Uri.parse(url);
			//add doodle analyse
			DoodleMobileAnaylise.logEvent(1, url.split("=")[1], "Clicks", "moregames in " + mPkgName, false);
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mActivity.startActivity(intent);
		} catch (Exception e)
		{
			e.printStackTrace();
			// 网络异常时，提示设置网络
			if (isOpenNetwork())
			{
				String httpUrl = url.replace("market://",
						"http://play.google.com/store/apps/");
				webView.loadUrl(httpUrl);
			} else
			{
				OpenNetWork();
			}
		}
	}

	/**
	 * 判断网络是否连通
	 * 
	 * @return
	 */
	private boolean isOpenNetwork()
	{
		// True when an active network is present and available; with no active network it returns
		// false.
		ConnectivityManager connManager = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null)
		{
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	/**
	 * 打开网络设置界面
	 */
	private void OpenNetWork()
	{
		// Chooses the settings screen by SDK level: 14 and up the general settings, 10 to 13 the
		// wireless settings action, and older ones the WirelessSettings component. A failed launch
		// is only logged.
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		dialog.setTitle("No network").setMessage("Do you want to setup network?");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					Intent intent;
					String sdkVersion = Build.VERSION.SDK;
					if (Integer.valueOf(sdkVersion) >= 14)
					{
						intent = new Intent("android.settings.SETTINGS");
					}
					else if (Integer.valueOf(sdkVersion) >= 10)
					{
						intent = new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					}
					else
					{
						intent = new Intent();
						ComponentName comp = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
						intent.setComponent(comp);
						intent.setAction("android.intent.action.VIEW");
					}

					mActivity.startActivity(intent);
				} catch (Exception e)
				{
					Log.w(TAG,
							"open network settings failed, please check...");
					e.printStackTrace();
				}
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,
					int which)
			{
				dialog.cancel();
			}
		}).show();
	}

	//----------------------------------------------------------------------------------//
	//-------------------------------------- inner class -------------------------------//
	//----------------------------------------------------------------------------------//
	class ClientWebView extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every URL keeps the WebView from navigating on its own: market
			// links go to loadMarket, URLs containing "http" load only when online, and others are
			// ignored.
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
			// Shows the error text and steps back to the previous page if there is one; the cache
			// timestamp stays as it was.
			Toast.makeText(MoreGamesLayout.this.mActivity, "Load url error, " + description,
					Toast.LENGTH_LONG).show();
			if (view.canGoBack())
				view.goBack();
		}
	}	
	/**
	 * Holds one long in default shared preferences, the ms time of the last fresh load, which
	 * reads as 0 when absent; commit writes it synchronously.
	 */
	class MyPreference {
		private SharedPreferences mPrefer = null;
		private final String STR_PREFERDATE_KEY = "STR_NOWDATE";
		
		public MyPreference(Context context){
			mPrefer = PreferenceManager.getDefaultSharedPreferences(context);
		}
		
		public void setPreferDate(long time) {
			mPrefer.edit().putLong(STR_PREFERDATE_KEY, time).commit();	
		}
		
		public long getPreferDate () {
			return mPrefer.getLong(STR_PREFERDATE_KEY, 0);
		}
	}	
}
