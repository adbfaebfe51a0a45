/*
 * A libGDX song-select screen where the player picks one of three bundled tracks or a chosen local
 * audio file (track ID 3), picks a difficulty, and starts play. Each frame, render checks the
 * freeze and file-chooser flags, rebuilds the label list when reGenLabel is set, advances the
 * clock, and runs UpdateLogic before Draw. UpdateLogic animates the logo, background and lights,
 * then hands touches to DoInput. DoInput updates selectedTrackID and difficulty, mirrors them into
 * GameStaticContent, and can open the chooser through the activity's handler. PlayGame checks that
 * the audio source opens, then switches to InGameScreen, or to LoadingScreen while DecodeTask
 * decodes a changed local file.
 */
package com.qualatia.musichero.screens;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.MusicHeroActivity;
import com.qualatia.musichero.R;
import com.qualatia.musichero.decode.Mp3Decoder;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Rect;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.graphics.ViewPort;
import com.qualatia.musichero.graphics.ViewPort.SpriteEffects;
import com.qualatia.musichero.objects.AcceleratedObject;
import com.qualatia.musichero.objects.GameSaveData;
import com.qualatia.musichero.objects.GameStaticContent;
import com.qualatia.musichero.objects.LogoStaticContent;
import com.qualatia.musichero.objects.MusicLabelList;
import com.qualatia.musichero.objects.RotateSpotLight;
import com.qualatia.musichero.objects.ZoomingPic;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * The constructor stores this instance in GameGlobal.selectMusicScreen. State is shared with other
 * screens through the static fields of GameGlobal, GameStaticContent, GameSaveData and
 * LogoStaticContent.
 */
public class SelectMusicScreen extends GameScreen implements Screen {
	/**
	 * X centres of the easy, standard and hard buttons, all drawn and hit-tested around y 622.
	 */
	static int easyPosX=90;
	static int stdPosX=240;
	static int hardPosX=390;
	/**
	 * Base y of the first bundled label. Labels are drawn 52 apart from here, while their touch
	 * rows start at labelPos-10 and step 55.
	 */
	static int labelPos=250;
	
	/**
	 * logoState moves JustBegin -> Changing -> Standby. During Changing the logo pose is
	 * interpolated from LogoStaticContent's source pose to the three logoTarget fields.
	 */
	LogoState logoState;
	TextureRegion logoTexture;
	float logoAngle;
	float logoScale;
	Vector2 logoCenter;
	Vector2 logoPos;
	Vector2 logoTargetPos;
	float logoTargetScale;
	float logoTargetAngle;
	double gameCountTime;
	GameState gameState;
	/**
	 * Two noise frames; noiseID flips between 0 and 1 every noiseTime seconds to animate the TV
	 * screen.
	 */
	TextureRegion[] TVNoiseTexture;
	TextureRegion TVTexture;
	TextureRegion backgroundTransTexture;
	TextureRegion backgroundPicTexture;
	TextureRegion selectBannerTexture;
	TextureRegion selectDefinedBannerTexture;
	TextureRegion selectButtonTexture;
	TextureRegion simpleTextTexture;
	TextureRegion standardTextTexture;
	TextureRegion hardTextTexture;
	TextureRegion blueLightTexture;
	TextureRegion yellowLightTexture;
	TextureRegion whiteLightTexture;
	TextureRegion buttonTexture;
	TextureRegion playTextTexture;
	TextureRegion preloadLabel;
	TextureRegion localLabel;
	AcceleratedObject playStripObject;
	TextureRegion playStripTexture;
	/**
	 * Each RotateSpotLight is advanced once per UpdateLogic call, and Draw uses its CurrentAngle
	 * as the sprite rotation.
	 */
	RotateSpotLight[] blueSpotLight;
	RotateSpotLight[] yellowSpotLight;
	RotateSpotLight whiteSpotLight;
	Vector2[] blueLightPos;
	Vector2[] blueLightCenter;
	Vector2[] yellowLightPos;
	Vector2[] yellowLightCenter;
	Vector2 whiteLightPos;
	Vector2 whiteLightCenter;
	float whiteLightR;
	float playAngle;
	double noiseTime;
	double noiseCountTime;
	/**
	 * Two zooming background pictures that cross-fade; currentPic indexes the one in front, and
	 * 1-currentPic is the one still fading out.
	 */
	ZoomingPic[] backPics;
	Random ran;
	int currentPic;
	double logoMorphTime;
	double logoMorphBeginTime;
	boolean isTouching;
	private float lightColor;
	boolean firstRunTime;
	/**
	 * Horizontal and vertical scales for the difficulty buttons; scaleTextX narrows their
	 * captions.
	 */
	float scaleX=1.2f;
	float scaleY=0.85f;
	float scaleTextX=0.85f;
	/**
	 * When true, render disposes and rebuilds musicList and scoreFont before the next frame.
	 * LoadContent, show and resume set it.
	 */
	boolean reGenLabel;
	/**
	 * Passed to requestPermissions when the select button is tapped without storage permission on
	 * API 23 or later.
	 */
	private String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	/**
	 * 0 to 2 select the bundled tracks and 3 selects the local file. Every change is copied into
	 * GameStaticContent.currentTrack.
	 */
	int selectedTrackID;
	/**
	 * Draw only draws the selection banner and the play text while this is 0 or more.
	 */
	int track;
	/**
	 * 0 easy, 1 standard, any other value hard. It picks both the score table in RecordUpdate and
	 * the beat map in PlayGame.
	 */
	int difficulty;
	int noiseID;
	
	ViewPort viewport;
    /**
     * A 480x800 camera; DoInput unprojects through it and then flips y to match the drawing
     * layout.
     */
    OrthographicCamera camera;
    GameTime gameTime;
    boolean enableInput;
    Vector2 tvCenter;
    Vector2 tvNoiseCenter;
    Game game;

	/**
	 * Reused for every touch, so no new vector is allocated per tap.
	 */
	Vector3 touchLocation;
	Vector2 location;
	/**
	 * Refilled for each row test in DoInput.
	 */
	Rect musicRect;
	
	/**
	 * Built in render when reGenLabel is set, so it is null until the first frame; Draw skips the
	 * song labels and scores while it is null.
	 */
	public MusicLabelList musicList;
	
	/**
	 * Formatted best scores for the three bundled tracks at the current difficulty; "--" means
	 * none. definedScore holds the same for the local song.
	 */
	String[] score;
	BitmapFont scoreFont;
	String definedScore;

	/**
	 * Allocates score before RecordUpdate fills it, and calls LoadContent last because it reads
	 * viewport.Width and logoTexture set above.
	 */
	public SelectMusicScreen(Game game)
    {
		this.game=game;
		gameTime=new GameTime();
		viewport=new ViewPort();
		camera=new OrthographicCamera(480,800);
		// Centring on (240,400) makes visible world x run 0..480 and y 0..800.
		camera.position.set(240, 400, 0);
		camera.update();
		viewport.setProjectionMatrix(camera.combined);
		
		firstRunTime=true;
		
		GameGlobal.selectMusicScreen=this;
		
		logoState=LogoState.JustBegin;
		logoTexture=GameStaticContent.LogoScreen_LogoTexture;
		logoCenter=new Vector2(logoTexture.getRegionWidth()/2,logoTexture.getRegionHeight()/2);
		logoTargetPos=new Vector2(viewport.Width/2-90,100);
		logoTargetScale=0.5f;
		logoTargetAngle=0;
		logoMorphTime=0.2;
		// LoadContent replaces this position. Once logoState reaches Changing, UpdateLogic
		// recomputes logoPos each frame from LogoStaticContent's source pose.
		logoPos=new Vector2(LogoStaticContent.logoSourcePos);
		ScreenName="SelectMusicScreen";
		
		// Transitions of a hundredth of a second make the screen appear and leave almost at once.
		TransitionOnTime=0.01;
		TransitionOffTime=0.01;
		gameState=GameState.JustBegin;
		enableInput=true;
		
		GameGlobal.scoreUpdated=false;
		// If a local file is already chosen, the screen opens with it selected; otherwise it opens
		// on the first bundled track.
		if(GameGlobal.fileChoosen==true){
			selectedTrackID=3;
			GameStaticContent.currentTrack=3;
		}
		else{
			selectedTrackID=0;
			GameStaticContent.currentTrack=0;
		}

		track=0;
		// Difficulty always restarts at easy, so RecordUpdate below formats the easy tables.
		difficulty=0;
		GameStaticContent.currentDifficulty=0;
		noiseID=0;
		
		touchLocation = new Vector3();
		location=new Vector2(-100,-100);
		musicRect=new Rect();
		
		score=new String[3];
		RecordUpdate();
		scoreFont=new BitmapFont();
		LoadContent();
    }  

	/**
	 * Only sets up fields; the textures come from GameStaticContent, where they are already
	 * loaded.
	 */
	public void LoadContent(){
		ran=new Random();
		backPics=new ZoomingPic[2];
		backPics[0]=new ZoomingPic();
		backPics[0].ScaleV=0.03f;
		backPics[0].TargetScale=1.2f;
		backPics[1]=new ZoomingPic();
		backPics[1].ScaleV=0.03f;
		backPics[1].TargetScale=1.2f;
		currentPic=0;
		
		backgroundTransTexture=GameStaticContent.MainMenuScreen_BackgroundTransTexture;	
		backgroundPicTexture=GameStaticContent.MainMenuScreen_BackgroundPicTexture;		
		// Pos.X = -w/2+240 puts the texture's centre at x 240, so picture 0 starts centred
		// horizontally.
		backPics[0].Pos=new Vector2(-(float)backgroundPicTexture.getRegionWidth()/2+240,0);
		backPics[0].Center=new Vector2((float)backgroundPicTexture.getRegionWidth()/2,(float)backgroundPicTexture.getRegionHeight()/2);
		// Picks a random horizontal offset in (-(w-480), 0] so a 480-wide view stays over the
		// texture. For a 1000-wide texture that is any x from -520 up to 0.
		backPics[1].Pos=new Vector2(-(float)ran.nextDouble()*((float)backgroundPicTexture.getRegionWidth()-480),0);
		// A random zoom pivot, built from picture 0's offset plus up to 480 across and any depth
		// down the texture.
		backPics[1].Center=new Vector2(-backPics[0].Pos.X+(float)ran.nextDouble()*480,(float)ran.nextDouble()*(float)backgroundPicTexture.getRegionHeight());
		
		blueLightTexture=GameStaticContent.LogoScreen_BlueLightTexture;
		yellowLightTexture=GameStaticContent.LogoScreen_YellowLightTexture;

		// This position only shows before the first Changing update overwrites logoPos.
		logoPos=new Vector2(viewport.Width/2,-200);
		logoCenter=new Vector2(logoTexture.getRegionWidth()/2,logoTexture.getRegionHeight()/2);
		logoAngle=0.1f;
		blueLightPos=new Vector2[2];
		blueLightPos[0]=new Vector2(viewport.Width/2+5,-30);
		blueLightPos[1]=new Vector2(viewport.Width/2-2,-30);
		blueLightCenter=new Vector2[2];
		blueLightCenter[0]=new Vector2(131,0);
		blueLightCenter[1]=new Vector2(78,0);
		// Angle limits, speed and acceleration values given to RotateSpotLight. The four coloured
		// lights are set up in mirrored pairs with opposite signs.
		blueSpotLight=new RotateSpotLight[2];
		blueSpotLight[0]=new RotateSpotLight();
		blueSpotLight[0].CurrentAngle=0.55f;
		blueSpotLight[0].MinAngle=0.45f;
		blueSpotLight[0].MaxAngle=0.55f;
		blueSpotLight[0].Velocity=-0.25f;
		blueSpotLight[0].MaxVelocity=0.25f;
		blueSpotLight[0].Acceleration=-0.25f;
		blueSpotLight[1]=new RotateSpotLight();
		blueSpotLight[1].CurrentAngle=-0.59f;
		blueSpotLight[1].MinAngle=-0.59f;
		blueSpotLight[1].MaxAngle=-0.49f;
		blueSpotLight[1].Velocity=0.25f;
		blueSpotLight[1].MaxVelocity=0.25f;
		blueSpotLight[1].Acceleration=0.25f;
		yellowLightPos=new Vector2[2];
		yellowLightPos[0]=new Vector2(viewport.Width+150-100,-30);
		yellowLightPos[1]=new Vector2(-50,-30);
		yellowLightCenter=new Vector2[2];
		yellowLightCenter[0]=new Vector2(56,0);
		yellowLightCenter[1]=new Vector2(151,0);
		yellowSpotLight=new RotateSpotLight[2];
		yellowSpotLight[0]=new RotateSpotLight();
		yellowSpotLight[0].CurrentAngle=0.55f;
		yellowSpotLight[0].MinAngle=0.65f;
		yellowSpotLight[0].MaxAngle=0.75f;
		yellowSpotLight[0].Velocity=0.15f;
		yellowSpotLight[0].MaxVelocity=0.15f;
		yellowSpotLight[0].Acceleration=-0.15f;
		yellowSpotLight[1]=new RotateSpotLight();
		yellowSpotLight[1].CurrentAngle=-0.55f;
		yellowSpotLight[1].MinAngle=-0.75f;
		yellowSpotLight[1].MaxAngle=-0.65f;
		yellowSpotLight[1].Velocity=-0.15f;
		yellowSpotLight[1].MaxVelocity=0.15f;
		yellowSpotLight[1].Acceleration=0.15f;

		//--------------
		whiteLightTexture=GameStaticContent.MainMenuScreen_WhiteLightTexture;
		// The pivot is at the bottom centre of the ray texture (full height, not half), so each
		// ray turns about its base.
		whiteLightCenter=new Vector2((float)whiteLightTexture.getRegionWidth()/2,(float)whiteLightTexture.getRegionHeight());
		// Pivot and radius of the fan of white rays that Draw lays out around (240,700).
		whiteLightPos=new Vector2(240,700);
		whiteLightR=80;
		whiteSpotLight=new RotateSpotLight();
		whiteSpotLight.CurrentAngle=0;
		whiteSpotLight.MinAngle=-0.05f;
		whiteSpotLight.MaxAngle=0.05f;
		whiteSpotLight.Velocity=0.05f;
		whiteSpotLight.MaxVelocity=0.05f;
		whiteSpotLight.Acceleration=0.05f;

		//--------------
		selectBannerTexture=GameStaticContent.SelectScreen_SelectBannerTexture;	
		selectDefinedBannerTexture=GameStaticContent.SelectScreen_SelectDefinedBannerTexture;
		selectButtonTexture=GameStaticContent.SelectScreen_SelectButtonTexture;
		preloadLabel=GameStaticContent.SelectScreen_PreloadLabel;
		localLabel=GameStaticContent.SelectScreen_LocalLabel;
		
		playStripTexture=GameStaticContent.MainMenuScreen_MenuStripTexture[2];
		playStripObject=new AcceleratedObject();
		playStripObject.Velocity=3200;
		playStripObject.Acceleration=-100;
		playAngle=0.13f;
		playStripObject.Center=new Vector2(0,playStripTexture.getRegionHeight()/2);
		// The strip starts a full width plus 120 left of x 0, with y lowered along slope
		// tan(playAngle), so the start lies on the same tilt as TargetPos (0,690). For a 400-wide
		// strip: x = -520 and y ≈ 690 - 520*0.1307 ≈ 622.
		playStripObject.SourcePos=new Vector2(-playStripTexture.getRegionWidth()-120,690-(playStripTexture.getRegionWidth()+120)*(float)Math.tan(playAngle));
		playStripObject.Pos=new Vector2(-playStripTexture.getRegionWidth()-120,690-(playStripTexture.getRegionWidth()+120)*(float)Math.tan(playAngle));
		playStripObject.TargetPos=new Vector2(0,690);
		playStripObject.Show();
		
		playTextTexture=GameStaticContent.SelectScreen_PlayTextTexture;

		TVTexture=GameStaticContent.OptionScreen_TVTexture;
		TVNoiseTexture=new TextureRegion[2];
		TVNoiseTexture[0]=GameStaticContent.OptionScreen_TVNoiseTexture[0];
		TVNoiseTexture[1]=GameStaticContent.OptionScreen_TVNoiseTexture[1];
		// Fixed rotation pivot of the TV frame; the noise uses its own centre so both line up at
		// (380,90).
		tvCenter=new Vector2(200,170);
		tvNoiseCenter=new Vector2(TVNoiseTexture[0].getRegionWidth()/2,TVNoiseTexture[0].getRegionHeight()/2);
		
		buttonTexture=GameStaticContent.OptionScreen_ButtonTexture;

		simpleTextTexture=GameStaticContent.SelectScreen_SimpleTextTexture;
		standardTextTexture=GameStaticContent.SelectScreen_StandardTextTexture;
		hardTextTexture=GameStaticContent.SelectScreen_HardTextTexture;
		
		// Makes the first render build the label list.
		reGenLabel=true;
	}
	
	/**
	 * Acts only on a fresh touch while gameState is StandBy. Hits are tested in order: song rows
	 * (return on hit), the local-song band (no return), the difficulty buttons, the select button,
	 * then the play corner.
	 */
	private void DoInput() {
		if(Gdx.input.justTouched()){
			if(gameState!=GameState.StandBy)
				return;
			
			if(isTouching==false)
				isTouching=true;
			
			// convert to screen coordinates with y growing downward
			camera.unproject(touchLocation.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			// Unproject gives camera space with y growing up; 800-y turns it into the y-down
			// layout that the hit boxes use. A tap at the top edge gives y 800 and becomes 0.
			touchLocation.set(touchLocation.x,800-touchLocation.y, 0);
			
			for(int i=0;i<3;i++){
				// Row i spans x 35 over 480 width and starts at y 240+55*i with height 60. Rows
				// are 55 apart but 60 tall, so a tap near a boundary can fall in two rows; the
				// loop tests row 0 first and returns on the first hit.
				musicRect.X=35;
				musicRect.Y=labelPos-10+i*55;
				musicRect.Width=480;
				musicRect.Height=60;
				if(musicRect.Contains(touchLocation)){
					if(selectedTrackID!=i){
						selectedTrackID=i;
						GameStaticContent.currentTrack=selectedTrackID;
    				}
					else{
						selectedTrackID=i;
						GameStaticContent.currentTrack=selectedTrackID;
					}
					return;
				}
			}

			// Only the y band of the local-song banner is tested, and only once a file has been
			// chosen. With no return here, the same tap still goes through the button tests below.
			if(touchLocation.y>=514&&touchLocation.y<=514+selectDefinedBannerTexture.getRegionHeight()&&GameGlobal.fileChoosen==true){
				if(selectedTrackID!=3){
					selectedTrackID=3;
					GameStaticContent.currentTrack=selectedTrackID;
				}
				else{
					selectedTrackID=3;
					GameStaticContent.currentTrack=selectedTrackID;
				}
			}
			
			// Box of half the button width either side of the centre, and 0.6 of its height above
			// and below y 622. Tapping the difficulty already active returns; a change sets
			// scoreUpdated, so the next UpdateLogic reformats the scores.
			if(touchLocation.x>=easyPosX-buttonTexture.getRegionWidth()/2&&touchLocation.x<=easyPosX+buttonTexture.getRegionWidth()/2
					&&touchLocation.y>=622-buttonTexture.getRegionHeight()*0.6f&&touchLocation.y<=622+buttonTexture.getRegionHeight()*0.6f){
				if(difficulty==0){
					return;
				}
				difficulty=0;
				GameStaticContent.currentDifficulty=difficulty;
				GameGlobal.scoreUpdated=true;
			}
			else if(touchLocation.x>=stdPosX-buttonTexture.getRegionWidth()/2&&touchLocation.x<=stdPosX+buttonTexture.getRegionWidth()/2
					&&touchLocation.y>=622-buttonTexture.getRegionHeight()*0.6f&&touchLocation.y<=622+buttonTexture.getRegionHeight()*0.6f){
				if(difficulty==1){
					return;
				}
				difficulty=1;
				GameStaticContent.currentDifficulty=difficulty;
				GameGlobal.scoreUpdated=true;
			}
			else if(touchLocation.x>=hardPosX-buttonTexture.getRegionWidth()/2&&touchLocation.x<=hardPosX+buttonTexture.getRegionWidth()/2
					&&touchLocation.y>=622-buttonTexture.getRegionHeight()*0.6f&&touchLocation.y<=622+buttonTexture.getRegionHeight()*0.6f){
				if(difficulty==2){
					return;
				}
				difficulty=2;
				GameStaticContent.currentDifficulty=difficulty;
				GameGlobal.scoreUpdated=true;
			}
			else if(touchLocation.x>=369-selectButtonTexture.getRegionWidth()/2&&touchLocation.x<=369+selectButtonTexture.getRegionWidth()/2
					&&touchLocation.y>=466-selectButtonTexture.getRegionHeight()/2&&touchLocation.y<=466+selectButtonTexture.getRegionHeight()/2){
				// From API 23 on, storage permission must be granted at run time. If it is
				// missing, the request is posted to the UI thread, because this code runs on the
				// render thread, and openFileList is stored on the activity as runOpenFilelist
				// instead of being run now.
				if (Build.VERSION.SDK_INT >= 23) {
					// runtime permission is needed before browsing local files
					if (ContextCompat.checkSelfPermission(GameGlobal.gameActivity,
		                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
		                    PackageManager.PERMISSION_GRANTED) {
						GameGlobal.gameActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ActivityCompat.requestPermissions(GameGlobal.gameActivity,
				                        permissions,
				                        321);
							}
						});
						GameGlobal.gameActivity.runOpenFilelist=new Runnable() {
							@Override
							public void run() {
								openFileList();
							}
						};
		            }
		            else {
						openFileList();
		            }
				}
				else{
					openFileList();
				}
			}
			else if(touchLocation.x>350&&touchLocation.y>700){
				PlayGame();
			}
		}
	}
	
	/**
	 * Sets gCustomFilePathChanging, which makes render return at once each frame while it stays
	 * true, and clears gCustomFilePathChanged so an earlier pick is not read again. If sending
	 * through GameGlobal.handler throws, the activity's handler is recreated and the message is
	 * sent again; a second failure is only logged.
	 */
	private void openFileList(){
		GameGlobal.gameActivity.gCustomFilePathChanging=true;
		GameGlobal.gameActivity.gCustomFilePathChanged=false;
		
		try {
			GameGlobal.handler.sendEmptyMessage(MusicHeroActivity.HANDLER_CHOOSER_SHOW);
	    } 
	    catch (Exception e) {
	        Log.e("MH", "handler.sendEmptyMessage(6) error: " + e.toString());
	        
	        try{
	        	GameGlobal.gameActivity.CreateMyHandler();
	        	GameGlobal.gameActivity.myHandler.sendEmptyMessage(MusicHeroActivity.HANDLER_CHOOSER_SHOW);
	        }
	        catch (Exception ex) {
		        Log.e("MH", "handler.sendEmptyMessage(6) error again: " + ex.toString());
		    } 
	    }
	}
	
	/**
	 * Starts the selected song. Failures to prepare or switch screens send HANDLER_LOAD_FAIL and leave
	 * this screen active. A failed click sound is ignored.
	 */
	public void PlayGame(){
		try{
			GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
		}catch(Exception ex){}
		
		try{
			//play game
			if(selectedTrackID<0)
				return;
				
			String customMusicURI="";
			String customMusicName="";
			if(selectedTrackID==0){
				customMusicURI="android.resource://com.qualatia.musichero/raw/ufo";
				customMusicName="ufo";
			}
			else if(selectedTrackID==1){
				customMusicURI="android.resource://com.qualatia.musichero/raw/me_duele";
				customMusicName="me_duele";
			}
			else if(selectedTrackID==2){
				customMusicURI="android.resource://com.qualatia.musichero/raw/as_i_lay_dying";
				customMusicName="as_i_lay_dying";
			}
			else if(selectedTrackID==3){
				customMusicURI="file://"+GameGlobal.gameActivity.gCustomFilePath;
			}
	
			//check file existence
			MediaPlayer customMusic=MediaPlayer.create(GameGlobal.gameActivity, Uri.parse(customMusicURI));
			if(customMusic==null){
				// Bundled tracks get a second try by resource ID; if that also gives null, the
				// code goes on to start the game anyway.
				if(selectedTrackID==0){
					customMusic = MediaPlayer.create(GameGlobal.gameActivity, R.raw.ufo);
				}
				else if(selectedTrackID==1){
					customMusic = MediaPlayer.create(GameGlobal.gameActivity, R.raw.me_duele);
				}
				else if(selectedTrackID==2){
					customMusic = MediaPlayer.create(GameGlobal.gameActivity, R.raw.as_i_lay_dying);
				}
				if(selectedTrackID<3 && customMusic!=null)
					customMusic.release();
				else if(selectedTrackID==3){
					//select error
					customMusic = new MediaPlayer();
						
					try{
						customMusic.setDataSource(GameGlobal.gameActivity.gCustomFilePath);
						customMusic.prepare();
					}
					catch (Exception ex){
						customMusic.release();
						GameGlobal.handler.sendEmptyMessage(MusicHeroActivity.HANDLER_LOAD_FAIL);
						
						Log.d("MH","Select prepare fail: " + ex.toString()); 
						return;
					}
					customMusic.release();
				}
			}
			else{
				try{
					customMusic.release();
				}
				catch(Exception ex){
					Log.d("MH","Select release error: " + ex.toString()); 
				}
			}
				
			try{
				Log.d("MH", "System gc (play game)");
				System.gc();
			}
			catch(Exception e){
				Log.d("MH", "gc error (play game): " + e.toString());
			}
			
			// Pauses the menu music before leaving; show starts it again on return.
			if(GameGlobal.mainMediaPlayer!=null)
				GameGlobal.mainMediaPlayer.pause();
	
			String beatMapFilePath;
			
			// A changed local file must be decoded first. musicReading stays true until
			// DecodeTask's onPostExecute clears it, and the LoadingScreen gets the difficulty. An
			// unchanged file reuses the beat maps named music_easy, music_std or music_hard and
			// passes false as the last InGameScreen argument, where bundled tracks pass true.
			if(selectedTrackID==3){	//is defined
				if(GameGlobal.definedChanged){
					//need decode user defined audio file
					GameGlobal.loadingTask=1;
					GameGlobal.musicReading=true;
					new DecodeTask().execute();
					// set status
					GameGlobal.gameScreen=GameGlobal.GameScreens.LoadingScreen;
					// set screen
					game.setScreen(new LoadingScreen(game,difficulty));
				}else{
					if(difficulty==0)
						customMusicName="music_easy";
					else if(difficulty==1)
						customMusicName="music_std";
					else
						customMusicName="music_hard";
					beatMapFilePath=customMusicName;

					// set status
					GameGlobal.gameScreen=GameGlobal.GameScreens.InGameScreen;
					// set screen
					game.setScreen(new InGameScreen(game,customMusicURI,beatMapFilePath,false));
				}
			}
			
			// Standard difficulty has no suffix. For example, track 1 on hard gives
			// "mhn/me_duele_hard.mhn", and on standard "mhn/me_duele.mhn".
			if(selectedTrackID<3){
				// find beats file path
				if(difficulty==0)
					beatMapFilePath="mhn/"+customMusicName+"_easy";
				else if(difficulty==1)
					beatMapFilePath="mhn/"+customMusicName;
				else
					beatMapFilePath="mhn/"+customMusicName+"_hard";
				
				beatMapFilePath+=".mhn";
					
				// set status
				GameGlobal.gameScreen=GameGlobal.GameScreens.InGameScreen;
				// set screen
				game.setScreen(new InGameScreen(game,customMusicURI,beatMapFilePath,true));
			}
		}
		catch (Exception ex){
			Log.d("MH","Play error: " + ex.toString()); 
			GameGlobal.handler.sendEmptyMessage(MusicHeroActivity.HANDLER_LOAD_FAIL);
		}
	}
	
	/**
	 * Runs each frame unless frozen. It updates the logo morph, then the screen state, the
	 * records, the animations and finally input, before the base Update.
	 */
	public void UpdateLogic()
    {
		if (IsFreezing)
			return;
		//UpdateLogo--------------------------------------
		if(logoState==LogoState.JustBegin)
		{
			gameCountTime=gameTime.TotalTime;
			logoMorphBeginTime=gameCountTime;
			logoState=LogoState.Changing;
		}
		else if(logoState==LogoState.Changing){
			// Linear progress over logoMorphTime (0.2 s). At 0.1 s after the start, ratio is 0.5
			// and the logo is halfway between source and target. At 1 or more the ratio is
			// clamped, so the final frame lands exactly on the target, and the target pose is
			// passed to LogoStaticContent.SetContent.
			float ratio=(float)((gameTime.TotalTime-logoMorphBeginTime)/logoMorphTime);
			if(ratio>=1){
				logoState=LogoState.Standby;
				LogoStaticContent.SetContent(logoTargetPos,logoTargetAngle,logoTargetScale);
				ratio=1;
			}
			logoPos.X=LogoStaticContent.logoSourcePos.X+(logoTargetPos.X-LogoStaticContent.logoSourcePos.X)*ratio;
			logoPos.Y=LogoStaticContent.logoSourcePos.Y+(logoTargetPos.Y-LogoStaticContent.logoSourcePos.Y)*ratio;
			logoAngle=LogoStaticContent.logoSourceAngle+(logoTargetAngle-LogoStaticContent.logoSourceAngle)*ratio;
			logoScale=LogoStaticContent.logoSourceScale+(logoTargetScale-LogoStaticContent.logoSourceScale)*ratio;
		}
		
		//UpdateGameState-------------------------
		if (gameState == GameState.JustBegin)
        {       	
			// Starts the noise timer with a 0.1 s frame period, then accepts touches.
			gameCountTime=gameTime.TotalTime;
			noiseTime=0.1;
			noiseCountTime=0;
        	gameState = GameState.StandBy;
        }
    	else if (gameState == GameState.Decoding)
        {
    		// While decoding, the method returns here, so animations and input pause until
    		// musicReading turns false.
    		gameCountTime=gameTime.TotalTime;
    		// wait until the decoder has finished
    		if(GameGlobal.musicReading==false){
    			gameState=GameState.StandBy;
    		}
    		return;
        }
    	
    	else if (gameState == GameState.Finished)
        {
    		// ExitScreen is called, but the rest of this frame still runs.
    		ExitScreen();
        }
    	// Scores are reformatted only after a difficulty or file change has set the flag.
    	if(GameGlobal.scoreUpdated==true){
    		RecordUpdate();
    	}
    	
    	playStripObject.Update(gameTime);
    	// Subtracting the period, rather than zeroing, keeps the leftover time. If 0.13 s has
    	// built up, the frame flips and 0.03 s carries over.
    	noiseCountTime+=gameTime.ElapsedTime;
		if(noiseCountTime>=noiseTime){
			noiseCountTime-=noiseTime;
			noiseID=(noiseID+1)%2;
		}
		blueSpotLight[0].Update(gameTime);
		blueSpotLight[1].Update(gameTime);
		yellowSpotLight[0].Update(gameTime);
		yellowSpotLight[1].Update(gameTime);
		whiteSpotLight.Update(gameTime);
		// Only the front picture updates, plus the back one while the front's Alpha is below 1.
		// When the front's Alpha reaches 0, it gets a new random offset and pivot, is reset to
		// scale 1 and alpha 1, and currentPic flips so the other picture becomes the front.
		backPics[currentPic].Update(gameTime);
		if(backPics[currentPic].Alpha<1)//old pic not fade out yet
			backPics[1-currentPic].Update(gameTime);
		if(backPics[currentPic].Alpha<=0){
			backPics[currentPic].Pos=new Vector2(-(float)ran.nextDouble()*((float)backgroundPicTexture.getRegionWidth()-480),0);
			backPics[currentPic].Center=new Vector2(-backPics[0].Pos.X+(float)ran.nextDouble()*480,(float)ran.nextDouble()*(float)backgroundPicTexture.getRegionHeight());
			backPics[currentPic].Scale=1;
			backPics[currentPic].Alpha=1;
			currentPic=1-currentPic;
		}
		// Input is read after the animations, and only while EnableInput, not DisableInput, was
		// called last.
		if(enableInput)
			DoInput();
		
		super.Update(gameTime);
    }
	
	/**
	 * Clears the flag first, so one change causes one reformat. Difficulty 0 reads simpleScore, 1
	 * reads score, and any other value reads hardScore. A value of 0 or less shows "--", and the
	 * local song always shows "--" until a file is chosen.
	 */
	public void RecordUpdate(){
		GameGlobal.scoreUpdated=false;
		
		//update Score
		if(difficulty==0)
		{
			for(int i=0;i<3;i++){
				if(GameSaveData.simpleScore[i]<=0){
					score[i]="--";
				}
				else
					score[i]=ScoreWithDot(GameSaveData.simpleScore[i]);
			}
			if(GameGlobal.fileChoosen==true){
				if(GameSaveData.definedSimpleScore<=0){
					definedScore="--";
				}
				else
					definedScore=ScoreWithDot(GameSaveData.definedSimpleScore);
			}
			else
				definedScore="--";
		}
		else if(difficulty==1)
		{
			for(int i=0;i<3;i++){
				if(GameSaveData.score[i]<=0){
					score[i]="--";
				}
				else
					score[i]=ScoreWithDot(GameSaveData.score[i]);
			}
			if(GameGlobal.fileChoosen==true){
				if(GameSaveData.definedStdScore<=0){
					definedScore="--";
				}
				else
					definedScore=ScoreWithDot(GameSaveData.definedStdScore);
			}
			else
				definedScore="--";
		}
		else
		{
			for(int i=0;i<3;i++){
				if(GameSaveData.hardScore[i]<=0){
					score[i]="--";
				}
				else
					score[i]=ScoreWithDot(GameSaveData.hardScore[i]);
			}
			if(GameGlobal.fileChoosen==true){
				if(GameSaveData.definedHardScore<=0){
					definedScore="--";
				}
				else
					definedScore=ScoreWithDot(GameSaveData.definedHardScore);
			}
			else
				definedScore="--";
		}
	}
	
	/**
	 * Groups digits with commas in threes, padding inner groups to three digits. For 1234567: 1
	 * then 234 then 567 gives "1,234,567". 1005 gives "1,005" and 42 gives "42".
	 */
	public String ScoreWithDot(int value){
		String tempStr="";
		DecimalFormat df = new DecimalFormat("000"); 
		if(value>=1000000){
			tempStr=String.valueOf(value/1000000)+",";
			tempStr+=df.format((value%1000000)/1000)+",";
			tempStr+=df.format(value%1000);
		}
		else if(value>=1000){
			tempStr=String.valueOf(value/1000)+",";
			tempStr+=df.format(value%1000);
		}
		else{
			tempStr=String.valueOf(value%1000);
		}
		return tempStr;
	}
	
	/**
	 * Painter's order: later draws cover earlier ones, so the logo is last. EffectsDetail 1 or
	 * more adds the background pictures, and 2 or more adds all the light sprites.
	 */
	@Override
	public void Draw()
    {   
		if (IsFreezing)
            return;
		
    	// Clear the view
        GL10 gl = Gdx.gl10;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        
        // Begin SpriteBatch
        viewport.Begin(gl);
        //-----------------
        //background
        if(GameSaveData.EffectsDetail>=1){
			// The fading picture is drawn first, so the front picture covers it.
			if(backPics[currentPic].Alpha<1)//need fade out
	        	viewport.Draw(backgroundPicTexture, backPics[1-currentPic].Pos.X+backPics[1-currentPic].Center.X,backPics[1-currentPic].Pos.Y+backPics[1-currentPic].Center.Y,null,TransitionAlpha*backPics[1-currentPic].Alpha,TransitionAlpha*backPics[1-currentPic].Alpha,TransitionAlpha*backPics[1-currentPic].Alpha,TransitionAlpha*backPics[1-currentPic].Alpha,0,backPics[1-currentPic].Center.X,backPics[1-currentPic].Center.Y,backPics[1-currentPic].Scale/1024*1278,SpriteEffects.None);
	        viewport.Draw(backgroundPicTexture, backPics[currentPic].Pos.X+backPics[currentPic].Center.X,backPics[currentPic].Pos.Y+backPics[currentPic].Center.Y,null,TransitionAlpha*backPics[currentPic].Alpha,TransitionAlpha*backPics[currentPic].Alpha,TransitionAlpha*backPics[currentPic].Alpha,TransitionAlpha*backPics[currentPic].Alpha,0,backPics[currentPic].Center.X,backPics[currentPic].Center.Y,backPics[currentPic].Scale/1024*1278,SpriteEffects.None);
        }
        viewport.Draw(backgroundTransTexture, 0, 0, TransitionAlpha, TransitionAlpha,TransitionAlpha,TransitionAlpha);
        
        //spot light
        if(GameSaveData.EffectsDetail>=2){
        	// 22 rays, i from -11 to 10, each offset by a fixed angle step from the white light's
        	// CurrentAngle and placed on a circle of radius whiteLightR. Alpha is 0.3*cos(angle),
        	// so rays fade as they tilt. With angle 0 and i=0: x = 240+80*cos(π/2) = 240, y =
        	// 700-80*sin(π/2) = 620, alpha 0.3.
        	for(int i=-11;i<11;i++)
        	{
        		float tRot=whiteSpotLight.CurrentAngle+(float)(i*0.10927278957924076);
        		float tX=whiteLightPos.X+whiteLightR*(float)Math.cos((-tRot)+Math.PI/2);
        		float tY=whiteLightPos.Y-whiteLightR*(float)Math.sin((-tRot)+Math.PI/2);
        		float tColor=MathUtils.cos(tRot)*0.3f;
 
        		viewport.Draw(whiteLightTexture, tX ,tY,
        				null, 1,1,1,TransitionAlpha*tColor,
        					tRot,whiteLightCenter.X,whiteLightCenter.Y, 1.5f,0.9f,SpriteEffects.None);
        	}
        	
        }
        
        // lightColor scales every channel of the coloured lights by 0.7 and by the transition.
        lightColor=0.7f*TransitionAlpha;
        
        if(GameSaveData.EffectsDetail>=2)
        {
	        viewport.Draw(blueLightTexture, blueLightPos[0].X ,blueLightPos[0].Y,
					null, lightColor,lightColor,lightColor,lightColor,
						blueSpotLight[0].CurrentAngle,blueLightCenter[0].X,blueLightCenter[0].Y, 1,SpriteEffects.None);
	            
	        viewport.Draw(blueLightTexture, blueLightPos[1].X ,blueLightPos[1].Y,
	  					null, lightColor,lightColor,lightColor,lightColor,
	  						blueSpotLight[1].CurrentAngle,blueLightCenter[1].X,blueLightCenter[1].Y, 1,SpriteEffects.FlipHorizontally);
	        viewport.Draw(yellowLightTexture, yellowLightPos[0].X ,yellowLightPos[0].Y,
					null, lightColor,lightColor,lightColor,lightColor,
						yellowSpotLight[0].CurrentAngle,yellowLightCenter[0].X,yellowLightCenter[0].Y, 1,SpriteEffects.FlipHorizontally);
	            
	        viewport.Draw(yellowLightTexture, yellowLightPos[1].X ,yellowLightPos[1].Y,
	  					null, lightColor,lightColor,lightColor,lightColor,
	  						yellowSpotLight[1].CurrentAngle,yellowLightCenter[1].X,yellowLightCenter[1].Y, 1,SpriteEffects.None);
        }
		
		scoreFont.setColor(1,1,1,1);
		
		if(musicList!=null){
			for(int i=0;i<3;i++){
				// The selected row's label and score are tinted yellow (1, 0.953, 0), and the font
				// colour is reset to white afterwards. Score text for row i is at y 523-52*i,
				// while its label is at 250+52*i.
				if(selectedTrackID==i){
					//score
					scoreFont.setColor(1,0.953f,0,1);
					scoreFont.draw(viewport.sprite, score[i], 368, 523-i*52);
					scoreFont.setColor(1,1,1,1);
					//banner
					viewport.DrawLabel(musicList.GetRegion(i),45,labelPos+i*52,1,0.953f,0,1,0,0,1,1);
				}
				else{
					//banner
					viewport.DrawLabel(musicList.GetRegion(i),45,labelPos+i*52,1,1,1,1,0,0,1,1);
					scoreFont.draw(viewport.sprite, score[i], 368, 523-i*52);
				}
			}
			
			if(selectedTrackID==3){
				scoreFont.setColor(1,0.953f,0,1);
				scoreFont.draw(viewport.sprite, definedScore, 368, 250);
				scoreFont.setColor(1,1,1,1);
				
				//song banner
				viewport.DrawLabel(musicList.GetDefinedRegion(),45,514,1,0.953f,0,1,0,0,1,1);
			}
			else{
				scoreFont.draw(viewport.sprite, definedScore, 368, 250);
				
				//song banner
				viewport.DrawLabel(musicList.GetDefinedRegion(),45,514,1,1,1,1,0,0,1,1);
			}
		}
				

		viewport.Draw(preloadLabel, 163, labelPos-25, null, TransitionAlpha,TransitionAlpha,TransitionAlpha,TransitionAlpha, 0,preloadLabel.getRegionWidth()/2,preloadLabel.getRegionHeight()/2,1, SpriteEffects.None);
		viewport.Draw(localLabel, 140, 463, null, TransitionAlpha,TransitionAlpha,TransitionAlpha,TransitionAlpha, 0,localLabel.getRegionWidth()/2,localLabel.getRegionHeight()/2,1, SpriteEffects.None);
		viewport.Draw(selectButtonTexture, 369, 463, null, TransitionAlpha,TransitionAlpha,TransitionAlpha,TransitionAlpha, 0,selectButtonTexture.getRegionWidth()/2,selectButtonTexture.getRegionHeight()/2,1, SpriteEffects.None);
		
		//Select ness
		if(track>=0){
			if(selectedTrackID<3){
				viewport.Draw(selectBannerTexture, 20, labelPos-9+selectedTrackID*52, TransitionAlpha, TransitionAlpha,TransitionAlpha,TransitionAlpha);
			}
			else{
				viewport.Draw(selectDefinedBannerTexture, 20, 507, TransitionAlpha, TransitionAlpha,TransitionAlpha,TransitionAlpha);
			}
		}
		
		// The noise frame is drawn first with the same position, rotation and 0.65 scale as the TV
		// frame, and dimmed to 0.8.
		viewport.Draw(TVNoiseTexture[noiseID], 380, 90, null, 0.8f*TransitionAlpha, 0.8f*TransitionAlpha, 0.8f*TransitionAlpha, TransitionAlpha,0.25f,tvNoiseCenter.X,tvNoiseCenter.Y,0.65f,SpriteEffects.None);
		viewport.Draw(TVTexture, 380, 90, null, TransitionAlpha, TransitionAlpha, TransitionAlpha, TransitionAlpha,0.25f,tvCenter.X,tvCenter.Y,0.65f,SpriteEffects.None);
		
		viewport.Draw(playStripTexture, playStripObject.Pos.X, playStripObject.Pos.Y, null, TransitionAlpha,TransitionAlpha,TransitionAlpha, TransitionAlpha, playAngle, playStripObject.Center.X,playStripObject.Center.Y ,1,SpriteEffects.None);
		
		// The active difficulty is drawn at full colour with a half-alpha button, and the other
		// two are greyed to 0.5 colour.
		if(difficulty==0){
			viewport.Draw(buttonTexture, easyPosX, 622, null, 1,1,1, 0.5f, 0, buttonTexture.getRegionWidth()/2,buttonTexture.getRegionHeight()/2,scaleX,scaleY,SpriteEffects.None);
			viewport.Draw(simpleTextTexture, easyPosX, 622, null, 1,1,1, 1, 0, simpleTextTexture.getRegionWidth()/2,simpleTextTexture.getRegionHeight()/2,scaleTextX,scaleY,SpriteEffects.None);
			viewport.Draw(buttonTexture, stdPosX, 622, null, 0.5f,0.5f,0.5f, 1, 0, buttonTexture.getRegionWidth()/2,buttonTexture.getRegionHeight()/2,scaleX,scaleY,SpriteEffects.None);
			viewport.Draw(standardTextTexture, stdPosX, 622, null, 0.5f,0.5f,0.5f, 1, 0, standardTextTexture.getRegionWidth()/2,standardTextTexture.getRegionHeight()/2,scaleTextX,scaleY,SpriteEffects.None);
			viewport.Draw(buttonTexture, hardPosX, 622, null, 0.5f,0.5f,0.5f, 1, 0, buttonTexture.getRegionWidth()/2,buttonTexture.getRegionHeight()/2,scaleX,scaleY,SpriteEffects.None);
			viewport.Draw(hardTextTexture, hardPosX, 622, null, 0.5f,0.5f,0.5f, 1, 0, hardTextTexture.getRegionWidth()/2,standardTextTexture.getRegionHeight()/2,scaleTextX,scaleY,SpriteEffects.None);
		}
		else if(difficulty==1){
			viewport.Draw(buttonTexture, easyPosX, 622, null, 0.5f,0.5f,0.5f, 1, 0, buttonTexture.getRegionWidth()/2,buttonTexture.getRegionHeight()/2,scaleX,scaleY,SpriteEffects.None);
			viewport.Draw(simpleTextTexture, easyPosX, 622, null, 0.5f,0.5f,0.5f, 1, 0, simpleTextTexture.getRegionWidth()/2,simpleTextTexture.getRegionHeight()/2,scaleTextX,scaleY,SpriteEffects.None);
			viewport.Draw(buttonTexture, stdPosX, 622, null, 1,1,1, 0.5f, 0, buttonTexture.getRegionWidth()/2,buttonTexture.getRegionHeight()/2,scaleX,scaleY,SpriteEffects.None);
			viewport.Draw(standardTextTexture, stdPosX, 622, null, 1,1,1, 1, 0, standardTextTexture.getRegionWidth()/2,standardTextTexture.getRegionHeight()/2,scaleTextX,scaleY,SpriteEffects.None);
			viewport.Draw(buttonTexture, hardPosX, 622, null, 0.5f,0.5f,0.5f, 1, 0, buttonTexture.getRegionWidth()/2,buttonTexture.getRegionHeight()/2,scaleX,scaleY,SpriteEffects.None);
			viewport.Draw(hardTextTexture, hardPosX, 622, null, 0.5f,0.5f,0.5f, 1, 0, hardTextTexture.getRegionWidth()/2,standardTextTexture.getRegionHeight()/2,scaleTextX,scaleY,SpriteEffects.None);
		}
		else if(difficulty==2){
			viewport.Draw(buttonTexture, easyPosX, 622, null, 0.5f,0.5f,0.5f, 1, 0, buttonTexture.getRegionWidth()/2,buttonTexture.getRegionHeight()/2,scaleX,scaleY,SpriteEffects.None);
			viewport.Draw(simpleTextTexture, easyPosX, 622, null, 0.5f,0.5f,0.5f, 1, 0, simpleTextTexture.getRegionWidth()/2,simpleTextTexture.getRegionHeight()/2,scaleTextX,scaleY,SpriteEffects.None);
			viewport.Draw(buttonTexture, stdPosX, 622, null, 0.5f,0.5f,0.5f, 1, 0, buttonTexture.getRegionWidth()/2,buttonTexture.getRegionHeight()/2,scaleX,scaleY,SpriteEffects.None);
			viewport.Draw(standardTextTexture, stdPosX, 622, null, 0.5f,0.5f,0.5f, 1, 0, standardTextTexture.getRegionWidth()/2,standardTextTexture.getRegionHeight()/2,scaleTextX,scaleY,SpriteEffects.None);
			viewport.Draw(buttonTexture, hardPosX, 622, null, 1,1,1, 0.5f, 0, buttonTexture.getRegionWidth()/2,buttonTexture.getRegionHeight()/2,scaleX,scaleY,SpriteEffects.None);
			viewport.Draw(hardTextTexture, hardPosX, 622, null, 1,1,1, 1, 0, hardTextTexture.getRegionWidth()/2,standardTextTexture.getRegionHeight()/2,scaleTextX,scaleY,SpriteEffects.None);
		}
		if(track>=0)
			viewport.Draw(playTextTexture, 400, 740, null, TransitionAlpha, TransitionAlpha,TransitionAlpha,TransitionAlpha,playAngle,playTextTexture.getRegionWidth()/2,playTextTexture.getRegionHeight()/2,1, SpriteEffects.None);
		//--------------------------------------------------
    	viewport.Draw(logoTexture, logoPos.X, logoPos.Y, null, TransitionAlpha, TransitionAlpha, TransitionAlpha, TransitionAlpha,logoAngle,logoCenter.X,logoCenter.Y,logoScale, SpriteEffects.None);

        
        viewport.End();
       
    }
	
	enum LogoState {
		JustBegin,
		Changing,
		Standby,
	}
	
	/**
	 * UpdateLogic acts on JustBegin, Decoding and Finished, and DoInput takes touches only in
	 * StandBy.
	 */
	enum GameState {
		JustBegin,
		TVFall,
		ListIn,
		ListReady,
		StandBy,
		Decoding,
		Finished,
	} 
	
	/**
	 * The next UpdateLogic then calls ExitScreen.
	 */
	public void FinishScreen(){
		gameState = GameState.Finished;
	}
	
	public void SetFreeze(boolean isFreeze)
    {
        IsFreezing = isFreeze;
    }
	
	public void DisableInput(){
		enableInput=false;
	}
	
	public void EnableInput(){
		enableInput=true;
	}

	
	@Override
	public void OnBack(){
		FinishScreen();
	}
	
	/**
	 * On the first frame after construction, show or resume, the clock is restarted with
	 * InitStart; on later frames it is advanced with UpdateTime.
	 */
	public void UpdateTime(){
		if(firstRunTime){
			gameTime.InitStart();
			firstRunTime=false;
		}
		else
			gameTime.UpdateTime();
	}
	//-------------------------------------------------------------------------------------------------------------
	@Override
	public void render(float delta) {
		if(IsFreezing)
			return;
		
		// wait while the file chooser is open
		if(GameGlobal.gameActivity.gCustomFilePathChanging)
			return;
		
		// The changed flag is cleared before use, so a pick is applied once. It renames the local
		// label, selects track 3 and flags the scores for reformatting.
		if(GameGlobal.gameActivity.gCustomFilePathChanged){
			GameGlobal.gameActivity.gCustomFilePathChanged=false;
			
			musicList.SetDefinedMusicName(GameGlobal.gameActivity.gCustomFileName,GameGlobal.gameActivity.gCustomArtist);
			selectedTrackID=3;
			GameStaticContent.currentTrack=3;
			GameGlobal.scoreUpdated=true;
		}
		
		
		// The old list is disposed before a new one is built. Bundled labels are added first, then
		// the local entry: either the chosen file's name and artist or "<LOCAL SONG>". The score
		// font is replaced at the same time.
		if(reGenLabel){
			if(musicList!=null){
				musicList.Dispose();
				musicList=null;
				Log.d("MH","musicList reGenLabel and dispose");
			}
			try{
				Log.d("MH", "System gc");
				System.gc();
			}
			catch(Exception e){
				Log.d("MH", "gc error: " + e.toString());
			}
			
			musicList=new MusicLabelList();
			musicList.AddItem("MUSIC 1", "UFO");
			musicList.AddItem("MUSIC 2", "Me Duele");
			musicList.AddItem("MUSIC 3", "As I Lay Dying");
			
			if(GameGlobal.fileChoosen)
				musicList.AddDefinedMusicName(GameGlobal.gameActivity.gCustomFileName,GameGlobal.gameActivity.gCustomArtist);
			else
				musicList.AddDefinedMusicName("<LOCAL SONG>","");
		
			reGenLabel=false;
			
			if(scoreFont!=null)
				scoreFont.dispose();
			scoreFont=new BitmapFont();
		}
		
		UpdateTime();

		UpdateLogic();
		
		// Draw	
		Draw();
	}

	@Override
	public void UnloadContent() {
		
	}

	@Override
    public void show() {
		Log.d("MH","select screen show!");
		SetFreeze(false);
		reGenLabel=true;
		firstRunTime=true;
		if(GameGlobal.mainMediaPlayer!=null)
			GameGlobal.mainMediaPlayer.start();
	}
	@Override
    public void hide() {
    }

    @Override
    public void pause() {
		// Pauses the menu music; resume starts it again.
		if(GameGlobal.mainMediaPlayer!=null)
			GameGlobal.mainMediaPlayer.pause();
    }

    @Override
    public void resume() {
    	SetFreeze(false);
    	firstRunTime=true;
    	reGenLabel=true;
		// Otherwise the same as show, except that the music restarts only while
		// GameGlobal.hasFocus is set.
		if(GameGlobal.mainMediaPlayer!=null && GameGlobal.hasFocus)
			GameGlobal.mainMediaPlayer.start();
    }

    @Override
    public void dispose() {
    	// Disposal failures are only logged.
    	try{
			if(musicList!=null){
				musicList.Dispose();
				musicList=null;
				Log.d("MH","musicList reGenLabel and dispose");
			}
		}
		catch (Exception ex){
			Log.d("MH","reGenLabel and dispose error: " + ex.toString());
		}
    }

	@Override
	public void resize(int width, int height) {
		
	}
	
	/**
	 * doInBackground runs off the calling thread and leaves the decoded result in
	 * GameGlobal.decoder. onPostExecute then clears musicReading, the flag that the Decoding state
	 * in UpdateLogic waits on.
	 */
	private class DecodeTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			GameGlobal.decoder=new Mp3Decoder();
			GameGlobal.decoder.mp3decode(GameGlobal.gameActivity.gCustomFilePath);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			GameGlobal.musicReading=false;
		}
	}
}
