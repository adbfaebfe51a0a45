/*
 * Hosts the game view and lays native Android views over it: a start page, a loading view and a
 * hidden two-tab music chooser (media-library list and folder browser). Game code running off the
 * main thread calls the public internal* and _showLoadingView methods, which post codes to
 * MyHandler; the handler then runs ads, store, chooser, loading and ringtone work on the main
 * thread. Picking a track in either tab ends in setDefinedMusic, which prefixes the path with
 * /mnt, loads its three stored scores through LoadScore and flags GameGlobal so the game uses the
 * new song. LoadSaveData fills GameSaveData from the "MHGameSaveData" preferences and SaveSaveData
 * writes it back. Lifecycle callbacks are forwarded to Platform and the analytics agent, and the
 * back key is passed to the game thread to move between screens.
 */
package com.qualatia.musichero;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.qualatia.musichero.musicchooser.FileAdapter;
import com.qualatia.musichero.musicchooser.Mp3Adapter;
import com.qualatia.musichero.objects.GameSaveData;
import com.qualatia.musichero.objects.GameStaticContent;
import com.qualatia.musichero.screens.OptionScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicHeroActivity extends AndroidApplication {

	public boolean firstGame;
	
	/**
	 * Preferences handle assigned in LoadSaveData; LoadScore and SaveSaveData read it, so
	 * LoadSaveData must run first, as onCreate does.
	 */
	private SharedPreferences savedata;

    /**
     * Raw path of the last pick, kept without the /mnt prefix that setDefinedMusic adds to
     * GameSaveData.definedMusic.
     */
    public String gCustomFilePath;
    /**
     * Media title for list picks, or the file name without its last four characters for folder
     * picks.
     */
    public String gCustomFileName;
    public String gCustomArtist;
    /**
     * While gCustomFilePathChanging is true the back key only closes the chooser;
     * gCustomFilePathChanged becomes true once a pick is applied and is cleared by back or
     * DestroyData.
     */
    public boolean gCustomFilePathChanging, gCustomFilePathChanged;
    
    private Mp3Adapter musicListAdapter;
    private ListView musicListView;
    private Typeface mFace;
    private TabHost tabHost;
    private TabWidget tabWidget;

    private RelativeLayout mainLayout;

    public View selectView,startView;
    private TextView mPath, listTextView, folderTextView;
    private ImageView listImageView, folderImageView;
    private Drawable tabSelected;
    private ListView fileListView;
    public View listWidget, folderWidget;
    /**
     * Parallel lists rebuilt by getFileDir: index i of items is the shown name and index i of
     * paths is its full path, so a click at position i reads paths.get(i).
     */
    private List<String> items = null;
    private List<String> paths = null;
    /**
     * The browser's top level; getFileDir adds a back entry for every directory except this exact
     * string.
     */
    private String rootPath = "/";
    private String curPath = "/";
    /**
     * Run by onRequestPermissionsResult once request 321 is granted, so it must be set before that
     * result comes back.
     */
    public Runnable runOpenFilelist;

    private RelativeLayout loadingView;
    /**
     * Set when a rescan starts and cleared by ScanSdReceiver when the scanner finishes; while set,
     * the scan button does nothing.
     */
    public boolean refreshing;
    
    /**
     * A new receiver is made on each scan click; the finish broadcast unregisters whichever
     * instance this field holds.
     */
    ScanSdReceiver scanSdReceiver;
    
    /**
     * Created on the main thread in onCreate, so every message it handles runs on the UI thread.
     */
    public MyHandler myHandler;
	
	/**
	 * Passed to the analytics agent when onStart opens its session.
	 */
	String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	
    /**
     * Message codes for MyHandler; each maps to one case in handleMessage.
     */
    public static final int HANDLER_LOAD_FAIL = 0;
    public static final int HANDLER_RATING = 1;
    public static final int HANDLER_ADS_SHOW = 2;
    public static final int HANDLER_ADS_HIDE = 3;
    public static final int HANDLER_ADS_TOP_SHOW = 4;
    public static final int HANDLER_ADS_TOP_HIDE = 5;
    public static final int HANDLER_CHOOSER_SHOW = 6;
    public static final int HANDLER_CHOOSER_HIDE = 7;
    public static final int HANDLER_LOADING_SHOW = 8;
    public static final int HANDLER_LOADING_HIDE = 9;
    public static final int HANDLER_ADD_OTHERS = 10;
    
    public static final int HANDLER_SETRINGERTONE = 11;
    
    public Uri ringtoneUri;
    
    /**
     * Failure dialog built by loadFailNotification; onResume dismisses it when GameGlobal.loadFail
     * is set.
     */
    AlertDialog ad;
    
    /**
     * A new Handler binds to the Looper of the thread that creates it, so this must run on the
     * main thread for UI messages to work; GameGlobal.handler is updated to match.
     */
    public void CreateMyHandler() {
    	myHandler = new MyHandler();
    	GameGlobal.handler = myHandler;
    }
    
    /**
     * Finds the MediaStore row whose _data column equals gCustomFilePath, reuses it or inserts one
     * flagged as a ringtone, and makes that URI the default ringtone. A null path, a null insert
     * result or any exception (a null cursor, say, or a refused settings write) ends in the
     * failure toast.
     */
    private void SetRingtone() {
    	try {
    		if (gCustomFilePath != null) {
    			ContentValues values = new ContentValues();
    			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
    			        Uri ringtones = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; 
    			        // Projection order matters below: column 0 is the row id and column 1 the
    			        // ringtone flag.
    			        Cursor cursor = getContentResolver().query(ringtones, new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_RINGTONE},  
    			          "_data=?", new String[] {gCustomFilePath}, MediaStore.Audio.Media._ID);
    			        Uri newUri = null;
    			        if (cursor.getCount() > 0) {
    			        	if (cursor.moveToFirst()) {
    			        		Log.i("MH", "update ringtone");
    		        			newUri = ContentUris.withAppendedId(ringtones, Long.valueOf(cursor.getString(0)));
    			        			// The flag is read as text, so a value holding '0' means the
    			        			// row is not yet a ringtone and only then is it updated.
    			        			if (cursor.getString(1).indexOf('0') >= 0) getContentResolver().update(newUri, values, null, null);
    			        	}
    			        } else {
    			        	Log.i("MH", "insert ringtone");
			        		// DATA and TITLE go in only on insert, because an existing row already
			        		// has them.
			        		values.put(MediaStore.MediaColumns.DATA, gCustomFilePath);
			        		values.put(MediaStore.MediaColumns.TITLE, gCustomFileName);
			        		newUri = getContentResolver().insert(ringtones, values);
    			        }
    			        
    			        if (newUri != null) {
    			        	Log.i("MH", "newUri: " + newUri.toString());
    			          RingtoneManager.setActualDefaultRingtoneUri(MusicHeroActivity.this,  
    			           RingtoneManager.TYPE_RINGTONE, newUri);
    			          Toast.makeText(GameGlobal.gameActivity, "Ringtone set successfully!", Toast.LENGTH_SHORT).show();
    			        } else {
    			        	Toast.makeText(GameGlobal.gameActivity, "Ringtone set failed. >_<", Toast.LENGTH_SHORT).show();
    			        }
    			         
    		} else {
    			Toast.makeText(GameGlobal.gameActivity, "Ringtone set failed. >_<", Toast.LENGTH_SHORT).show();
    		}
        } catch (Exception e) {
        	Toast.makeText(GameGlobal.gameActivity, "Ringtone set failed. >_<", Toast.LENGTH_SHORT).show();
        	Log.e("MH", "SetRingtone Error: " + e.toString());
        }
    }
    
    /**
     * Marks the load as failed so the next onResume closes this dialog. setContentView comes after
     * show because AlertDialog installs its own layout when first shown, which would replace an
     * earlier content view.
     */
    private void loadFailNotification() {
    	GameGlobal.loadFail = true;
    	LayoutInflater.from(MusicHeroActivity.this).inflate(R.layout.alert, null);
    	ad  = new AlertDialog.Builder(GameGlobal.gameActivity).create();
    	ad.show();
    	ad.setCancelable(true);
    	ad.setContentView(R.layout.alert);
    	ad.setCanceledOnTouchOutside(true);
    }
    
    /**
     * Opens this package's store page through a market URI; if no app handles it, startActivity
     * throws and a toast is shown instead.
     */
    private void _internalDirectToMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));  
        try {  
            startActivity(intent);  
        } catch (Exception e) {  
            Toast.makeText(MusicHeroActivity.this, "Market Not Work", Toast.LENGTH_LONG).show();  
        }  
    }
    
    private void _internalShowAds() {
    	// Posts to the Platform handler a message with what 5, arg1 14 and a 480 by 800 rectangle;
    	// the top-ad variant differs only in arg2, 10 instead of 12.
    	Message.obtain(Platform.getHandler(null), 5, 14, 12, new Rect(0, 0, 480, 800)).sendToTarget();
	}
	
	private void _internalHideAds() {
		// Both hide methods send the same code 6.
		Platform.getHandler(null).sendEmptyMessage(6);
	}
	
	private void _internalShowTopAds() {
		Message.obtain(Platform.getHandler(null), 5, 14, 10, new Rect(0, 0, 480, 800)).sendToTarget();
	}
	
	private void _internalHideTopAds() {
		Platform.getHandler(null).sendEmptyMessage(6);
	}
	
	/**
	 * Touch the view directly, so only MyHandler's cases 6 and 7 or other main-thread code may
	 * call these.
	 */
	public void _internalChooserShow() {
		selectView.setVisibility(View.VISIBLE);
	}
	
	public void _internalChooserHide() {
		selectView.setVisibility(View.GONE);
	}
    
    /**
     * These wrappers only post a code, so game code off the main thread may call them; the work
     * runs later in MyHandler.
     */
    public void internalDirectToMarket() {
    	myHandler.sendEmptyMessage(HANDLER_RATING);
    }
    
    public void internalShowAds() {
    	myHandler.sendEmptyMessage(HANDLER_ADS_SHOW);
    }
    
    public void internalHideAds() {
    	myHandler.sendEmptyMessage(HANDLER_ADS_HIDE);
    }
    
    public void internalShowTopAds() {
    	myHandler.sendEmptyMessage(HANDLER_ADS_TOP_SHOW);
    }
    
    public void internalHideTopAds() {
    	myHandler.sendEmptyMessage(HANDLER_ADS_TOP_HIDE);
    }
    
    public void _showLoadingView(boolean show) {
    	if (show) myHandler.sendEmptyMessage(HANDLER_LOADING_SHOW);
		else myHandler.sendEmptyMessage(HANDLER_LOADING_HIDE);
	}
	
	/**
	 * Unlike _showLoadingView these change the view at once and must run on the main thread;
	 * onResume calls ShowLoadingView directly.
	 */
	public void ShowLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
	}
	
	public void HideLoadingView() {
		loadingView.setVisibility(View.GONE);
	}
  
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Menu music resumes only on the main menu, song select and option screens, but any loss
		// of focus, a dialog included, pauses it.
		GameGlobal.hasFocus = hasFocus;
		if (hasFocus == true) {
			if (GameGlobal.gameScreen == GameGlobal.GameScreens.MainMenuScreen || 
					GameGlobal.gameScreen == GameGlobal.GameScreens.SelectMusicScreen ||
					GameGlobal.gameScreen == GameGlobal.GameScreens.OptionScreen) {
				if (GameGlobal.mainMediaPlayer != null) GameGlobal.mainMediaPlayer.start();
			}
		} else {
			if (GameGlobal.mainMediaPlayer != null)  GameGlobal.mainMediaPlayer.pause();
		}
		super.onWindowFocusChanged(hasFocus);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Platform setup runs first, then static game state is reset, since static fields outlive
        // an activity while the process lives.
        super.onCreate(savedInstanceState);
        
		Platform.setFull_Admob_ID("ca-app-pub-0000000000000000/0000000000");
		Platform.onCreate(this, false, true);

		Platform.getHandler(this);
		Platform.setFullScreenTaskBeginListener(new Resources.FullScreenTaskBeginListener() {
			
			@Override
			public void onFullScreenTaskBegined() {
				Log.e("FullScreen", "task begin now");
			}
		});
		Platform.setGetFullScreenResultListener(new Resources.GetFullScreenResultListener() {
			
			@Override
			public void onFullScreenResultRecived(String result, int code) {
				Log.e("FullScreen", "Result is: " + result);
			}
		});
		Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {
			
			@Override
			public void onFullSCreenClosed() {
				Log.e("FullScreen", "FullScreen Closed!");
			}
		});
		Platform.setFullScreenClickListener(new Resources.FullScreenClickListener() {
			
			@Override
			public void onFullScreenClicked() {
				Log.e("FullScreen", "FullScreen Clicked!");
			}
		});
		Platform.setAdmobFullCloseListener(new Resources.AdmobFullCloseListener() {
			
			@Override
			public void onAdmobFullClosed() {
				Log.e("Admob", "Admob Closed!");
			}
		});
        
        // Game code reaches this activity and its handler through these statics, so they are set
        // before the game view is made.
        GameGlobal.gameActivity = this;
        GameStaticContent.gameActivity = this;
        myHandler = new MyHandler();
        GameGlobal.handler = myHandler;
        GameGlobal.fileChoosen = false;
        GameGlobal.musicReading = false;
        GameGlobal.loadingTask = 0;
        GameGlobal.tipShow = true;
        GameGlobal.otherAdded = false;
        GameGlobal.loadFail = false;
        GameGlobal.definedChanged = true;
        GameGlobal.hasFocus = true;
        gCustomFilePathChanging = false;
        gCustomFilePathChanged = false;
        firstGame = true;
        refreshing = false;


        mainLayout = new RelativeLayout(this);
        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These window changes, like requestWindowFeature above, must come before setContentView;
        // requesting a window feature after content is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags (WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The game view goes in first, so the start page and later the chooser added with
        // addContentView draw on top of it.
        View musicView = initializeForView(new MusicHero(), false);
        mainLayout.addView(musicView);
        setContentView(mainLayout);
        
        //show Start Page
        startView = LayoutInflater.from(this).inflate(R.layout.main,
        		                null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(startView, layoutParams);
        
        // Looked up after the start page is attached and before the chooser is added, so the id
        // must resolve within what is attached by then.
        loadingView = (RelativeLayout) findViewById(R.id.loadingView);
        
        
        //read savedata
        
		LoadSaveData();
		
		// initTabHost must come before the two list setups, which look up views inside selectView
		// and use the typeface it loads.
		initTabHost();
		initMusicListViews();
        initFileListViews();
    }
    
    /**
     * Adds the chooser layout over everything, hidden, with tab "list" showing the media list and
     * tab "folder" the file browser; the active tab indicator gets the widget_select drawable and
     * the other a transparent background.
     */
    private void initTabHost() {
    	//show Select Page
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View selectWidget = layoutInflater.inflate(R.layout.select,null);
        ViewGroup.LayoutParams selectParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(selectWidget,selectParams);
        
        selectView = findViewById(R.id.selectlayout);
        selectView.setBackgroundResource(R.drawable.bg_play);
        selectView.setVisibility(View.GONE);

        tabHost = (TabHost)selectView.findViewById(R.id.tabhost);
        // setup() is required before addTab when a TabHost is found by id rather than used through
        // a TabActivity.
        tabHost.setup();

        tabHost.addTab(tabHost.newTabSpec("list").setIndicator(getResources().getString(R.string.list_widget_text),getResources().getDrawable(R.drawable.list_icon))
        		.setContent(R.id.musicListLayout));
        tabHost.addTab(tabHost.newTabSpec("folder").setIndicator(getResources().getString(R.string.folder_widget_text),getResources().getDrawable(R.drawable.folder_icon))
        		.setContent(R.id.fileListLayout));

        tabWidget = tabHost.getTabWidget();
        // Children follow addTab order: 0 is the list tab and 1 the folder tab.
        listWidget = tabWidget.getChildAt(0);
        folderWidget = tabWidget.getChildAt(1);
        tabSelected = getResources().getDrawable(R.drawable.widget_select);
        tabWidget.setCurrentTab(0);
        tabWidget.setBackgroundDrawable(getResources().getDrawable(R.drawable.widget_bg));
        // setStripEnabled exists only from API 8, so it is called reflectively
        if (getAndroidSDKVersion() >= 8) {
            try {
                Class.forName("android.widget.TabWidget")
                .getMethod("setStripEnabled", new Class[]{boolean.class})
                .invoke(tabWidget, false);
            } catch (Exception e) {
                Log.e("MH", "Set Strip Enabled Error: " + e.toString());
            }
        }
        listWidget.setBackgroundDrawable(tabSelected);
        folderWidget.setBackgroundColor(0x00000000);
        try {
        	// A missing or unreadable font asset falls back to the default typeface so the tab
        	// labels still render.
        	mFace = Typeface.createFromAsset(getAssets(), "fonts/venus_rising.ttf");
        } catch (Exception e) {
        	Log.e("MH", "Activity Typeface error.");
        	mFace = Typeface.DEFAULT;
        }
        listTextView = (TextView)listWidget.findViewById(android.R.id.title);
        listTextView.setTextSize(18);
        listTextView.setTextColor(Color.WHITE);
        listTextView.setTypeface(mFace);
        listImageView = (ImageView)listWidget.findViewById(android.R.id.icon);
        listImageView.setPadding(0, 1, 0, 0);
        folderTextView = (TextView)folderWidget.findViewById(android.R.id.title);
        folderTextView.setTextSize(18);
        folderTextView.setTextColor(Color.WHITE);
        folderTextView.setTypeface(mFace);
        folderImageView = (ImageView)folderWidget.findViewById(android.R.id.icon);
        folderImageView.setPadding(0, 1, 0, 0);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The tag "list" moves the highlight to the list indicator; any other tag moves it
                // to the folder one.
                if (tabId == "list") {
                    listWidget.setBackgroundDrawable(tabSelected);
                    folderWidget.setBackgroundColor(0x00000000);
                } else {
                    folderWidget.setBackgroundDrawable(tabSelected);
                    listWidget.setBackgroundColor(0x00000000);
                }
            }
        });
    }

    /**
     * Parses the string Build.VERSION.SDK; a parse failure logs and returns 0, which also skips
     * the strip call in initTabHost.
     */
    public int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            Log.e(GameGlobal.TAG, "SDK Get Error:" + e.toString());
        }
        return version;
   }
    /**
     * Builds the media-library tab: a rescan button and a list whose click applies the chosen
     * track. The whole setup sits in one try, so a failure part way is only logged.
     */
    private void initMusicListViews() {
        try {
            musicListAdapter = new Mp3Adapter(this);
            
            Button refreshButton = (Button)selectView.findViewById(R.id.scanmedia);
            refreshButton.setText(getResources().getString(R.string.scan_button_text));
            refreshButton.setTypeface(mFace);
            refreshButton.setTextColor(Color.WHITE);
            refreshButton.setTextSize(18);
            refreshButton.setBackgroundColor(Color.argb(127, 35, 24, 21));
            refreshButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {
                	try {
                		// Blocks a second scan while the first is running; ScanSdReceiver clears
                		// the flag when the scanner finishes.
                		if (refreshing) return;
                		refreshing = true;
                		musicListView.setEnabled(false);
                		
                		 scanSdReceiver = new ScanSdReceiver();       
                         IntentFilter intentFilter   =   new   IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);     
                         intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);     
                         // Scanner broadcasts carry a file: URI, and a filter without a data
                         // scheme matches only intents with no data, so this line is needed for
                         // the receiver to fire.
                         intentFilter.addDataScheme("file");      
                         registerReceiver(scanSdReceiver,intentFilter); //注册BroadcastReceiver     
                         
                         // Asks for a rescan by announcing external storage as mounted; any
                         // exception from registering or broadcasting is reported as a missing
                         // sdcard and the list is enabled again.
                         sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, 
                  	           Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
                	} catch (Exception e) {
                			Toast.makeText(getApplicationContext(), "Please insert the sdcard.",
                					Toast.LENGTH_SHORT).show();
                			musicListView.setEnabled(true);
                	}
                }
            });
            
            musicListView = (ListView)selectView.findViewById(R.id.musicListView);
            musicListView.setAdapter(musicListAdapter);
            // Loads the tracks after the adapter is attached; the scan receiver calls it again and
            // notifies the list to refresh.
            musicListAdapter.initMusics();

            musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String filePath = musicListAdapter.getItem(i).getPath();
                    MusicHeroActivity.this.gCustomFilePath = filePath;
                    MusicHeroActivity.this.gCustomFileName = musicListAdapter.getItem(i).getTitle();
                    MusicHeroActivity.this.gCustomArtist = musicListAdapter.getItem(i).getArtist();
                    MusicHeroActivity.this.setDefinedMusic();
                }
            });
        } catch (Exception e) {
            Log.e(GameGlobal.TAG, "MusicList Error: " + e.toString());
        }
    }
    
    
    /**
     * Builds the folder tab. A click on a directory opens it, and a click on a file applies it as
     * the custom song. The starting directory is "/sdcard/" when that path exists, else "/".
     */
    private void initFileListViews() {

        try {
            mPath = (TextView)selectView.findViewById(R.id.mPath);
            fileListView = (ListView)selectView.findViewById(R.id.fileListView);
            fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The "MusicHeroBack" entry's path is the parent directory, so it takes this
                    // branch and moves up one level.
                    final File file = new File(paths.get(i));
                    if (file.isDirectory()) {
                        String tmpStr = curPath;
                        curPath = paths.get(i);
                        try {
                            getFileDir(paths.get(i));
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Permission denied.",
                                    Toast.LENGTH_SHORT).show();
                            curPath = tmpStr;
                            getFileDir(tmpStr);
                        }
                    } else {
                        curPath = paths.get(i);
                        gCustomFilePath = curPath;
                        // Drops the last four characters, the extension, since only ".mp3" files
                        // are listed: "song.mp3" becomes "song".
                        gCustomFileName = file.getName().substring(0, file.getName().length() - 4);
                        gCustomArtist = "";
                        setDefinedMusic();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(GameGlobal.TAG, "File List View Error: " + e.toString());
        }

        try {
            if (new File(rootPath + "sdcard/").exists()) {
                try {
                    curPath = rootPath + "sdcard/";
                    getFileDir(rootPath + "sdcard/");
                } catch (Exception e) {
                    curPath = rootPath;
                    getFileDir(rootPath);
                    Log.e(GameGlobal.TAG, "Sdcard Get Error: " + e.toString());
                }
            } else {
                curPath = rootPath;
                getFileDir(rootPath);
            }

        } catch (Exception e) {
            Log.e(GameGlobal.TAG, "File Get Error: " + e.toString());
        }

    }

  //设置Define Music
    private void setDefinedMusic() {
    	if (gCustomFilePath == null) return;
    	Log.d("MH", "File Path: " + gCustomFilePath);

        // Case-insensitive check: "/sdcard/a.mp3" becomes "/mnt/sdcard/a.mp3", while "/MNT/x.mp3"
        // is kept as it is.
        if (gCustomFilePath.toLowerCase().startsWith("/mnt")) {
        	GameSaveData.definedMusic = gCustomFilePath;
        }else {
        	GameSaveData.definedMusic = "/mnt" + gCustomFilePath;
        }
    	// Ids 0, 1 and 2 pick the simple, standard and hard keys in LoadScore.
    	GameSaveData.definedSimpleScore = LoadScore(GameSaveData.definedMusic, 0);
        GameSaveData.definedStdScore = LoadScore(GameSaveData.definedMusic, 1);
        GameSaveData.definedHardScore = LoadScore(GameSaveData.definedMusic, 2);
        gCustomFilePathChanging = false;
        gCustomFilePathChanged = true;
        GameGlobal.fileChoosen = true;
        // These GameGlobal flags tell the game a new custom song is ready.
        GameGlobal.definedChanged = true;
        selectView.setVisibility(View.GONE);
    }
    
    /**
     * Lists one directory into items and paths and installs a new FileAdapter. mPath and both
     * lists are replaced before listing, so a failure leaves them half built until a caller lists
     * another path.
     */
    private void getFileDir(String filePath) {
        mPath.setText(filePath);
        items = new ArrayList<String>();
        paths = new ArrayList<String>();
        File f = new File(filePath);
        // listFiles returns null for a path that cannot be read or is not a directory; the
        // files.length loop then throws, which every caller catches.
        File[] files = f.listFiles();

        // Starting at "/sdcard/" still gets a back entry, whose getParent is "/".
        if (!filePath.equals(rootPath)) {
            items.add("MusicHeroBack");
            paths.add(f.getParent());
        }

        // directories first, then mp3 files
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                items.add(file.getName());
                paths.add(file.getPath());
            }
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (!file.isDirectory()) {
                // The suffix test is case-sensitive, so "SONG.MP3" is not listed; entries keep the
                // order listFiles gives, which java.io.File does not define.
                if (file.getName().endsWith(".mp3")) {
                    items.add(file.getName());
                    paths.add(file.getPath());
                }
            }
        }

        FileAdapter fileAdapter = new FileAdapter(this, items, paths);
        fileListView.setAdapter(fileAdapter);

    }

    /**
     * Shows a progress dialog when the media scanner starts and, on finish, closes it, reloads the
     * list, enables it, unregisters itself and clears refreshing. The dialog is a field of this
     * instance, so the finish broadcast closes the dialog its own start opened.
     */
    class ScanSdReceiver extends BroadcastReceiver {     
        private AlertDialog.Builder builder = null;  
        private AlertDialog ad = null; 

        @Override
        public void onReceive(Context context, Intent intent) {     
               String action=intent.getAction();     
               if(Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) { 
                       	builder = new AlertDialog.Builder(context);  
                       	builder.setMessage("Scanning Sdcard...");  
                        ad = builder.create();
                        ad.show();
               } else if(Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)){ 
                       		try {
                       			// A finish with no prior start finds ad null and skips the close;
                       			// an exception in this block is only logged and the later steps do
                       			// not run.
                       			if (ad != null) ad.cancel();
                       			musicListAdapter.initMusics();
                       			musicListAdapter.notifyDataSetChanged();
                       			musicListView.setEnabled(true);
                       			unregisterReceiver(scanSdReceiver);
                                refreshing = false;
                       		} catch (Exception e) {
                       			Log.e("MH", "ad error: " + e.toString());
                       		}
               } 
         } 
    }; 


    /**
     * A missing "savedataversion" reads as 0 and loads defaults; version 1 reads stored values;
     * any other number leaves GameSaveData as it is. Both branches reset the custom song to "NULL"
     * with scores -1, so it must be picked again each launch.
     */
    public void LoadSaveData() {
    	savedata = MusicHeroActivity.this.getSharedPreferences("MHGameSaveData",
				Context.MODE_PRIVATE);

		if (savedata.getInt("savedataversion", 0) == 0) {
			GameSaveData.score = new int[4];
			GameSaveData.score[0] = 0;
			GameSaveData.score[1] = 0;
			GameSaveData.score[2] = 0;
			GameSaveData.score[3] = 0;
			GameSaveData.simpleScore = new int[4];
			GameSaveData.simpleScore[0] = 0;
			GameSaveData.simpleScore[1] = 0;
			GameSaveData.simpleScore[2] = 0;
			GameSaveData.simpleScore[3] = 0;
			GameSaveData.hardScore = new int[4];
			GameSaveData.hardScore[0] = 0;
			GameSaveData.hardScore[1] = 0;
			GameSaveData.hardScore[2] = 0;
			GameSaveData.hardScore[3] = 0;
			GameSaveData.SoundVolume = 1;
			GameSaveData.MusicVolume = 1;
			GameSaveData.definedMusic = "NULL";
			GameSaveData.definedSimpleScore = -1;
			GameSaveData.definedStdScore = -1;
			GameSaveData.definedHardScore = -1;
			GameSaveData.EffectsDetail = 2;
			GameSaveData.VibrateOn = false;
			GameGlobal.tipShow = true;
		} else if (savedata.getInt("savedataversion", 0) == 1) {
			GameSaveData.SoundVolume = savedata.getFloat("soundvolume", 1);
			GameSaveData.MusicVolume = savedata.getFloat("musicvolume", 1);
			GameSaveData.TimeAdjust = savedata.getInt("timeadjust", 0);
			GameSaveData.VibrateOn = savedata.getBoolean("vibrate", false);
			GameSaveData.EffectsDetail = savedata.getInt("effectdetail", 2);
			// Arrays are sized from the stored "musiccount", default 4, but the loop reads only
			// slots 0 to 3.
			GameSaveData.score = new int[savedata.getInt("musiccount", 4)];
			GameSaveData.simpleScore = new int[savedata.getInt("musiccount", 4)];
			GameSaveData.hardScore = new int[savedata.getInt("musiccount", 4)];
			int i;
			for (i = 0; i < 4; i++) {
				GameSaveData.score[i] = savedata.getInt("musicscore_standard"
						+ i, 0);
				GameSaveData.simpleScore[i] = savedata.getInt(
						"musicscore_simple" + i, 0);
				GameSaveData.hardScore[i] = savedata.getInt("musicscore_hard"
						+ i, 0);
			}
			GameSaveData.definedMusic = "NULL";
			GameSaveData.definedSimpleScore = -1;
			GameSaveData.definedStdScore = -1;
			GameSaveData.definedHardScore = -1;
			GameGlobal.tipShow = savedata.getBoolean("tipshow", true);
		}
    }
    
    /**
     * Returns the stored score for a custom song, where id 0 is simple, 1 standard and any other
     * value hard. It compares a key built from path minus its first four characters with a key
     * built from the /mnt form. For "/mnt/sdcard/a.mp3" the keys hold "/sdcard/a.mp3" and
     * "/mnt/sdcard/a.mp3"; results of 500 and -1 return 500, -1 and 300 return 300, and -1 and -1
     * return 0. path must be at least four characters long, as substring(4) throws otherwise.
     */
    public int LoadScore(String path, int id) {
    	int store1, store2;
    	
    	if (path == null) return 0;
    	String path2;
    	
        if (path.toLowerCase().startsWith("/mnt")) {
        	path2 = path;
        }else {
        	path2 = "/mnt" + path;
        }
        
        if (id == 0){
	        store1 = savedata.getInt("MHSimple_"+path.substring(4), -1);
	    } else if (id == 1){
	    	store1 = savedata.getInt("MHStd_"+path.substring(4), -1);
	    } else {
	    	store1 = savedata.getInt("MHHard_"+path.substring(4), -1);
	    }
        
        if (id == 0){
        	store2 = savedata.getInt("MHSimple_"+path2, -1);
		} else if (id == 1){
			store2 = savedata.getInt("MHStd_"+path2, -1);
		} else {
			store2 = savedata.getInt("MHHard_"+path2, -1);
		}
		
		// The older key wins only with a positive score above the /mnt key's; a missing /mnt key
		// (-1) otherwise becomes 0.
		if (store1 > store2 && store1 > 0) return store1;
		if (store2 == -1) return 0;
		return store2;
	}
    
    public void SaveSaveData() {
    	// Writing version 1 sends the next LoadSaveData down its reading branch.
    	savedata.edit().putInt("savedataversion", 1).putFloat("soundvolume", GameSaveData.SoundVolume)
    			.putFloat("musicvolume", GameSaveData.MusicVolume).putInt("timeadjust", GameSaveData.TimeAdjust)
    			.putBoolean("vibrate", GameSaveData.VibrateOn).putInt("effectdetail", GameSaveData.EffectsDetail)
    			.putBoolean("tipshow", GameGlobal.tipShow).commit();
    	savedata = getSharedPreferences("MHGameSaveData", Context.MODE_APPEND);
    	// simpleScore and hardScore are indexed by score.length, so both must be at least that
    	// long.
    	savedata.edit().putInt("musiccount", GameSaveData.score.length).commit();
    	for (int i = 0; i < GameSaveData.score.length; i++) {
    		savedata.edit().putInt("musicscore_standard" + i, GameSaveData.score[i])
    				.putInt("musicscore_simple" + i, GameSaveData.simpleScore[i])
    				.putInt("musicscore_hard" + i, GameSaveData.hardScore[i]).commit();
    	}
    	// Skipped while definedMusic holds the "NULL" literal from LoadSaveData; string literals
    	// are interned, so the reference test matches it. Keys use the /mnt path, which LoadScore
    	// reads as its second lookup.
    	if (GameSaveData.definedMusic != "NULL") {
    		savedata.edit().putInt("MHSimple_" + GameSaveData.definedMusic, GameSaveData.definedSimpleScore)
    				.putInt("MHStd_" + GameSaveData.definedMusic, GameSaveData.definedStdScore)
    				.putInt("MHHard_" + GameSaveData.definedMusic, GameSaveData.definedHardScore).commit();
    	}
    }
    
    public void AddOthers() {
    }

    /**
     * Runs each code from the constants above on the main thread; codes with no case are ignored.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_LOAD_FAIL:
            	loadFailNotification();
            	break;
            case HANDLER_RATING:
                _internalDirectToMarket();
                break;
            case HANDLER_ADS_SHOW:
            	_internalShowAds();
            	break;
            case HANDLER_ADS_HIDE:
            	_internalHideAds();
            	break;
            case HANDLER_ADS_TOP_SHOW:
            	_internalShowTopAds();
            	break;
            case HANDLER_ADS_TOP_HIDE:
            	_internalHideTopAds();
            	break;
            case HANDLER_CHOOSER_SHOW:
            	_internalChooserShow();
            	break;
            case HANDLER_CHOOSER_HIDE:
            	_internalChooserHide();
            	break;
            case HANDLER_LOADING_SHOW:
            	ShowLoadingView();
            	break;
            case HANDLER_LOADING_HIDE:
            	HideLoadingView();
            	break;
            case HANDLER_ADD_OTHERS:
            	AddOthers();
            	break;
            case HANDLER_SETRINGERTONE:
            	SetRingtone();
            	break;
            }
        }
    }
    
    
    @Override
    public void onStart() {
    	super.onStart();
    	Platform.onStart();
    	// Starts the analytics session with FLURRY_API_KEY; onStop ends it.
    	FlurryAgent.onStartSession(this, FLURRY_API_KEY);
    	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	Platform.onPause();
    }
    
    @Override
    protected void onResume() {
    	if (firstGame) {
    		firstGame = false;
    	}
    	// Every resume shows the loading view and sets GameGlobal.showLoading before the game view
    	// resumes.
    	GameGlobal.showLoading = true;
    	ShowLoadingView();
    	// A load failure flagged by loadFailNotification is cleared here and its dialog closed; a
    	// close error is only logged.
    	if (GameGlobal.loadFail) {
    		GameGlobal.loadFail = false;
    		try {
        		if (ad != null) {
        			ad.dismiss();
        			ad.cancel();
        		}
        	} catch (Exception e) {
        		Log.e("MH", "ad dismiss error.");
        	}
    	}
    	super.onResume();
    	Platform.onResume();
    	}
    
    @Override
    public void onStop() {
    	try {
    		// All steps share one try, so an exception ends the rest; music is paused only if it
    		// is playing.
    		FlurryAgent.onEndSession(this);
	    	super.onStop();
	    	Platform.onStop();
	    	if (GameGlobal.mainMediaPlayer != null && GameGlobal.mainMediaPlayer.isPlaying())
				GameGlobal.mainMediaPlayer.pause();
    	} catch (Exception e) {
    		Log.e("MH", "MainMedia error." + e.toString());
    	}
    	}
    
    @Override
    protected void onDestroy() {
    	try{
    		// Game data is released before super.onDestroy tears down the backend; an error is
    		// logged and shutdown continues.
    		DestroyData();
    		} catch (Exception e) {
    			Log.e("MH", "tracker: " + e.toString());
    		}
    	super.onDestroy();
    	Platform.onDestroy();
    	}
    
    /**
     * Each release step has its own try, so a failure in GameGlobal.Dispose still lets the static
     * content unload.
     */
    public void DestroyData() {
    	try {
    	GameGlobal.Dispose();
    	} catch (Exception e) {
    		Log.e("MH", "Dispose GameGlobal Error: " + e.toString());
    	}
    	gCustomFilePathChanging = false;
    	gCustomFilePathChanged = false;
    	try {
    	GameStaticContent.UnloadElements();
    	GameStaticContent.UnloadLoading();
    	} catch (Exception e) {
    		Log.e("MH", "Dispose GameStaticContent Error: " + e.toString());
    	}
    	}
    
	@Override    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// While a track is being read, every key, back included, is consumed and ignored.
    	if (GameGlobal.musicReading) return true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			// An open chooser is closed first, and that key press does nothing else.
			if (gCustomFilePathChanging) {
				selectView.setVisibility(View.GONE);
				gCustomFilePathChanging = false;
				gCustomFilePathChanged = false;
				return true;
			}
				// Screen changes run on the game's render thread through postRunnable, because
				// screens own GL resources; this method returns true right away.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {

						// Back is ignored on the loading screen.
						if (GameGlobal.gameScreen == GameGlobal.GameScreens.LoadingScreen)
							return;
						if (GameGlobal.gameScreen == GameGlobal.GameScreens.MainMenuScreen) {
							GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
							// From the main menu, back plays the click sound and closes the
							// application.
							GameGlobal.gameActivity.exit();
						} else if (GameGlobal.gameScreen == GameGlobal.GameScreens.SelectMusicScreen) {
							GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
							GameGlobal.gameScreen = GameGlobal.GameScreens.MainMenuScreen;
							GameGlobal.mainMenuScreen.EnableInput();
							GameGlobal.game.setScreen(GameGlobal.mainMenuScreen);
						} else if (GameGlobal.gameScreen == GameGlobal.GameScreens.OptionScreen) {
							GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
							GameGlobal.gameScreen = GameGlobal.GameScreens.MainMenuScreen;
							GameGlobal.mainMenuScreen.EnableInput();
							GameGlobal.game.setScreen(GameGlobal.mainMenuScreen);
							// Leaving options returns to the main menu and disposes the option
							// screen.
							GameGlobal.optionScreen.dispose();
						} else if (GameGlobal.gameScreen == GameGlobal.GameScreens.AdjustScreen) {
							GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
							GameGlobal.gameScreen = GameGlobal.GameScreens.OptionScreen;
							// From the adjust screen, back reuses the option screen if it exists,
							// else makes a new one, then disposes and clears the adjust screen.
							if (GameGlobal.optionScreen != null) GameGlobal.game.setScreen(GameGlobal.optionScreen);
								else GameGlobal.game.setScreen(new OptionScreen(GameGlobal.game));
							if (GameGlobal.adjustScreen != null) {
								GameGlobal.adjustScreen.dispose();
								GameGlobal.adjustScreen = null;
							} 
						} else if (GameGlobal.gameScreen == GameGlobal.GameScreens.HelpScreen) {
							GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
							GameGlobal.helpScreen.OnBack();
						} else if (GameGlobal.gameScreen == GameGlobal.GameScreens.InGameScreen) {

							// Only this branch plays no click sound: back during play pauses the
							// game.
							GameGlobal.inGameScreen.PauseGame();
							
						} else if (GameGlobal.gameScreen == GameGlobal.GameScreens.PauseScreen) {

							GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
							GameGlobal.gameScreen = GameGlobal.GameScreens.InGameScreen;
							// From the pause screen, back resumes play rather than leaving the
							// song.
							GameGlobal.inGameScreen.PlayGame();
							GameGlobal.game.setScreen(GameGlobal.inGameScreen);
							
						} else if (GameGlobal.gameScreen == GameGlobal.GameScreens.ScoreScreen) {

							GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
						    // From the score screen, back returns to song select with its input
						    // enabled.
						    GameGlobal.gameScreen = GameGlobal.GameScreens.SelectMusicScreen;
							GameGlobal.selectMusicScreen.EnableInput();
							GameGlobal.game.setScreen(GameGlobal.selectMusicScreen);
							
						}
					}
				});
				return true;
			}
		// Home goes to the default handling; menu, camera and search are consumed; all other keys
		// go to super.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return super.onKeyDown(keyCode, event);
    	} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
    	} else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			return true;
    	} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			// Request 321 on Android M and later: if the first permission is granted, both chooser
			// tabs are rebuilt and runOpenFilelist runs, otherwise a toast is shown. Older
			// versions do nothing here.
			case 321: {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(this, "Unable to grant perssion.", Toast.LENGTH_SHORT).show();
					} else {
						initMusicListViews();
						initFileListViews();
						runOpenFilelist.run();
					}
				}
			}
		}
	}
}
