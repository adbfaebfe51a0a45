/*
 * Runs the animated main menu: the logo eases from a pose shared through LogoStaticContent to its
 * own target, four menu strips swing in one after another, and each strip's text label then slides
 * out. Behind them, two zooming background pictures cross-fade in turn and several spot lights
 * sway. Each render call advances the clock, runs the base GameScreen update, then UpdateLogic and
 * Draw. UpdateLogic also polls touch input, and taps count only once every label has settled. A
 * tap on a button plays a click sound, then either hands control to another screen through the
 * Game or calls out to the activity or platform. The music player and screen references live in
 * GameGlobal, so they outlast this instance.
 */
package com.qualatia.musichero.screens;

import android.media.MediaPlayer;
import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.doodlemobile.gamecenter.Platform;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.R;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Rect;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.graphics.ViewPort;
import com.qualatia.musichero.objects.AcceleratedObject;
import com.qualatia.musichero.objects.GameSaveData;
import com.qualatia.musichero.objects.GameStaticContent;
import com.qualatia.musichero.objects.LogoStaticContent;
import com.qualatia.musichero.objects.RotateSpotLight;
import com.qualatia.musichero.objects.RotatedObject;
import com.qualatia.musichero.objects.ZoomingPic;

import java.util.Random;

public class MainMenuScreen extends GameScreen implements Screen {
	/**
	 * 2π stored in single precision.
	 */
	public static float doublePi = 6.2831855f;
	Game game;
	GameTime gameTime;
	/**
	 * Clock reading (gameTime.TotalTime) taken when the current menu phase began; the strip delays
	 * in showMenuTime are measured from it.
	 */
	double gameCountTime;
	ViewPort viewport;
	OrthographicCamera camera;
	/**
	 * While true, the next UpdateTime restarts the clock with InitStart instead of advancing it;
	 * construction, show and resume set it so the first frame after each starts from a fresh
	 * clock.
	 */
	boolean firstRunTime;
	boolean quit = false;
	private float lightColor;
	
	/**
	 * Menu build-up sequence. JustBegin and Begin each last a single frame, ShowMenuStrip lasts
	 * until the last label settles, and only Standby accepts taps.
	 */
	enum GameState {
		JustBegin,
		Begin, 
		ShowMenuStrip,
		Standby
	}
	GameState gameState;
	
	/**
	 * Logo morph sequence: JustBegin records the start time, Changing interpolates for
	 * logoMorphTime, and Standby holds the final pose.
	 */
	enum LogoState {
		JustBegin,
		Changing, 
		Standby
	}
	LogoState logoState;
	
	TextureRegion logoTexture;
	Vector2 logoCenter; //Center coordinate of logo
	float logoAngle; // Current angle
	Vector2 logoTargetPos;
	float logoTargetAngle;
	float logoTargetScale;
	float logoScale;
	double logoMorphTime; // move time for logo
	double logoMorphBeginTime;
	Vector2 logoPos;
	TextureRegion nameBannerTexture;
	
	// Show every menu strip count time
	double[] showMenuTime;
	
	boolean isTouching; // Current touching status
	/**
	 * Checked both by UpdateLogic and by DoInput; the three navigating clicks clear it so no
	 * further taps are handled, and EnableInput is the only way back.
	 */
	boolean enableInput;
	
	Vector3 touchLocation;
	Vector2 location;
	boolean visible;
	Random ran;	
	
	TextureRegion helpTexture;
	
	/**
	 * Vertical position of the name banner; it starts at 800 and decreases each frame until it is
	 * clamped at 724.
	 */
	float nameBannerY;
	float nameBannerSpeed;
	
	/**
	 * Two alternating background pictures. currentPic indexes the foreground one, and the other (1
	 * - currentPic) is updated and drawn underneath only while the foreground's Alpha is below 1.
	 */
	ZoomingPic[] backPics;
	int currentPic;
	TextureRegion backgroundTransTexture;
	TextureRegion backgroundPicTexture;
	
	TextureRegion whiteLightTexture;
	Vector2 whiteLightCenter;
	Vector2 whiteLightPos;
	float whiteLightR;
	RotateSpotLight whiteSpotLight;
	
	
	TextureRegion[] menuStripTexture;
	TextureRegion[] menuTextTexture;
	boolean[] touching;
	RotatedObject[] menuStrips;
	AcceleratedObject[] menuTexts;
	/**
	 * Fade factor in 0..1 for the strips, labels, help icon and logo; it moves by turnAlphaV per
	 * unit of elapsed time and is clamped every frame.
	 */
	float turnAlpha, turnAlphaV;
	
	/**
	 * Hit rectangles for the four labels, rebuilt on every tap from each label's current position.
	 */
	Rect[] menuRect;
	
	TextureRegion blueLightTexture;
	TextureRegion yellowLightTexture;
	Vector2[] blueLightPos;
	Vector2[] blueLightCenter;
	RotateSpotLight[] blueSpotLight;
	Vector2[] yellowLightPos;
	Vector2[] yellowLightCenter;
	RotateSpotLight[] yellowSpotLight;
	
	boolean mediaPlay;
	
	public MainMenuScreen(final Game game) {		
		this.game = game;
		
		// Initiating game clock
		gameTime = new GameTime();
		viewport = new ViewPort();

		// A 480x800 camera centred on (240, 400) makes world coordinates run 0..480 across and
		// 0..800 up the screen.
		camera = new OrthographicCamera(480, 800);
		camera.position.set(240, 400, 0);
		camera.update();
		viewport.setProjectionMatrix(camera.combined);
		firstRunTime = true;		
		
		GameGlobal.mainMenuScreen = this;
		
		gameState = GameState.JustBegin;
		logoState = LogoState.JustBegin;
		
		logoTexture = GameStaticContent.LogoScreen_LogoTexture;	
		// Rotation and scale origin at the texture middle; the integer division drops half a pixel
		// on odd sizes.
		logoCenter = new Vector2(logoTexture.getRegionWidth() / 2,
				logoTexture.getRegionHeight() / 2);
		// Target pose the morph ends at, horizontally centred; SetLogoPos passes this pose to
		// LogoStaticContent.
		logoTargetPos = new Vector2(viewport.Width / 2.0f, 150);
		logoTargetAngle = 0.1f;
		logoTargetScale = 1f;
		logoMorphTime = 0.2;
		
		logoPos = new Vector2(LogoStaticContent.logoSourcePos);
		
		// Delays after ShowMenuStrip begins at which each strip is shown; steps of 0.1 make the
		// strips swing in one after another.
		showMenuTime = new double[4];
		showMenuTime[0] = 0.0;
		showMenuTime[1] = 0.1;
		showMenuTime[2] = 0.2;
		showMenuTime[3] = 0.3;
		
		isTouching = false;
		enableInput = true;
		
	    touchLocation = new Vector3();
	    location = new Vector2(-100, -100);
	    visible = true;
	    
	    ran = new Random();
	    
	    helpTexture = GameStaticContent.MainMenuScreen_HelpTexture;
	    
	    nameBannerY = 800;
	    nameBannerSpeed = 150;
	    
	    backPics = new ZoomingPic[2];
	    backPics[0] = new ZoomingPic();
	    // Each picture zooms toward 1.2 at ScaleV per update step in ZoomingPic.
	    backPics[0].ScaleV = 0.03f;
	    backPics[0].TargetScale = 1.2f;
	    backPics[1] = new ZoomingPic();
	    backPics[1].ScaleV = 0.03f;
	    backPics[1].TargetScale = 1.2f;
	    currentPic = 0;
	    backgroundTransTexture = GameStaticContent.MainMenuScreen_BackgroundTransTexture;
	    backgroundPicTexture = GameStaticContent.MainMenuScreen_BackgroundPicTexture;
	    // X = -width/2 + 240 centres the picture on the 480-wide view; for example, a
	    // 1000-pixel-wide region gets X = -260 and spans -260..740 around the view centre.
	    backPics[0].Pos = new Vector2(-(float)backgroundPicTexture.getRegionWidth() / 2 - 0 + 240, 0);
	    backPics[0].Center = new Vector2(backgroundPicTexture.getRegionWidth() / 2.0f, backgroundPicTexture.getRegionHeight() / 2.0f);
	    // A random X offset in [-(width - 480), 0] keeps a full 480-pixel slice of the picture in
	    // view, and a random zoom centre is picked inside that area.
	    backPics[1].Pos = new Vector2(-(float)ran.nextDouble() * (backgroundPicTexture.getRegionWidth() - 480), 0);
	    backPics[1].Center = new Vector2(-backPics[0].Pos.X + (float)ran.nextDouble() * 480, (float)ran.nextDouble() * backgroundPicTexture.getRegionHeight());
	    
	    whiteLightTexture = GameStaticContent.MainMenuScreen_WhiteLightTexture;
	    // The beam pivots at its horizontal middle and at its far edge along y, so it rotates
	    // about one end.
	    whiteLightCenter = new Vector2(whiteLightTexture.getRegionWidth() / 2.0f, whiteLightTexture.getRegionHeight());
	    whiteLightPos = new Vector2(240, 700);
	    whiteLightR = 80;
	    whiteSpotLight = new RotateSpotLight();
	    whiteSpotLight.CurrentAngle = 0;
	    // The white light sways within ±0.05 radians.
	    whiteSpotLight.MinAngle = -.05f;
	    whiteSpotLight.MaxAngle = 0.05f;
	    whiteSpotLight.Velocity = 0.05f;
	    whiteSpotLight.MaxVelocity = 0.05f;
	    whiteSpotLight.Acceleration = 0.05f;

		menuStripTexture = new TextureRegion[4];
		menuTextTexture = new TextureRegion[4];
		for (int i = 0; i < 4; i++) {
			menuStripTexture[i] = GameStaticContent.MainMenuScreen_MenuStripTexture[i];
			menuTextTexture[i] = GameStaticContent.MainMenuScreen_MenuTextTexture[i];
		}
		touching = new boolean[4];
		touching[0] = false;
		touching[1] = false;
		touching[2] = false;
		touching[3] = false;

		// All four strips start at angle 1.0 and turn at -3 toward their targets. They share the
		// pivot setup, so the targets -0.12, 0, 0.12 and 0.24 spread them into a fan 0.12 apart.
		menuStrips = new RotatedObject[4];
		menuStrips[0] = new RotatedObject();
		menuStrips[0].SourceAngle = 1.0f;
		menuStrips[0].TargetAngle = -0.12f;
		menuStrips[0].Angle = 1.f;
		menuStrips[0].RotateVelocity = -3.0f;
		menuStrips[0].Pos = new Vector2(-260, 400);
		menuStrips[0].Center = new Vector2(-260, 60);
		menuStrips[1] = new RotatedObject();
		menuStrips[1].SourceAngle = 1.0f;
		menuStrips[1].TargetAngle = 0.0f;
		menuStrips[1].Angle = 1.f;
		menuStrips[1].RotateVelocity = -3.0f;
		menuStrips[1].Pos = new Vector2(-260, 400);
		menuStrips[1].Center = new Vector2(-260, 60);
		menuStrips[2] = new RotatedObject();
		menuStrips[2].SourceAngle = 1.0f;
		menuStrips[2].TargetAngle = 0.12f;
		menuStrips[2].Angle = 1.f;
		menuStrips[2].RotateVelocity = -3.0f;
		menuStrips[2].Pos = new Vector2(-260, 400);
		menuStrips[2].Center = new Vector2(-260, 60);
		menuStrips[3] = new RotatedObject();
		menuStrips[3].SourceAngle = 1.0f;
		menuStrips[3].TargetAngle = 0.24f;		
		menuStrips[3].Angle = 1.f;
		menuStrips[3].RotateVelocity = -3.0f;
		
		menuStrips[3].Pos = new Vector2(-260, 400);
		menuStrips[3].Center = new Vector2(-260, 60);
		
		// Each label moves from SourcePos toward TargetPos at 1600 per unit of time; for example,
		// label 0 travels from (200, 346) to (380, 324). Its Progress drives alpha and scale in
		// Draw.
		menuTexts = new AcceleratedObject[4];
		menuTexts[0] = new AcceleratedObject();
		menuTexts[0].SourcePos = new Vector2(200, 346);
		menuTexts[0].TargetPos = new Vector2(200 + 180, 346 - 22);
		menuTexts[0].Pos = new Vector2(200, 346);
		menuTexts[0].Velocity = 1600f;
		menuTexts[1] = new AcceleratedObject();
		menuTexts[1].SourcePos = new Vector2(180, 402);
		menuTexts[1].TargetPos = new Vector2(180 + 170, 402);
		menuTexts[1].Pos = new Vector2(180, 402);
		menuTexts[1].Velocity = 1600f;
		menuTexts[2] = new AcceleratedObject();
		menuTexts[2].SourcePos = new Vector2(192, 452);
		menuTexts[2].TargetPos = new Vector2(192 + 188, 452 + 26);		
		menuTexts[2].Pos = new Vector2(192, 452);
		menuTexts[2].Velocity = 1600f;
		menuTexts[3] = new AcceleratedObject();
		menuTexts[3].SourcePos = new Vector2(196, 511); 
		menuTexts[3].TargetPos = new Vector2(196 + 184, 511 + 46);
		menuTexts[3].Pos = new Vector2(196, 511);
		menuTexts[3].Velocity = 1600f;
		menuTexts[0].Center = new Vector2(
				menuTextTexture[0].getRegionWidth() / 2, 
				menuTextTexture[0].getRegionHeight() / 2);
		menuTexts[1].Center = new Vector2(        
				menuTextTexture[1].getRegionWidth() / 2, 
				menuTextTexture[1].getRegionHeight() / 2);
		menuTexts[2].Center = new Vector2(
				menuTextTexture[2].getRegionWidth() / 2, 
				menuTextTexture[2].getRegionHeight() / 2);
		menuTexts[3].Center = new Vector2(
				menuTextTexture[3].getRegionWidth() / 2, 
				menuTextTexture[3].getRegionHeight() / 2);
		
		turnAlpha = 1.0f;
		// A positive rate keeps turnAlpha at 1 until TurnOffAllButtons makes it negative.
		turnAlphaV = 10.0f;
		
		menuRect = new Rect[4];
		for(int i = 0; i < 4; i++) {
			menuRect[i] = new Rect();
		}
		
		// The logo starts 200 below the view's bottom edge; from the first Changing frame on, its
		// position is recomputed by interpolation.
		logoPos = new Vector2(viewport.Width / 2.0f, -200);
		logoCenter = new Vector2(logoTexture.getRegionWidth() / 2,
				logoTexture.getRegionHeight() / 2);
		logoAngle = 0.1f;
		
		blueLightTexture = GameStaticContent.LogoScreen_BlueLightTexture;
	    yellowLightTexture = GameStaticContent.LogoScreen_YellowLightTexture;
	    // Two blue lights near the horizontal centre, just below the view, each pivoting on the y
	    // = 0 row of its texture.
	    blueLightPos = new Vector2[2];
	    blueLightPos[0] = new Vector2(viewport.Width / 2.0f + 5, -30);
	    blueLightPos[1] = new Vector2(viewport.Width / 2.0f - 2, -30);
	    blueLightCenter = new Vector2[2];
	    blueLightCenter[0] = new Vector2(131, 0);
	    blueLightCenter[1] = new Vector2(78, 0); 
	    blueSpotLight = new RotateSpotLight[2];
	    blueSpotLight[0] = new RotateSpotLight();
	    // Each spot light swings inside a 0.1-radian window between MinAngle and MaxAngle, driven
	    // by its Velocity and Acceleration in RotateSpotLight.
	    blueSpotLight[0].CurrentAngle = 0.55f;
	    blueSpotLight[0].MinAngle  = 0.45f;
	    blueSpotLight[0].MaxAngle  = 0.55f;
	    blueSpotLight[0].Velocity  = -0.25f;
	    blueSpotLight[0].MaxVelocity  = 0.25f;
	    blueSpotLight[0].Acceleration   = -0.25f;
	    blueSpotLight[1] = new RotateSpotLight();
	    blueSpotLight[1].CurrentAngle = -0.59f;
	    blueSpotLight[1].MinAngle  = -0.59f;
	    blueSpotLight[1].MaxAngle  = -0.49f;
	    blueSpotLight[1].Velocity  = 0.25f;
	    blueSpotLight[1].MaxVelocity  = 0.25f;
	    blueSpotLight[1].Acceleration   = 0.25f;
	    yellowLightPos = new Vector2[2];
	    // Yellow lights sit beyond both side edges, 50 past the right edge and 50 before the left,
	    // so they shine inward.
	    yellowLightPos[0] = new Vector2(viewport.Width + 150.0f - 100, -30);
	    yellowLightPos[1] = new Vector2(-50, -30);
	    yellowLightCenter = new Vector2[2];
	    yellowLightCenter[0] = new Vector2(56, 0);
	    yellowLightCenter[1] = new Vector2(151, 0);
	    yellowSpotLight = new RotateSpotLight[2];
	    yellowSpotLight[0] = new RotateSpotLight();
	    yellowSpotLight[0].CurrentAngle = 0.55f;
	    yellowSpotLight[0].MinAngle  = 0.65f;
	    yellowSpotLight[0].MaxAngle  = 0.75f;
	    yellowSpotLight[0].Velocity  = 0.15f;
	    yellowSpotLight[0].MaxVelocity  = 0.15f;
	    yellowSpotLight[0].Acceleration   = -0.15f;
	    yellowSpotLight[1] = new RotateSpotLight();
	    yellowSpotLight[1].CurrentAngle = -0.55f;
	    yellowSpotLight[1].MinAngle  = -0.75f;
	    yellowSpotLight[1].MaxAngle  = -0.65f;
	    yellowSpotLight[1].Velocity  = -0.15f;
	    yellowSpotLight[1].MaxVelocity  = 0.15f;
	    yellowSpotLight[1].Acceleration   = 0.15f;
		mediaPlay = false;
	}
	
	@Override
	public void dispose() {

	}

	@Override
	public void hide() {
		// Leaving this screen hides the activity's ads, and show brings them back.
		GameStaticContent.gameActivity.internalHideAds();
	}

	@Override
	public void pause() {
		// Pauses the shared music player if it has been created.
		if (GameGlobal.mainMediaPlayer != null) {
			GameGlobal.mainMediaPlayer.pause();
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {
		// Restarts the clock, and resumes the music only while the activity reports focus.
		firstRunTime = true;
		if (GameGlobal.mainMediaPlayer != null && 
				GameGlobal.hasFocus) {
			GameGlobal.mainMediaPlayer.start();
		}		
	}

	@Override
	public void show() {
		firstRunTime = true;
		GameStaticContent.gameActivity.internalShowAds();
		// On the first show the player is only created; UpdateLogic starts it when the Begin state
		// runs. On later shows the existing player starts here at once.
		if (GameGlobal.mainMediaPlayer == null) {
			GameGlobal.mainMediaPlayer = MediaPlayer.create(GameGlobal.gameActivity, R.raw.man_on_wire);
		}
		else {
			GameGlobal.mainMediaPlayer.start();
		}
	}
	
	public void DoInput() {
		
	    if (enableInput == false) return;
	    if (Gdx.input.justTouched() == true) {			
	    	// Taps during the build-up animation are dropped entirely.
	    	if (gameState != GameState.Standby) return;
	    	if (isTouching == false) {
	    		isTouching = true;
	    	}
	    	
	        // The touch point is converted from screen pixels to world coordinates, then y is
	        // flipped (800 - y) so it grows downward, matching the label and help-icon layout. For
	        // example, a world y of 780 becomes 20, inside the help zone if x > 400.
	        camera.unproject(touchLocation.set(Gdx.input.getX(), Gdx.input.getY(), 0));
	        touchLocation.set(touchLocation.x, 800 - touchLocation.y, 0);   
	    	if (touchLocation.x > 400 && touchLocation.y < 80) {
	    		helpButton_Click();
	    	}
	        // Each label is hit-tested against a rectangle of its texture size centred on its
	        // current position, and only settled labels respond; the loop still runs after a
	        // help-button tap.
	        for (int i = 0; i < 4; i++) {        
	            menuRect[i].SetRect(
	              (int)(menuTexts[i].Pos.X - menuTextTexture[i].getRegionWidth() / 2),
	              (int)(menuTexts[i].Pos.Y - menuTextTexture[i].getRegionHeight() / 2),
	              menuTextTexture[i].getRegionWidth(),
	              menuTextTexture[i].getRegionHeight());
	            if (menuRect[i].Contains(touchLocation) && menuTexts[i].State == AcceleratedObject.ObjectState.Standby) { // Touched this menu button
	              touching[i] = true;
	              if (i == 0) {
	            	  newGametButton_Click();
	              } else if (i == 1) {
	            	  optionButton_Click();
	              } else if (i == 2) {
	            	  moreButton_Click();
	              } else if (i == 3) {
	            	  rateButton_Click();
	              }	
	            } 
	            else {
	              touching[i] = false;
	            }
	          }
	      } 
	    }
	
	/**
	 * ShowMenuStrip and HideMenuStrip delegate to the strip's RotatedObject; Who must be 0..3.
	 */
	public void ShowMenuStrip(int Who) {
		menuStrips[Who].Show();
	}

	public void HideMenuStrip(int Who) {
		menuStrips[Who].Hide();
	}

	public void TurnOnAllButtons() {
		// At a rate of 5, turnAlpha goes from 0 to 1 in 0.2 units of time, and TurnOffAllButtons
		// reverses it at the same speed.
		turnAlphaV = 5.0f;	
	}

	public void TurnOffAllButtons() {
		turnAlphaV = -5.0f;
	}

	public void SetVisible(boolean InVisible) {
		visible = InVisible;	
	}
	
	/**
	 * Disables input and hands the logo pose to LogoStaticContent before switching screens. A
	 * cached selection screen is reused; if setScreen throws on it, the error is logged and a new
	 * instance is shown instead.
	 */
	void newGametButton_Click() {
		DisableInput();
		SetLogoPos();
		GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1.0f);

		GameGlobal.gameScreen = GameGlobal.GameScreens.SelectMusicScreen;
		if (GameGlobal.selectMusicScreen != null) {
			try {
			game.setScreen(GameGlobal.selectMusicScreen);
			}
			catch(Exception e) {
				Log.d("MH", "setScreen selectMusicScreen error:" + e.toString() );
				game.setScreen(new SelectMusicScreen(game));
			}
		}
		else {
			game.setScreen(new SelectMusicScreen(game));
		}
	}
	
	void optionButton_Click() {
		DisableInput();
		SetLogoPos();
		GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1.0f);

		GameGlobal.gameScreen = GameGlobal.GameScreens.OptionScreen;
		// A new OptionScreen is built on each visit.
		game.setScreen(new OptionScreen(game));
	}
	
	void helpButton_Click() {
		DisableInput();
		SetLogoPos();
		GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1.0f);

		GameGlobal.gameScreen = GameGlobal.GameScreens.HelpScreen;
		game.setScreen(new HelpScreen(game));
		
	}
	
	/**
	 * Unlike the navigating buttons, rate and more leave input enabled and stay on this screen.
	 */
	void rateButton_Click() {
		GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1.0f);
		GameStaticContent.gameActivity.internalDirectToMarket();
	}
	
	void moreButton_Click() {
		GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1.0f);
		// Posts an empty message with code 2 to the handler returned by Platform.getHandler.
		Platform.getHandler(null).sendEmptyMessage(2);
	}
	
	public void DisableInput() {
		enableInput = false;
	}
	
	public void EnableInput() {
		enableInput = true;
	}
	
	public void SetFreeze(boolean freezing) {
		// IsFreezing is inherited from GameScreen.
		IsFreezing = freezing;
	}
	
	@Override
	public void Draw() {
		final GLCommon gl = Gdx.gl;

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		viewport.Begin(gl);
		
		if (GameSaveData.EffectsDetail >= 1) {
			// The other picture is drawn first, underneath, only while the foreground is fading,
			// so the cross-fade shows what lies behind.
			if (backPics[currentPic].Alpha < 1) {
				viewport.Draw(backgroundPicTexture, 
						backPics[1 - currentPic].Pos.X + backPics[1 - currentPic].Center.X,
						backPics[1 - currentPic].Pos.Y + backPics[1 - currentPic].Center.Y,
						null, 
						1.0f * TransitionAlpha * backPics[1 - currentPic].Alpha, 
						1.0f * TransitionAlpha * backPics[1 - currentPic].Alpha,
						1.0f * TransitionAlpha * backPics[1 - currentPic].Alpha, 
						1.0f * TransitionAlpha * backPics[1 - currentPic].Alpha,      	    		  
						0.0f,
						backPics[1 - currentPic].Center.X, 
						backPics[1 - currentPic].Center.Y, 
						(backPics[1 - currentPic].Scale / 1024) * 1278,
						ViewPort.SpriteEffects.None);
			}
			
			
			viewport.Draw(backgroundPicTexture, 
					backPics[currentPic].Pos.X + backPics[currentPic].Center.X,
					backPics[currentPic].Pos.Y + backPics[currentPic].Center.Y,
					null, 
					1.0f * TransitionAlpha * backPics[currentPic].Alpha, 
					1.0f * TransitionAlpha * backPics[currentPic].Alpha,
					1.0f * TransitionAlpha * backPics[currentPic].Alpha, 
					1.0f * TransitionAlpha * backPics[currentPic].Alpha,      	    		  
					0.0f,				
					backPics[currentPic].Center.X, 
					backPics[currentPic].Center.Y, 
					(backPics[currentPic].Scale / 1024) * 1278,
					ViewPort.SpriteEffects.None);	
		}
		
		 // The overlay is drawn even when EffectsDetail is 0.
		 viewport.Draw(
				 backgroundTransTexture, 0, 0, TransitionAlpha, TransitionAlpha, TransitionAlpha, TransitionAlpha);
		    if (GameSaveData.EffectsDetail >= 2) {
			    // Fans 22 beams (i = -11..10) spaced 0.109 radians apart around the swaying angle,
			    // placed on an 80-radius circle about whiteLightPos. Alpha is 0.3·cos(Theta), so
			    // outer beams fade; for example, i = 0 at angle 0 sits at (240, 620) with alpha
			    // 0.3. |Theta| stays under about 1.25, so the alpha never goes negative.
			    for (int i = -11; i < 11; i++) {
			      float Theta = whiteSpotLight.CurrentAngle + (float) (i * 0.10927278957924076);
			      float X = whiteLightPos.X + whiteLightR * (float) Math.cos(-Theta + Math.PI / 2);
			      float Y = whiteLightPos.Y - whiteLightR * (float) Math.sin(-Theta + Math.PI / 2);
			      float color = 0.3f * MathUtils.cos(Theta);
			      viewport.Draw(whiteLightTexture,
			                X, Y,
			                  null,
			                  1.0f, 1.0f, 1.0f, color,
			                  Theta,
			                  whiteLightCenter.X, whiteLightCenter.Y,
			                  1.5f, 0.9f,
			                  ViewPort.SpriteEffects.None);
			    }
		    }
		    
		    // Spot-light brightness follows the screen transition, peaking at 0.7.
		    lightColor = 0.7f * TransitionAlpha;
		    if (GameSaveData.EffectsDetail >= 2) {
			    viewport.Draw(blueLightTexture, 
		                blueLightPos[0].X, blueLightPos[0].Y,
		                  null,
		                  lightColor, lightColor, lightColor, lightColor,
		                  blueSpotLight[0].CurrentAngle,
		                  blueLightCenter[0].X, blueLightCenter[0].Y,
		                  1.0f,
		                  ViewPort.SpriteEffects.None);
			    // The second light of each colour is mirrored so the pairs face each other.
			    viewport.Draw(blueLightTexture, 
		                blueLightPos[1].X, blueLightPos[1].Y,
		                  null,
		                  lightColor, lightColor, lightColor, lightColor,
		                  blueSpotLight[1].CurrentAngle,
		                  blueLightCenter[1].X, blueLightCenter[1].Y,
		                  1.0f,
		                  ViewPort.SpriteEffects.FlipHorizontally);
			    viewport.Draw(yellowLightTexture, 
		                yellowLightPos[0].X, yellowLightPos[0].Y,
		                  null,
		                  lightColor, lightColor, lightColor, lightColor,
		                  yellowSpotLight[0].CurrentAngle,
		                  yellowLightCenter[0].X, yellowLightCenter[0].Y,
		                  1.0f,
		                  ViewPort.SpriteEffects.FlipHorizontally);
			    viewport.Draw(yellowLightTexture, 
		                yellowLightPos[1].X, yellowLightPos[1].Y,
		                  null,
		                  lightColor, lightColor, lightColor, lightColor,
		                  yellowSpotLight[1].CurrentAngle,
		                  yellowLightCenter[1].X, yellowLightCenter[1].Y,
		                  1.0f,
		                  ViewPort.SpriteEffects.None);
			    
		    }
		    if (turnAlpha > 0.0f) {
			    for (int i = 0; i < 4; i++) {
			      // Strips are drawn only after Show has been called and while they are still
			      // shown or settled.
			      if (menuStrips[i].State == RotatedObject.ObjectState.Showing ||
			          menuStrips[i].State == RotatedObject.ObjectState.Standby) {
			        viewport.Draw(menuStripTexture[i],
			                menuStrips[i].Pos.X,
			                menuStrips[i].Pos.Y,
			                  null,
			                  0.9f * TransitionAlpha * turnAlpha, 0.9f * TransitionAlpha * turnAlpha, 0.9f * TransitionAlpha * turnAlpha, 0.9f * TransitionAlpha * turnAlpha,
			                  menuStrips[i].Angle,
			                  menuStrips[i].Center.X, menuStrips[i].Center.Y,
			                  1.0f,
			                  ViewPort.SpriteEffects.None);		        
			      }
			    }
			    for (int i = 0; i < 4; i++) {
			      if (menuTexts[i].State == AcceleratedObject.ObjectState.Showing ||
			          menuTexts[i].State == AcceleratedObject.ObjectState.Standby) {
			        // Labels grow with their progress; for example, Progress 0.5 gives scale 0.7,
			        // and anything at or above 1 gives full size.
			        float Scale = 0.4f + menuTexts[i].Progress * 0.6f;
			        if (Scale > 1.0f) Scale = 1.0f;
			        viewport.Draw(menuTextTexture[i],
			                menuTexts[i].Pos.X,
			                menuTexts[i].Pos.Y,
			                  null,
			                  1.0f * TransitionAlpha * menuTexts[i].Progress * turnAlpha, 1.0f * TransitionAlpha * menuTexts[i].Progress * turnAlpha, 1.0f * TransitionAlpha * menuTexts[i].Progress * turnAlpha, 1.0f * TransitionAlpha * menuTexts[i].Progress * turnAlpha,
			                 0.0f,
			                  menuTexts[i].Center.X, menuTexts[i].Center.Y,
			                  Scale,
			                  ViewPort.SpriteEffects.None);		        
			      }
			    }
			    // The help icon sits at (423, 5), the area DoInput's help zone (x > 400, y < 80)
			    // covers in its flipped coordinates.
			    viewport.Draw(helpTexture,
		                423,
		                5,
		                  1, 1, 1, 1);
			    viewport.Draw(logoTexture, 
		                logoPos.X, logoPos.Y,
		                  null,
		                  1.0f * TransitionAlpha, 
		                  1.0f * TransitionAlpha, 
		                  1.0f * TransitionAlpha,
		                  1.0f * TransitionAlpha, 
		                  logoAngle,
		                  logoCenter.X, logoCenter.Y,
		                  logoScale,
		                  ViewPort.SpriteEffects.None);
		    }
		    viewport.End();
	}

	@Override
	public void render(float delta) {
		// The order matters: the clock must advance before the base update and the logic read
		// ElapsedTime and TotalTime.
		UpdateTime();

		super.Update(gameTime);
			
		UpdateLogic();
		Draw();
	}
	
	 public void UpdateTime() {
		    if (firstRunTime == true) {
		      gameTime.InitStart();
		      firstRunTime = false;
		    } else {
		      gameTime.UpdateTime();
		    }
		  }
	 	
	public void UpdateLogic() {
		    // Advances the menu state machine, then the logo morph, then every animated object,
		    // and finally polls input.
		    if (gameState == GameState.JustBegin) {
		      gameCountTime = gameTime.TotalTime;
		      gameState = GameState.Begin;		      
		    } else if (gameState == GameState.Begin) {
		      gameCountTime = gameTime.TotalTime;
		      gameState = GameState.ShowMenuStrip;	
		      // mediaPlay makes the music start only once per instance.
		      if (mediaPlay == false) {
		    	  if (GameGlobal.mainMediaPlayer != null) {
		    		  GameGlobal.mainMediaPlayer.start();
		    	  }
		    	  mediaPlay = true;
		      }
		    } else if (gameState == GameState.ShowMenuStrip) {
		      // Once its delay has passed, each strip's Show is called again on every frame of
		      // this state.
		      if (gameTime.TotalTime - gameCountTime > showMenuTime[0]) {
		        ShowMenuStrip(0);
		      }
		      if (gameTime.TotalTime - gameCountTime > showMenuTime[1]) {
		        ShowMenuStrip(1);
		      }
		      if (gameTime.TotalTime - gameCountTime > showMenuTime[2]) {
		        ShowMenuStrip(2);
		      }
		      if (gameTime.TotalTime - gameCountTime > showMenuTime[3]) {
		        ShowMenuStrip(3);
		      }
		      // A label starts sliding only after its own strip has settled.
		      if (menuStrips[0].State == RotatedObject.ObjectState.Standby) {
		        menuTexts[0].Show();
		      }
		      if (menuStrips[1].State == RotatedObject.ObjectState.Standby) {
		        menuTexts[1].Show();
		      }
		      if (menuStrips[2].State == RotatedObject.ObjectState.Standby) {
		        menuTexts[2].Show();
		      }
		      if (menuStrips[3].State == RotatedObject.ObjectState.Standby) {
		        menuTexts[3].Show();
		      }
		      // The phase ends when the last label settles, which assumes label 3 finishes after
		      // the others.
		      if (menuTexts[3].State == AcceleratedObject.ObjectState.Standby) {
		        gameCountTime = gameTime.TotalTime;
		        gameState = GameState.Standby;
		      }
		    } else if (gameState == GameState.Standby) {
		    }
		    
		    if (logoState == LogoState.JustBegin) {
		        gameCountTime = gameTime.TotalTime;
		        logoMorphBeginTime = gameCountTime;
		        logoState = LogoState.Changing;
		        
		      } else if (logoState == LogoState.Changing) {
		        // t is the fraction of the morph completed; for example, 0.1 elapsed with a morph
		        // time of 0.2 gives t = 0.5, which places position, angle and scale halfway
		        // between source and target. When t reaches 1 it is clamped and the final pose is
		        // stored.
		        float t = (float) ((gameTime.TotalTime - logoMorphBeginTime) / logoMorphTime);
		        
		        if (t >= 1.0f) {
		          logoState = LogoState.Standby;	
		          SetLogoPos();
		          t = 1.0f;
		        }
		        logoPos.X = LogoStaticContent.logoSourcePos.X + (logoTargetPos.X - LogoStaticContent.logoSourcePos.X) * t;
		        logoPos.Y = LogoStaticContent.logoSourcePos.Y + (logoTargetPos.Y - LogoStaticContent.logoSourcePos.Y) * t;	        
		        logoAngle = LogoStaticContent.logoSourceAngle + (logoTargetAngle - LogoStaticContent.logoSourceAngle) * t;		        
		        logoScale = LogoStaticContent.logoSourceScale + (logoTargetScale - LogoStaticContent.logoSourceScale) * t;
		      } else if (logoState == LogoState.Standby) {
		        
		      }
		      blueSpotLight[0].Update(gameTime);
		      blueSpotLight[1].Update(gameTime);
		      yellowSpotLight[0].Update(gameTime);
		      yellowSpotLight[1].Update(gameTime);
		      // The banner moves 150 per unit of time, so going from 800 to 724 takes about 0.51.
		      nameBannerY -= nameBannerSpeed * (float) gameTime.ElapsedTime;
		      nameBannerY = Math.max(nameBannerY, (800 - 76));
		      menuStrips[0].Update(gameTime);
		      menuStrips[1].Update(gameTime);
		      menuStrips[2].Update(gameTime);
		      menuStrips[3].Update(gameTime);

		      menuTexts[0].Update(gameTime);
		      menuTexts[1].Update(gameTime);
		      menuTexts[2].Update(gameTime);
		      menuTexts[3].Update(gameTime);

		      // The foreground picture updates every frame, and the back one only during the fade.
		      // When the foreground's alpha reaches 0, it gets a new random offset and zoom
		      // centre, scale 1 and alpha 1, and the indices swap so it becomes the back picture.
		      backPics[currentPic].Update(gameTime);
		      if (backPics[currentPic].Alpha < 1.0f) {
		        backPics[1 - currentPic].Update(gameTime);
		      }
		      if (backPics[currentPic].Alpha <= 0.0f) {
		        backPics[currentPic].Pos = new Vector2(-(float)ran.nextDouble() * (backgroundPicTexture.getRegionWidth() - 480), 0);
		        backPics[currentPic].Center = new Vector2(
		          -backPics[0].Pos.X + (float)ran.nextDouble() * 480, (float)ran.nextDouble() * backgroundPicTexture.getRegionHeight());
		        backPics[currentPic].Scale = 1.0f;
		        backPics[currentPic].Alpha = 1.0f;
		        currentPic = 1 - currentPic;
		      }
		      
		      whiteSpotLight.Update(gameTime);
		      
		      // Integrates the fade rate, then clamps the result to 0..1.
		      turnAlpha = turnAlpha + turnAlphaV * (float) gameTime.ElapsedTime;
		      turnAlpha = Math.min(turnAlpha, 1.0f);
		      turnAlpha = Math.max(turnAlpha, 0.0f);
		      
		      if (enableInput) {
		    	  DoInput();
		      }
	}

	public void SetLogoPos() {
		// Hands this screen's target logo pose to LogoStaticContent, the same store the morph
		// reads its source pose from.
		LogoStaticContent.SetContent(logoTargetPos, logoTargetAngle , logoTargetScale);	
	}
}
