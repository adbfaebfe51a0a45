/*
 * Runs the options screen of a libGDX game. Each frame that the screen isn't frozen, render calls
 * UpdateTime, UpdateLogic and Draw in that order. UpdateLogic advances a logo morph and a screen
 * state machine (JustBegin, AllPopUp, Standby, Quiting, AllFall, Finished) that slides two
 * speakers, a TV and the option labels in and out. It also animates the TV noise, spotlights and
 * two cross-fading background pictures, then calls DoInput last. DoInput writes touches into the
 * static GameSaveData fields (music and sound volume, vibrate, effects detail) and opens
 * AdjustScreen when the TV is tapped. Draw reads those same fields to place the slider knobs and
 * captions and to size the speakers.
 */
package com.qualatia.musichero.screens;

import android.os.Vibrator;
import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Rect;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.graphics.ViewPort;
import com.qualatia.musichero.objects.AcceleratedObject;
import com.qualatia.musichero.objects.GameSaveData;
import com.qualatia.musichero.objects.GameStaticContent;
import com.qualatia.musichero.objects.LandingObject;
import com.qualatia.musichero.objects.LogoStaticContent;
import com.qualatia.musichero.objects.RotateSpotLight;
import com.qualatia.musichero.objects.ZoomingPic;

import java.util.Random;

/**
 * Fields such as ScreenName, TransitionOnTime, TransitionAlpha and IsFreezing come from
 * GameScreen; the libGDX Screen interface is how the Game drives render, show, hide, pause, resume
 * and dispose.
 */
public class OptionScreen extends GameScreen implements Screen {
	
	/**
	 * Supportive Class
	 */
	Game game;
	
	// Game Time !!
	GameTime gameTime;
	
	// ViewPort
	ViewPort viewport;
	/**
	 * Fixed 480x800 camera centred on (240,400). DoInput unprojects touches through it and then
	 * flips Y with 800 - y, so every stored position in this class is in that 480x800 space with Y
	 * measured from the top.
	 */
	OrthographicCamera camera;
	
	// Restarts the timer on the next update (first run and after resume)
	boolean firstRunTime;
	
	// logo animation
	LogoState logoState;
	TextureRegion logoTexture;
	Vector2 logoCenter;
	Vector2 logoTargetPos;
	float logoTargetAngle;
	float logoTargetScale;
	double logoMorphTime;
	/**
	 * Holds the gameTime.TotalTime at which the morph started. logoPos, logoAngle and logoScale
	 * below hold the current interpolated pose that Draw uses for the logo.
	 */
	double logoMorphBeginTime;
	Vector2 logoPos;
	float logoAngle;
	float logoScale;
	
	
	/**
	 * General Interface
	 */
	// Screen State
	GameState gameState;
	
	// Game Count Time
	double gameCountTime;
	
	/**
	 * TV Content!!
	 */
	// TV state
	TextureRegion TVTexture;
	Vector2 tvCenter;
	/**
	 * UpdateLogic sets its Velocity, Acceleration and LandY for each state, calls Update every
	 * frame and reads IsLanded. Draw and the TV hit test in DoInput both use its Pos and Angle.
	 */
	LandingObject tvObject;
	
	// TV Noise
	TextureRegion[] TVNoiseTexture;
	Vector2 tvNoiseCenter;
	/**
	 * noiseID selects one of the two TVNoiseTexture frames. noiseCountTime accumulates elapsed
	 * time until it reaches noiseTime.
	 */
	int noiseID;
	double noiseTime;
	double noiseCountTime;
	
	// TV Mask
	TextureRegion TVMaskTexture;
	Vector2 tvMaskCenter;
	
	/**
	 * Speaker Content!!
	 */
	// Controlled by GameSaveData!
	TextureRegion speakerLTexture;
	/**
	 * For each speaker, *V is a speed per second, *Center is the rotation pivot and *Angle is the
	 * rotation that builds up while it falls.
	 */
	TextureRegion speakerLBackTexture;
	Vector2 speakerLPos;
	Vector2 speakerLCenter;
	float speakerLV;
	float speakerLAngle;
	TextureRegion speakerRTexture;
	TextureRegion speakerRBackTexture;
	Vector2 speakerRPos;
	Vector2 speakerRCenter;
	float speakerRV;
	float speakerRAngle;
	
	// Stripe for scaling
	AcceleratedObject musicStripObject;
	Vector2 musicStartPoint;
	Vector2 musicEndPoint;
	AcceleratedObject soundStripObject;
	Vector2 soundStartPoint;
	Vector2 soundEndPoint;
	Vector2 soundMaxPos;
	Vector2 soundMinPos;
	Vector2 musicMaxPos;
	Vector2 musicMinPos;
	float soundAngle;
	float musicAngle;
	TextureRegion musicStripTexture;
	TextureRegion soundStripTexture;
	TextureRegion musicVolumeTexture;
	TextureRegion soundVolumeTexture;
	AcceleratedObject musicVolumeObject;
	AcceleratedObject soundVolumeObject;
	
	// MusicVolume and SoundVolume Icon
	TextureRegion soundMaxTexture;
	TextureRegion soundMinTexture;
	TextureRegion musicMaxTexture;
	TextureRegion musicMinTexture;
	Vector2 soundMaxCenter;
	Vector2 soundMinCenter;
	Vector2 musicMaxCenter;
	Vector2 musicMinCenter;
	// Button
	TextureRegion soundButtonTexture;
	TextureRegion musicButtonTexture;
	
	// Vibrate Texture
	TextureRegion txtVibrateTexture;
	Vector2 vibratePos;
	TextureRegion txtEffectsTexture;
	Vector2 effectsPos;
	
	// Button Texture
	TextureRegion buttonTexture;
	
	// On and Off
	TextureRegion txtOnTexture;
	TextureRegion txtOffTexture;
	
	// Effects Quality
	TextureRegion txtHighTexture;
	TextureRegion txtMidTexture;
	TextureRegion txtLowTexture;
	
	/**
	 * vibrateV and effectsV are label speeds per second. vibrateDown and effectsDown only give the
	 * buttons their pressed look in Draw.
	 */
	float vibrateV;
	float effectsV;
	boolean vibrateDown;
	boolean effectsDown;
	
	// Background Pic Texture
	TextureRegion backgroundPicTexture;
	
			// For Automatic Changing
			ZoomingPic[] backPics;
			/**
			 * Index of the front background picture; the back picture is always 1 - currentPic.
			 */
			int currentPic;
	
	// Background Pure Black Texture
	TextureRegion backgroundTransTexture;
	
	
	// Light, Dynamic
	Vector2[] blueLightPos;
	Vector2[] blueLightCenter;
	RotateSpotLight[] blueSpotLight;
	Vector2[] yellowLightPos;
	Vector2[] yellowLightCenter;
	RotateSpotLight[] yellowSpotLight;
	TextureRegion blueLightTexture;
	TextureRegion yellowLightTexture;
	private float lightColor;
	Random random;
	
	// Color Change Performance
	float colorValue;
	
	/**
	 * Set to true only when the TV lands and back to false in AllFall. While it is true, and no
	 * burst is running, Draw shows the dim, masked TV.
	 */
	Boolean TVSafe;
	
	// Noise CriticalTime
	float nextNoiseTime;
	/**
	 * Counts down the wait before the next noise burst while noising is false.
	 */
	float timeToNextNoise;
	Boolean noising; // true: Noising, false: Wait For Noising
	
	boolean firstRun;
	
	// Control
	boolean enableInput;
	/**
	 * Reused for every touch: unproject writes into it and the Y flip is applied in place.
	 */
	Vector3 touchLocation;
	Vector2 location;
	
	/**
	 * Constructor
	 * @param game
	 */
	public OptionScreen(Game game) {
		// Registers this instance in GameGlobal first, so code reaching it through
		// GameGlobal.optionScreen gets the most recently built one.
		GameGlobal.optionScreen = this;
		
		this.game = game;
		
		gameTime = new GameTime();
		viewport = new ViewPort();
		camera = new OrthographicCamera(480, 800);
		camera.position.x = 240;
		camera.position.y = 400;
		camera.position.z = 0;
		camera.update();
		viewport.setProjectionMatrix(camera.combined);
		
		firstRunTime = true;
		
		// Both state machines start at JustBegin. The first UpdateLogic call stamps their start
		// times from gameTime, because the timer is only started by the first UpdateTime in
		// render.
		logoState = LogoState.JustBegin;
		
		logoTexture = GameStaticContent.LogoScreen_LogoTexture;
		logoCenter = new Vector2(logoTexture.getRegionWidth()/2, logoTexture.getRegionHeight()/2);
		
		// Target pose for the logo morph: horizontally centred, 115 from the top, tilted -0.07 and
		// scaled 0.9, reached over logoMorphTime = 0.2 seconds.
		logoTargetPos = new Vector2(viewport.Width/2, 115);
		logoTargetAngle = -0.07f;
		logoTargetScale = 0.9f;
		logoMorphTime = 0.2;
		logoPos = new Vector2(LogoStaticContent.logoSourcePos);
		
		ScreenName = "OptionScreen";
		
		TransitionOnTime = 0.01;
		TransitionOffTime = 0.01;
		
		// These things should only run once!!!
		random = new Random();
		
		tvObject = new LandingObject();
		
		noiseID = 0;
		
		gameState = GameState.JustBegin;
		
		// The sound strip enters from the left at a slant of -0.13 and the music strip from the
		// right at -0.24. Each starts at speed 3200 with acceleration -1600 toward its TargetPos.
		// LoadContent fills in their source positions and pivots once the texture sizes are known.
		soundAngle = -0.13f;
		soundStripObject = new AcceleratedObject();
		soundStripObject.TargetPos = new Vector2(-10, 300);
		soundStripObject.Velocity = 3200;
		soundStripObject.Acceleration = -1600;
		soundStripObject.Show();
		
		musicAngle = -0.24f;
		musicStripObject = new AcceleratedObject();
		musicStripObject.TargetPos = new Vector2(viewport.Width + 10, 285);
		musicStripObject.Velocity = 3200;
		musicStripObject.Acceleration = -1600;
		musicStripObject.Show();
		
		soundVolumeObject = new AcceleratedObject();
		// Starts the sound volume label 625 left of its target (175,242). Its Y is shifted by
		// -tan(-0.15)*625 ≈ +94 to about 336, so its path runs along a slope. The music label
		// below starts 600 right of its target and about 185 higher.
		soundVolumeObject.SourcePos = new Vector2(-450, 242 - (float)Math.tan(-0.15)*625);
		soundVolumeObject.Pos = new Vector2(-450, 242 - (float)Math.tan(-0.15)*625);
		soundVolumeObject.TargetPos = new Vector2(175, 242);
		soundVolumeObject.Velocity = 1600;
		soundVolumeObject.Acceleration = -500;
		soundVolumeObject.Show();
		
		musicVolumeObject = new AcceleratedObject();
		musicVolumeObject.SourcePos = new Vector2(viewport.Width + 450, ((float)Math.tan(-0.30))*600 + 362);
		musicVolumeObject.Pos = new Vector2(viewport.Width + 450, ((float)Math.tan(-0.30))*600 + 362);
		musicVolumeObject.TargetPos = new Vector2(viewport.Width - 150, 362);
		musicVolumeObject.Velocity = 1600;
		musicVolumeObject.Acceleration = -500;
		musicVolumeObject.Show();
		
		// Centres of the min/max icons at the strip ends. The music max icon sits at the left
		// (50,394) and its min icon at the right, matching DoInput, where the music strip's start
		// point means full volume.
		soundMaxPos = new Vector2(438, 245);
		soundMinPos = new Vector2(110, 286);
		musicMaxPos = new Vector2(50, 394);
		musicMinPos = new Vector2(378, 313);
		
		// Slider tracks in screen space. DoInput maps touches onto these segments and Draw places
		// the knobs on them, so changing a point moves both the knob and its hit area.
		soundStartPoint = new Vector2(145, 282);
		soundEndPoint = new Vector2(379, 251);
		musicStartPoint = new Vector2(105, 380);
		musicEndPoint = new Vector2(335, 323);
		
		// In AllPopUp the left speaker slides right at 800 per second and the right one slides
		// left at 800. In Quiting and AllFall the same values move both downward, because the
		// right speaker's Y subtracts its negative speed.
		speakerLV = 800;
		speakerRV = -800;
		speakerLAngle = 0.0f;
		speakerRAngle = 0.0f;
		
		// The TV starts 400 past the bottom edge (set in LoadContent and again in JustBegin) and
		// is launched at -2500 against an acceleration of 5500. LandY marks where it lands, and
		// AllPopUp waits for its IsLanded before entering Standby.
		tvObject.Velocity = -2500;
		tvObject.Acceleration = 5500;
		tvObject.Angle = 0.05f;
		tvObject.AngleV = 0.18f;
		tvObject.LandY = viewport.Height - 100;
		
		TVSafe = false;
		
		// A noise burst lasts from 0.2 up to 2.0 seconds (nextNoiseTime) and starts after a wait
		// of 0.1 up to 10.0 seconds (timeToNextNoise). UpdateLogic rolls both ranges again after
		// every burst.
		nextNoiseTime = random.nextFloat()*1.8f + 0.2f;
		timeToNextNoise = random.nextFloat()*9.9f + 0.1f;
		noising = false;
		
		// The labels start 100 below their resting heights of 455 and 510. AllPopUp slides them up
		// to those heights and AllFall slides them back down, and Draw fades the text by how far
		// vibratePos.Y is from 455.
		vibratePos = new Vector2(275, 555);
		effectsPos = new Vector2(275, 610);
		vibrateV = 400;
		effectsV = 400;
		vibrateDown = false;
		effectsDown = false;
		
		// Lets LoadContent set the start positions of the strips, speakers and TV only on its
		// first call.
		firstRun = true;
		
		enableInput = true;
		touchLocation = new Vector3();
		location = new Vector2(-100, -100);
		// LoadContent must run last, because it reads soundAngle, musicAngle and the strip and TV
		// objects created above.
		LoadContent();
	}
	
	/**
	 * Loads textures and sets up positions of the screen objects
	 */
	public void LoadContent() {
		
		// All textures are taken from GameStaticContent; neither UnloadContent nor dispose
		// releases any of them.
		backgroundTransTexture = GameStaticContent.MainMenuScreen_BackgroundTransTexture;
		TVTexture = GameStaticContent.OptionScreen_TVTexture;
		TVMaskTexture = GameStaticContent.OptionScreen_TimeMaskTexture;
		// Two noise frames; UpdateLogic flips noiseID between 0 and 1 every 0.1 seconds to animate
		// them.
		TVNoiseTexture = new TextureRegion[2];
		TVNoiseTexture[0] = GameStaticContent.OptionScreen_TVNoiseTexture[0];
		TVNoiseTexture[1] = GameStaticContent.OptionScreen_TVNoiseTexture[1];
		
		speakerLTexture = GameStaticContent.OptionScreen_SpeakerLTexture;
		speakerRTexture = GameStaticContent.OptionScreen_SpeakerRTexture;
		speakerLBackTexture = GameStaticContent.OptionScreen_SpeakerLBackTexture;
		speakerRBackTexture = GameStaticContent.OptionScreen_SpeakerRBackTexture;
		
		soundStripTexture = GameStaticContent.OptionScreen_SoundStripTexture;
		musicStripTexture = GameStaticContent.OptionScreen_MusicStripTexture;
		soundVolumeTexture = GameStaticContent.OptionScreen_SoundVolumeTexture;
		musicVolumeTexture = GameStaticContent.OptionScreen_MusicVolumeTexture;
		
		soundMaxTexture = GameStaticContent.OptionScreen_SoundMaxTexture;
		soundMinTexture = GameStaticContent.OptionScreen_SoundMinTexture;
		musicMaxTexture = GameStaticContent.OptionScreen_MusicMaxTexture;
		musicMinTexture = GameStaticContent.OptionScreen_MusicMinTexture;
		
		soundButtonTexture = GameStaticContent.OptionScreen_SoundButtonTexture;
		musicButtonTexture = GameStaticContent.OptionScreen_MusicButtonTexture;
		
		// Pivots used for drawing around tvObject.Pos: the TV frame uses a fixed (200,170), the
		// noise its own centre, and the mask its centre nudged by (20,5). DoInput offsets the TV
		// hit box by tvMaskCenter too, so changing it also moves the tap area.
		tvCenter = new Vector2(200, 170);
		tvNoiseCenter = new Vector2(TVNoiseTexture[0].getRegionWidth()/2, TVNoiseTexture[0].getRegionHeight()/2);
		tvMaskCenter = new Vector2(TVMaskTexture.getRegionWidth()/2 + 20, TVMaskTexture.getRegionHeight()/2 + 5);
		
		// The sound strip pivots on its left edge and the music strip on its right edge, each
		// anchored at the side it slides in from. Each SourcePos lies one texture width (plus 120
		// for sound) off screen and is shifted by that width times tan(angle), so the strip slides
		// in along its own tilt.
		soundStripObject.Center = new Vector2(0, soundStripTexture.getRegionHeight()/2);
		soundStripObject.SourcePos = new Vector2(
				-soundStripTexture.getRegionWidth() - 120, 300 - (float)(soundStripTexture.getRegionWidth() + 120)*(float)Math.tan(soundAngle));
		musicStripObject.Center = new Vector2(musicStripTexture.getRegionWidth(), musicStripTexture.getRegionHeight()/2);
		musicStripObject.SourcePos = new Vector2(
				viewport.Width + musicStripTexture.getRegionWidth(), (float)musicStripTexture.getRegionWidth()*(float)Math.tan(musicAngle) + 285);
		musicStripObject.TargetPos = new Vector2(viewport.Width + 10, 285);
		soundVolumeObject.Center = new Vector2(soundVolumeTexture.getRegionWidth()/2, soundVolumeTexture.getRegionHeight()/2);
		musicVolumeObject.Center = new Vector2(musicVolumeTexture.getRegionWidth()/2, musicVolumeTexture.getRegionHeight()/2);
		
		soundMaxCenter = new Vector2(soundMaxTexture.getRegionWidth()/2, soundMaxTexture.getRegionHeight()/2);
		soundMinCenter = new Vector2(soundMinTexture.getRegionWidth()/2, soundMinTexture.getRegionHeight()/2);
		musicMaxCenter = new Vector2(musicMaxTexture.getRegionWidth()/2, musicMaxTexture.getRegionHeight()/2);
		musicMinCenter = new Vector2(musicMinTexture.getRegionWidth()/2, musicMinTexture.getRegionHeight()/2);
		
		// Start positions are set only on the first call, so a later LoadContent call leaves the
		// strips, speakers and TV where they are. JustBegin in UpdateLogic resets the speakers and
		// TV regardless.
		if (firstRun) {
			soundStripObject.Pos = new Vector2(
					-soundStripTexture.getRegionWidth() - 120, 300 - (float)(soundStripTexture.getRegionWidth() + 120)*(float)Math.tan(soundAngle));
			musicStripObject.Pos = new Vector2(
					viewport.Width + musicStripTexture.getRegionWidth(), (float)musicStripTexture.getRegionWidth()*(float)Math.tan(musicAngle) + 285);
			
			// The speakers start just past the left and right edges at the bottom. Each pivots on
			// its outer bottom corner (left at (0,height), right at (width,height)), so the
			// rotation added while falling swings it around that corner.
			speakerLPos = new Vector2(-speakerLTexture.getRegionWidth(), viewport.Height);
			speakerRPos = new Vector2(viewport.Width + speakerRTexture.getRegionWidth(), viewport.Height);
			speakerLCenter = new Vector2(0, speakerLTexture.getRegionHeight());
			speakerRCenter = new Vector2(speakerRTexture.getRegionWidth(), speakerRTexture.getRegionHeight());
			
			tvObject.Pos = new Vector2(240, viewport.Height + 400);
			
			firstRun = false;
		}
		
		txtVibrateTexture = GameStaticContent.OptionScreen_TXTVibrateTexture;
		txtEffectsTexture = GameStaticContent.OptionScreen_TXTEffectsTexture;
		buttonTexture = GameStaticContent.OptionScreen_ButtonTexture;
		
		txtOnTexture = GameStaticContent.OptionScreen_TXTOnTexture;
		txtOffTexture = GameStaticContent.OptionScreen_TXTOffTexture;
		
		txtHighTexture = GameStaticContent.OptionScreen_TXTHighTexture;
		txtMidTexture = GameStaticContent.OptionScreen_TXTMidTexture;
		txtLowTexture = GameStaticContent.OptionScreen_TXTLowTexture;
		
		random = new Random();
		// Two ZoomingPic instances with ScaleV 0.03 and TargetScale 1.2, which UpdateLogic
		// cross-fades between.
		backPics = new ZoomingPic[2];
		backPics[0] = new ZoomingPic();
		backPics[0].ScaleV = 0.03f;
		backPics[0].TargetScale = 1.2f;
		backPics[1] = new ZoomingPic();
		backPics[1].ScaleV = 0.03f;
		backPics[1].TargetScale = 1.2f;
		
		currentPic = 0;
		
		backgroundTransTexture = GameStaticContent.MainMenuScreen_BackgroundTransTexture;
		backgroundPicTexture = GameStaticContent.MainMenuScreen_BackgroundPicTexture;
		
		// Picture 0 starts horizontally centred on the 480-wide view and zooms about its own
		// centre. Picture 1 gets a random left edge between -(width-480) and 0, so an unscaled
		// texture at least 480 wide covers the view. Its zoom centre is chosen at random inside
		// the visible 480-wide window of the texture.
		backPics[0].Pos = new Vector2(-(float)backgroundPicTexture.getRegionWidth()/2.0f + 240, 0.0f);
		backPics[0].Center = new Vector2((float)backgroundPicTexture.getRegionWidth()/2.0f,
				(float)backgroundPicTexture.getRegionHeight()/2.0f);
		backPics[1].Pos = new Vector2(-(float)random.nextDouble()*((float)backgroundPicTexture.getRegionWidth()-480), 0.0f);
		backPics[1].Center = new Vector2(-backPics[1].Pos.X + (float)random.nextDouble()*480, (float)random.nextDouble()*(float)backgroundPicTexture.getRegionHeight());
		
		blueLightTexture = GameStaticContent.LogoScreen_BlueLightTexture;
		yellowLightTexture =  GameStaticContent.LogoScreen_YellowLightTexture;
		
		// Replaces the logoPos set in the constructor. The Changing state of UpdateLogic
		// overwrites its X and Y from LogoStaticContent, so this value only shows until the first
		// Changing update.
		logoPos = new Vector2(viewport.Width/2, -200);
		logoCenter = new Vector2(logoTexture.getRegionWidth()/2, logoTexture.getRegionHeight()/2);
		logoAngle = 0.1f;
		
		// Two blue lights hang near the top centre and two yellow ones just past the right and
		// left edges, all 30 above the top. Their angle bounds and speeds go to RotateSpotLight,
		// whose CurrentAngle Draw uses at EffectsDetail 2.
		blueLightPos = new Vector2[2];
		blueLightPos[0] = new Vector2(viewport.Width/2 + 5, -30);
		blueLightPos[1] = new Vector2(viewport.Width/2 - 2, -30);
		
		blueLightCenter = new Vector2[2];
		blueLightCenter[0] = new Vector2(131, 0);
		blueLightCenter[1] = new Vector2(78,0);
		
		blueSpotLight = new RotateSpotLight[2];
		blueSpotLight[0] = new RotateSpotLight();
		blueSpotLight[0].CurrentAngle = 0.55f;
		blueSpotLight[0].MinAngle = 0.45f;
		blueSpotLight[0].MaxAngle = 0.55f;
		blueSpotLight[0].Velocity = -0.25f;
		blueSpotLight[0].MaxVelocity = 0.25f;
		blueSpotLight[0].Acceleration = -0.25f;
		blueSpotLight[1] = new RotateSpotLight();
		blueSpotLight[1].CurrentAngle = -0.59f;
		blueSpotLight[1].MinAngle = -0.59f;
		blueSpotLight[1].MaxAngle = -0.49f;
		blueSpotLight[1].Velocity = 0.25f;
		blueSpotLight[1].MaxVelocity = 0.25f;
		blueSpotLight[1].Acceleration = 0.25f;
		
		yellowLightPos = new Vector2[2];
		yellowLightPos[0] = new Vector2(viewport.Width + 150 - 100, -30);
		yellowLightPos[1] = new Vector2(-50, -30);
		
		yellowLightCenter = new Vector2[2];
		yellowLightCenter[0] = new Vector2(56, 0);
		yellowLightCenter[1] = new Vector2(151, 0);
		
		yellowSpotLight = new RotateSpotLight[2];
		yellowSpotLight[0] = new RotateSpotLight();
		yellowSpotLight[0].CurrentAngle = 0.55f;
		yellowSpotLight[0].MinAngle = 0.65f;
		yellowSpotLight[0].MaxAngle = 0.75f;
		yellowSpotLight[0].Velocity = 0.15f;
		yellowSpotLight[0].MaxVelocity = 0.15f;
		yellowSpotLight[0].Acceleration = -0.15f;
		yellowSpotLight[1] = new RotateSpotLight();
		yellowSpotLight[1].CurrentAngle = -0.55f;
		yellowSpotLight[1].MinAngle = -0.75f;
		yellowSpotLight[1].MaxAngle = -0.65f;
		yellowSpotLight[1].Velocity = -0.15f;
		yellowSpotLight[1].MaxVelocity = 0.15f;
		yellowSpotLight[1].Acceleration = 0.15f;
	}
	
	/**
	 * Get Input for OptionScreen
	 */
	boolean isTouching = false;
	/**
	 * Reads the libGDX touch state once per UpdateLogic call. A fresh touch can move either
	 * slider, toggle vibrate, cycle effects detail or open AdjustScreen through the TV. A held
	 * touch only drags the sliders, so each toggle fires once per tap. Nothing happens unless
	 * input is enabled and the state machine is in Standby.
	 */
	private void DoInput() {
		if (!enableInput) return;
		
		if(Gdx.input.justTouched()) { // Just Touch!
			if (gameState != GameState.Standby) return;
			if (!isTouching) { isTouching = true; }
			
			// Unprojects into the 480x800 camera space, then flips Y so the touch is measured from
			// the top like every stored position.
			camera.unproject(touchLocation.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			touchLocation.set(touchLocation.x, 800 - touchLocation.y, 0);
			double touchedAngle;
			double absDist;
			
			// Check Music Strip! (touch point rotated into the strip's frame)
			touchedAngle = Math.atan2(musicStartPoint.Y - touchLocation.y, touchLocation.x - musicStartPoint.X) +
				Math.atan2(musicEndPoint.Y - musicStartPoint.Y, musicEndPoint.X - musicStartPoint.X);
			// The sum of the two atan2 terms is the touch's angle around musicStartPoint with the
			// strip's tilt removed, and absDist is its distance, truncated to a whole number.
			// Rebuilding the point from these two values lays the slanted strip flat along +X from
			// its start, so a plain axis-aligned Rect can test it.
			absDist = (int)Math.sqrt((double)(touchLocation.x - musicStartPoint.X)*(touchLocation.x - musicStartPoint.X)
					+ (double)(musicStartPoint.Y - touchLocation.y)*(musicStartPoint.Y - touchLocation.y));
			
			Vector2 rotatedPoint = new Vector2((int)(musicStartPoint.X + absDist*Math.cos(touchedAngle)),
					(int)(musicStartPoint.Y - absDist*Math.sin(touchedAngle)));
			Rect rect;
			// The hit box adds 32 of slack before the start, after the end and on either side of
			// the line. For the music strip the length is sqrt(230²+57²) ≈ 236, giving a box from
			// x 73 to 373 and y 348 to 412.
			rect = new Rect((int)musicStartPoint.X - 32, (int)musicStartPoint.Y - 32,
					(int)Math.sqrt((musicStartPoint.X-musicEndPoint.X)*(musicStartPoint.X-musicEndPoint.X) +
					(musicStartPoint.Y-musicEndPoint.Y)*(musicStartPoint.Y-musicEndPoint.Y)) + 64, 64);
			if (rect.Contains(rotatedPoint)) {
				// Music volume runs backwards, so the start point is full volume. A rotated X of
				// 220 gives 1 - (220-105)/230 = 0.5. The rotated length (236) is slightly longer
				// than the 230 X span, so the far end gives about -0.03, which is clamped to 0.
				GameSaveData.MusicVolume = 1.0f - (rotatedPoint.X - musicStartPoint.X)/(musicEndPoint.X - musicStartPoint.X);
				if (GameSaveData.MusicVolume < 0) GameSaveData.MusicVolume = 0;
				if (GameSaveData.MusicVolume > 1.0f) GameSaveData.MusicVolume = 1.0f;
				
				// Applies the new level to the playing music at once, with the same value on both
				// channels.
				GameGlobal.mainMediaPlayer.setVolume(GameSaveData.MusicVolume, GameSaveData.MusicVolume);
			}
			
			// Check SoundVolume!
			touchedAngle = Math.atan2(soundStartPoint.Y - touchLocation.y, touchLocation.x - soundStartPoint.X) +
					Math.atan2(soundEndPoint.Y - soundStartPoint.Y, soundEndPoint.X - soundStartPoint.X);
			absDist = (int)Math.sqrt((double)(touchLocation.x - soundStartPoint.X)*(touchLocation.x - soundStartPoint.X)
					+ (double)(soundStartPoint.Y - touchLocation.y)*(soundStartPoint.Y - touchLocation.y));
			rotatedPoint = new Vector2((int)(soundStartPoint.X + absDist*Math.cos(touchedAngle)),
					(int)(soundStartPoint.Y - absDist*Math.sin(touchedAngle)));
			rect = new Rect((int)soundStartPoint.X - 32, (int)soundStartPoint.Y - 32, 
					(int)Math.sqrt((soundStartPoint.X-soundEndPoint.X)*(soundStartPoint.X-soundEndPoint.X) +
					(soundStartPoint.Y-soundEndPoint.Y)*(soundStartPoint.Y-soundEndPoint.Y)) + 64, 64);
			if (rect.Contains(rotatedPoint)) {
				// Sound volume runs forwards from soundStartPoint: a rotated X of 262 gives
				// (262-145)/234 = 0.5. The value is only stored in GameSaveData here, not applied
				// to any player.
				GameSaveData.SoundVolume = (rotatedPoint.X - soundStartPoint.X)/(soundEndPoint.X - soundStartPoint.X);
				if (GameSaveData.SoundVolume < 0) GameSaveData.SoundVolume = 0;
				if (GameSaveData.SoundVolume > 1.0f) GameSaveData.SoundVolume = 1.0f;
			}
			
			// Check Vibrate Vibrate!
			rect = new Rect((int)vibratePos.X + 60 - buttonTexture.getRegionWidth()/2, (int)vibratePos.Y - buttonTexture.getRegionHeight()*0.75f,
					buttonTexture.getRegionWidth(), buttonTexture.getRegionHeight()*1.25f);
			// The vibrate hit box is centred on vibratePos.X + 60, where Draw puts the button. It
			// reaches from 0.75 of the button height above vibratePos.Y to half a height below it.
			if (rect.Contains(touchLocation)) {
				
				// vibrateDown only drives the pressed look in Draw and stays set until a later
				// fresh touch misses the button.
				vibrateDown = true;
				// Toggles once per fresh tap. Switching it on gives a 50 ms buzz through the
				// Android vibrator service as feedback.
				GameSaveData.VibrateOn = !GameSaveData.VibrateOn;
				if(GameSaveData.VibrateOn) {
					((Vibrator)GameGlobal.gameActivity.getSystemService("vibrator")).vibrate(50);
				}
			}
			else vibrateDown = false;
			// Check Effects Detail!
			rect = new Rect((int)effectsPos.X + 60 - buttonTexture.getRegionWidth()/2, (int)effectsPos.Y - buttonTexture.getRegionHeight()/2,
					buttonTexture.getRegionWidth(), buttonTexture.getRegionHeight()*1.25f);
			// Same size as the vibrate box, but it starts half a button height above effectsPos.Y
			// and reaches 0.75 of a height below it.
			if (rect.Contains(touchLocation)) {
				effectsDown = true;
				
				// Cycles 0 (Low) → 1 (Mid) → 2 (High) → 0. Draw shows the background pictures at 1
				// or more and the spotlights only at 2.
				GameSaveData.EffectsDetail = GameSaveData.EffectsDetail + 1;
				if (GameSaveData.EffectsDetail == 3) GameSaveData.EffectsDetail = 0;
			}
			else effectsDown = false;
			
			// Check TV! (touch point rotated by the TV's angle)
			double tvAngle;
			// TV hit test: the touch is rotated about tvObject.Pos by the TV's current Angle,
			// which cancels the tilt Draw applies. It is then tested against a mask-sized box
			// placed with the same tvMaskCenter pivot used to draw the mask.
			absDist = (int)Math.sqrt((double)(touchLocation.x - tvObject.Pos.X)*(touchLocation.x - tvObject.Pos.X)
					+ (double)(tvObject.Pos.Y - touchLocation.y)*(tvObject.Pos.Y - touchLocation.y));
			tvAngle = Math.atan2(tvObject.Pos.Y - touchLocation.y, touchLocation.x - tvObject.Pos.X);
			rotatedPoint = new Vector2((int)(tvObject.Pos.X + absDist*Math.cos(tvAngle + (double)tvObject.Angle)),
					(int)(tvObject.Pos.Y - absDist*Math.sin(tvAngle + (double)tvObject.Angle)));
			rect = new Rect(tvObject.Pos.X - tvMaskCenter.X, tvObject.Pos.Y - tvMaskCenter.Y,
					TVMaskTexture.getRegionWidth(), TVMaskTexture.getRegionHeight());
			if (rect.Contains(rotatedPoint)) {
				// Switch to AdjustScreen!
				// Pause Music First!
				if(GameGlobal.mainMediaPlayer != null) {
					// The music is paused before switching; this screen's show() starts it again.
					GameGlobal.mainMediaPlayer.pause();
				}
				GameGlobal.gameScreen = GameGlobal.GameScreens.AdjustScreen;
				// A new AdjustScreen is built on every TV tap. setScreen calls this screen's
				// hide(), which saves the data, and the rest of this frame's UpdateLogic and Draw
				// still run on this screen.
				game.setScreen(new AdjustScreen(game));
			}
		}
		else if(Gdx.input.isTouched()) {
			// While a finger stays down, only the two sliders respond, using the same mapping as a
			// fresh touch so the knob follows a drag. The toggles and the TV are left out so they
			// don't fire every frame.
			if (gameState != GameState.Standby) return;
			// Being Touched!
			isTouching = true;
			
			camera.unproject(touchLocation.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			touchLocation.set(touchLocation.x, 800 - touchLocation.y, 0);
			double touchedAngle;
			double absDist;
			
			// Check Music Strip!
			touchedAngle = Math.atan2(musicStartPoint.Y - touchLocation.y, touchLocation.x - musicStartPoint.X) +
				Math.atan2(musicEndPoint.Y - musicStartPoint.Y, musicEndPoint.X - musicStartPoint.X);
			absDist = (int)Math.sqrt((double)(touchLocation.x - musicStartPoint.X)*(touchLocation.x - musicStartPoint.X)
					+ (double)(musicStartPoint.Y - touchLocation.y)*(musicStartPoint.Y - touchLocation.y));
			
			Vector2 rotatedPoint = new Vector2((int)(musicStartPoint.X + absDist*Math.cos(touchedAngle)),
					(int)(musicStartPoint.Y - absDist*Math.sin(touchedAngle)));
			Rect rect;
			rect = new Rect((int)musicStartPoint.X - 32, (int)musicStartPoint.Y - 32,
					(int)Math.sqrt((musicStartPoint.X-musicEndPoint.X)*(musicStartPoint.X-musicEndPoint.X) +
					(musicStartPoint.Y-musicEndPoint.Y)*(musicStartPoint.Y-musicEndPoint.Y)) + 64, 64);
			if (rect.Contains(rotatedPoint)) {
				GameSaveData.MusicVolume = 1.0f - (rotatedPoint.X - musicStartPoint.X)/(musicEndPoint.X - musicStartPoint.X);
				if (GameSaveData.MusicVolume < 0) GameSaveData.MusicVolume = 0;
				if (GameSaveData.MusicVolume > 1.0f) GameSaveData.MusicVolume = 1.0f;
				
				// Same clamping to 0..1 and immediate apply as in the fresh-touch case.
				GameGlobal.mainMediaPlayer.setVolume(GameSaveData.MusicVolume, GameSaveData.MusicVolume);
			}
			
			// Check SoundVolume!
			touchedAngle = Math.atan2(soundStartPoint.Y - touchLocation.y, touchLocation.x - soundStartPoint.X) +
					Math.atan2(soundEndPoint.Y - soundStartPoint.Y, soundEndPoint.X - soundStartPoint.X);
			absDist = (int)Math.sqrt((double)(touchLocation.x - soundStartPoint.X)*(touchLocation.x - soundStartPoint.X)
					+ (double)(soundStartPoint.Y - touchLocation.y)*(soundStartPoint.Y - touchLocation.y));
			rotatedPoint = new Vector2((int)(soundStartPoint.X + absDist*Math.cos(touchedAngle)),
					(int)(soundStartPoint.Y - absDist*Math.sin(touchedAngle)));
			rect = new Rect((int)soundStartPoint.X - 32, (int)soundStartPoint.Y - 32, 
					(int)Math.sqrt((soundStartPoint.X-soundEndPoint.X)*(soundStartPoint.X-soundEndPoint.X) +
					(soundStartPoint.Y-soundEndPoint.Y)*(soundStartPoint.Y-soundEndPoint.Y)) + 64, 64);
			if (rect.Contains(rotatedPoint)) {
				GameSaveData.SoundVolume = (rotatedPoint.X - soundStartPoint.X)/(soundEndPoint.X - soundStartPoint.X);
				if (GameSaveData.SoundVolume < 0) GameSaveData.SoundVolume = 0;
				if (GameSaveData.SoundVolume > 1.0f) GameSaveData.SoundVolume = 1.0f;
			}
		} else {
			// No Touch!
			if (isTouching) {
				// Touch Finished!
				isTouching = false;
			}
		}
	}
	
	/**
	 * UpdateLogic
	 */
	public void UpdateLogic() {
		
		// Updating Logo Animation
		if (logoState == LogoState.JustBegin) {
			// The first call only stamps the morph start from gameTime; interpolation begins on
			// the next call.
			gameCountTime = gameTime.TotalTime;
			logoMorphBeginTime = gameCountTime;
			logoState = LogoState.Changing;
		} else if (logoState == LogoState.Changing) {
			// percent is the fraction of the 0.2-second morph that is done: 0.05 seconds in gives
			// 0.25, placing the logo a quarter of the way from LogoStaticContent's source pose to
			// the target. At 1 or more it is clamped, the state moves to Standby and the target
			// pose is passed to LogoStaticContent.SetContent.
			float percent = (float)((gameTime.TotalTime - logoMorphBeginTime)/logoMorphTime);
			if (percent >= 1.0f) {
				logoState = LogoState.Standby;
				LogoStaticContent.SetContent(logoTargetPos, logoTargetAngle, logoTargetScale);
				percent = 1.0f;
			}
			logoPos.X = LogoStaticContent.logoSourcePos.X + (logoTargetPos.X - LogoStaticContent.logoSourcePos.X)*percent;
			logoPos.Y = LogoStaticContent.logoSourcePos.Y + (logoTargetPos.Y - LogoStaticContent.logoSourcePos.Y)*percent;
			logoAngle = LogoStaticContent.logoSourceAngle + (logoTargetAngle - LogoStaticContent.logoSourceAngle)*percent;
			logoScale = LogoStaticContent.logoSourceScale + (logoTargetScale - LogoStaticContent.logoSourceScale)*percent;
		} else if (logoState == LogoState.Standby) {
			
		}
		
		// Updating Screen State Machine
		if (gameState == GameState.JustBegin) {
			// Resets the speakers, TV and noise timing whenever the state is JustBegin, so the
			// slide-in always starts from off screen.
			gameCountTime = gameTime.TotalTime;
			
			speakerLPos = new Vector2(-speakerLTexture.getRegionWidth(), viewport.Height);
			speakerRPos = new Vector2(viewport.Width + speakerRTexture.getRegionWidth(), viewport.Height);
			speakerLCenter = new Vector2(0, speakerLTexture.getRegionHeight());
			speakerRCenter = new Vector2(speakerRTexture.getRegionWidth(), speakerRTexture.getRegionHeight());
			
			speakerLV = 800;
			speakerRV = -800;
			speakerLAngle = 0.0f;
			speakerRAngle = 0.0f;
			
			tvObject.Pos = new Vector2(240, viewport.Height + 400);
			tvObject.Velocity = -2500;
			tvObject.Acceleration = 5500;
			tvObject.Angle = 0.05f;
			tvObject.AngleV = 0.18f;
			tvObject.LandY = viewport.Height - 100;
			
			// noiseTime has to be set before the noise block at the end of this method first runs.
			// That holds because the state machine runs earlier in the same call.
			noiseTime = 0.1;
			noiseCountTime = 0.0;
			
			gameState = GameState.AllPopUp;
		}
		else if (gameState == GameState.AllPopUp) {
			gameCountTime = gameTime.TotalTime;
			
			// Speakers slide in at 800 per second and stop at the screen edges; at 60 frames per
			// second that is about 13 per frame.
			speakerLPos.X += speakerLV*(float)gameTime.ElapsedTime;
			if (speakerLPos.X >= 0) {
				speakerLPos.X =  0;
			}
			speakerRPos.X += speakerRV*(float)gameTime.ElapsedTime;
			if (speakerRPos.X <= viewport.Width) {
				speakerRPos.X = viewport.Width;
			}
			
			// The labels rise at 400 per second to 455 and 510; from their starts of 555 and 610
			// that takes 0.25 seconds.
			vibratePos.Y -= vibrateV*(float)gameTime.ElapsedTime;
			if (vibratePos.Y < 455) vibratePos.Y = 455; 
			effectsPos.Y -= effectsV*(float)gameTime.ElapsedTime;
			if (effectsPos.Y < 510) effectsPos.Y = 510;
			
			// Standby is entered only when the TV reports IsLanded, not when the speakers or
			// labels arrive. At that moment the labels snap to their resting heights and both
			// speakers drop by 10.
			if (tvObject.IsLanded) {
				TVSafe = true;
				
				speakerLPos.Y += 10;
				speakerRPos.Y += 10;
				
				gameState = GameState.Standby;
				vibratePos.Y = 455;
				effectsPos.Y = 510;
			}
		} else if (gameState == GameState.Standby) {
			
			// Probability for Noise
			if (noising) {
				// Alternates between waiting out timeToNextNoise and running a burst of
				// nextNoiseTime. While noising is true, Draw shows the brighter, unmasked noise.
				nextNoiseTime -= (float)gameTime.ElapsedTime;
				if (nextNoiseTime <= 0) {
					nextNoiseTime = random.nextFloat()*1.8f + 0.2f;
					timeToNextNoise = random.nextFloat()*9.9f + 0.1f;
					noising = false;
				}
			} else {
				timeToNextNoise -= (float)gameTime.ElapsedTime;
				if (timeToNextNoise <= 0) {
					noising = true;
				}
			}
		} else if (gameState == GameState.Quiting) {
			
			// Both speakers fall at 800 per second while turning outward at 2 per second. AllFall
			// starts once the right speaker is 30 past the bottom edge.
			speakerLPos.Y += speakerLV*(float)gameTime.ElapsedTime;
			speakerRPos.Y -= speakerRV*(float)gameTime.ElapsedTime;
			if (speakerRPos.Y >= viewport.Height + 30) gameState = GameState.AllFall;
			
			speakerLAngle -= (float)gameTime.ElapsedTime*2.0f;
			speakerRAngle += (float)gameTime.ElapsedTime*2.0f;
			
		} else if (gameState == GameState.AllFall) {
			
			// The speakers keep falling until each is a full texture height past the bottom. The
			// right speaker's arrival ends the sequence in Finished.
			speakerLPos.Y += speakerLV*(float)gameTime.ElapsedTime;
			if (speakerLPos.Y >= viewport.Height + speakerLTexture.getRegionHeight())
				speakerLPos.Y = viewport.Height + speakerLTexture.getRegionHeight();
			speakerRPos.Y -= speakerRV*(float)gameTime.ElapsedTime;
			if (speakerRPos.Y >= viewport.Height + speakerRTexture.getRegionHeight()) {
				speakerRPos.Y = viewport.Height + speakerRTexture.getRegionHeight();
				gameState = GameState.Finished;
			}
			
			speakerLAngle -= (float)gameTime.ElapsedTime*2.0f;
			speakerRAngle += (float)gameTime.ElapsedTime*2.0f;
			
			// The TV's landing height is pushed 1000 past the bottom so it drops out of view.
			// TVSafe goes false, so Draw shows the unmasked noise. These values are reassigned on
			// every AllFall frame.
			tvObject.Velocity = 1000;
			tvObject.Acceleration = 5500;
			tvObject.LandY = viewport.Height + 1000;
			TVSafe = false;
			
			// The labels slide back down to 555 and 610, where colorV in Draw is 0.
			vibratePos.Y += vibrateV*(float)gameTime.ElapsedTime;
			if (vibratePos.Y > 555) vibratePos.Y = 555; 
			effectsPos.Y += effectsV*(float)gameTime.ElapsedTime;
			if (effectsPos.Y > 610) effectsPos.Y = 610;
			
		}
		
		// Updating TV Picture
		tvObject.Update(gameTime);
		
		// Updating Noise Animation
		noiseCountTime += gameTime.ElapsedTime;
		// Flips the noise frame every 0.1 seconds. Subtracting instead of zeroing keeps the
		// leftover time: with 0.016-second frames the swap happens on the 7th frame (0.112), and
		// 0.012 carries into the next period.
		if (noiseCountTime >= noiseTime) {
			noiseCountTime -= noiseTime;
			noiseID = (noiseID + 1) % 2;
		}
		
		// The strips, volume labels, spotlights and background advance in every state, independent
		// of the state machine.
		soundStripObject.Update(gameTime);
		musicStripObject.Update(gameTime);
		
		soundVolumeObject.Update(gameTime);
		musicVolumeObject.Update(gameTime);
		
		blueSpotLight[0].Update(gameTime);
		blueSpotLight[1].Update(gameTime);
		yellowSpotLight[0].Update(gameTime);
		yellowSpotLight[1].Update(gameTime);
		
		// Only the front picture advances until its Alpha drops below 1; after that the back one
		// advances too. When the front reaches Alpha 0 it gets a new random placement, resets to
		// scale 1 and alpha 1, and becomes the back picture, so the two keep alternating.
		backPics[currentPic].Update(gameTime);
		if (backPics[currentPic].Alpha < 1.0f)
			backPics[1 - currentPic].Update(gameTime);
		if (backPics[currentPic].Alpha <= 0.0f) {
			backPics[currentPic].Pos = new Vector2(
					-(float)random.nextDouble()*((float)backgroundPicTexture.getRegionWidth()-480), 0.0f);
			backPics[currentPic].Center = new Vector2(-backPics[currentPic].Pos.X + (float)random.nextDouble()*480, 
					(float)random.nextDouble()*(float)backgroundPicTexture.getRegionHeight());
			backPics[currentPic].Scale = 1.0f;
			backPics[currentPic].Alpha = 1.0f;
			currentPic = 1 - currentPic;
		}
		
		// Get Touch Event
		DoInput();
		
		// GameScreen.Update runs last, after DoInput and after its hit tests used this frame's
		// positions, even when DoInput has just switched screens.
		super.Update(gameTime);
	}
	
	/** 
	 * Draw
	 */
	@Override
	public void Draw() {
		
		GL10 gl = Gdx.gl10;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		// viewport is null after dispose; returning here keeps a late call from drawing through
		// it.
		if (viewport == null) return;
		viewport.Begin(gl);
		
		/**
		 * 
		 * 
		 * 				DRAW EVERYTHING for OPTION SCREEN STARTS !!
		 * 
		 * 
		 */
		
		
		// if EffectsDetail >= 1 (Mid), draw zooming background pictures
		if (GameSaveData.EffectsDetail >= 1) {
			// The back picture is drawn first, and only while the front one is fading, so the
			// front fades out over it. Every channel is TransitionAlpha times that picture's
			// Alpha.
			if (backPics[currentPic].Alpha < 1) {
				viewport.Draw(backgroundPicTexture,
						backPics[1 - currentPic].Pos.X + backPics[1 - currentPic].Center.X,
						backPics[1 - currentPic].Pos.Y + backPics[1 - currentPic].Center.Y,
						null,
						TransitionAlpha*backPics[1-currentPic].Alpha,
						TransitionAlpha*backPics[1-currentPic].Alpha,
						TransitionAlpha*backPics[1-currentPic].Alpha,
						TransitionAlpha*backPics[1-currentPic].Alpha,
						0.0f,
						backPics[1 - currentPic].Center.X, backPics[1 - currentPic].Center.Y, 
						backPics[1-currentPic].Scale/1024.0f*1278, ViewPort.SpriteEffects.None);
			}
			viewport.Draw(backgroundPicTexture, 
					backPics[currentPic].Pos.X + backPics[currentPic].Center.X,
					backPics[currentPic].Pos.Y + backPics[currentPic].Center.Y,
					null,
					TransitionAlpha*backPics[currentPic].Alpha,
					TransitionAlpha*backPics[currentPic].Alpha,
					TransitionAlpha*backPics[currentPic].Alpha,
					TransitionAlpha*backPics[currentPic].Alpha,
					0.0f,
					backPics[currentPic].Center.X, backPics[currentPic].Center.Y,
					backPics[currentPic].Scale/1024.0f*1278, ViewPort.SpriteEffects.None);
		}
		
		// draw background
		viewport.Draw(backgroundTransTexture,
				0,
				0,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha);
		
		// Spotlights use 70% of TransitionAlpha for every channel.
		lightColor = TransitionAlpha*0.7f;
		
		// if EffectsDetail >= 2, draw Light
		if (GameSaveData.EffectsDetail >= 2) {
			viewport.Draw(blueLightTexture,
					blueLightPos[0].X,
					blueLightPos[0].Y,
					null,
					lightColor,
					lightColor,
					lightColor,
					lightColor,
					blueSpotLight[0].CurrentAngle,
					blueLightCenter[0].X,
					blueLightCenter[0].Y,
					1.0f,
					ViewPort.SpriteEffects.None);
			viewport.Draw(blueLightTexture,
					blueLightPos[1].X,
					blueLightPos[1].Y,
					null,
					lightColor,
					lightColor,
					lightColor,
					lightColor,
					blueSpotLight[1].CurrentAngle,
					blueLightCenter[1].X,
					blueLightCenter[1].Y,
					1.0f,
					ViewPort.SpriteEffects.FlipHorizontally);
			viewport.Draw(yellowLightTexture,
					yellowLightPos[0].X,
					yellowLightPos[0].Y,
					null,
					lightColor,
					lightColor,
					lightColor,
					lightColor,
					yellowSpotLight[0].CurrentAngle,
					yellowLightCenter[0].X,
					yellowLightCenter[0].Y,
					1.0f,
					ViewPort.SpriteEffects.FlipHorizontally);
			viewport.Draw(yellowLightTexture,
					yellowLightPos[1].X,
					yellowLightPos[1].Y,
					null,
					lightColor,
					lightColor,
					lightColor,
					lightColor,
					yellowSpotLight[1].CurrentAngle,
					yellowLightCenter[1].X,
					yellowLightCenter[1].Y,
					1.0f,
					ViewPort.SpriteEffects.None);
		}
		
		// draw 2 strips to the side!
		if (gameState == GameState.Quiting ||
			gameState == GameState.AllFall ||
			gameState == GameState.Finished) {
			// While leaving, the strip colour is TransitionAlpha*(1 - 3*Progress): Progress 0.2
			// gives 0.4, and the value reaches 0 at Progress 1/3.
			viewport.Draw(musicStripTexture,
					musicStripObject.Pos.X,
					musicStripObject.Pos.Y,
					null,
					TransitionAlpha*(1.0f - musicStripObject.Progress*3.0f),
					TransitionAlpha*(1.0f - musicStripObject.Progress*3.0f),
					TransitionAlpha*(1.0f - musicStripObject.Progress*3.0f),
					TransitionAlpha*(1.0f - musicStripObject.Progress*3.0f),
					musicAngle,
					musicStripObject.Center.X,
					musicStripObject.Center.Y,
					1.0f,
					ViewPort.SpriteEffects.FlipHorizontally);
			viewport.Draw(soundStripTexture,
					soundStripObject.Pos.X,
					soundStripObject.Pos.Y,
					null,
					TransitionAlpha*(1.0f - soundStripObject.Progress*3.0f),
					TransitionAlpha*(1.0f - soundStripObject.Progress*3.0f),
					TransitionAlpha*(1.0f - soundStripObject.Progress*3.0f),
					TransitionAlpha*(1.0f - soundStripObject.Progress*3.0f),
					soundAngle,
					soundStripObject.Center.X,
					soundStripObject.Center.Y,
					1.0f,
					ViewPort.SpriteEffects.None);
			
			// Do the Max/Min Ball Shit!
			if (soundStripObject.Progress<0.1) {
				
				// The sound icons, label and knob are drawn only while Progress is under 0.1.
				// Their colour is TransitionAlpha*(1 - Progress)/0.9, which is about 1.11 at
				// Progress 0 and 1.0 at 0.1.
				colorValue = TransitionAlpha*(1.0f - soundStripObject.Progress)/0.9f;
				
				viewport.Draw(soundMaxTexture,
						soundMaxPos.X,
						soundMaxPos.Y,
						null,
						colorValue,
						colorValue,
						colorValue,
						colorValue,
						0.0f,
						soundMaxCenter.X,
						soundMaxCenter.Y,
						1.0f,
						ViewPort.SpriteEffects.None);
				viewport.Draw(soundMinTexture,
						soundMinPos.X,
						soundMinPos.Y,
						null,
						colorValue,
						colorValue,
						colorValue,
						colorValue,
						0.0f,
						soundMinCenter.X,
						soundMinCenter.Y,
						1.0f,
						ViewPort.SpriteEffects.None);
				
				viewport.Draw(soundVolumeTexture,
						soundVolumeObject.Pos.X,
						soundVolumeObject.Pos.Y,
						null,
						colorValue,
						colorValue,
						colorValue,
						colorValue,
						0.0f,
						soundVolumeObject.Center.X,
						soundVolumeObject.Center.Y,
						1.0f,
						ViewPort.SpriteEffects.None);
				// The knob sits SoundVolume of the way from the start point to the end point. Its
				// scale grows from 0.4 at volume 0 to 0.7 at volume 1.
				viewport.Draw(soundButtonTexture, 
						soundStartPoint.X + GameSaveData.SoundVolume*(soundEndPoint.X - soundStartPoint.X),
						soundStartPoint.Y + GameSaveData.SoundVolume*(soundEndPoint.Y - soundStartPoint.Y),
						null,
						colorValue,
						colorValue,
						colorValue,
						colorValue,
						soundAngle,
						soundButtonTexture.getRegionWidth()/2, 
						soundButtonTexture.getRegionHeight()/2, 
						0.4f + GameSaveData.SoundVolume*0.30f,
						ViewPort.SpriteEffects.None);

						
			}
			// Music-side twin of the block above, using the same fade formula written out per
			// channel.
			if (musicStripObject.Progress<0.1) {
				viewport.Draw(musicMaxTexture,
						musicMaxPos.X,
						musicMaxPos.Y,
						null,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						0.0f,
						musicMaxCenter.X,
						musicMaxCenter.Y,
						1.0f,
						ViewPort.SpriteEffects.None);
				viewport.Draw(musicMinTexture,
						musicMinPos.X,
						musicMinPos.Y,
						null,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						0.0f,
						musicMinCenter.X,
						musicMinCenter.Y,
						1.0f,
						ViewPort.SpriteEffects.None);
				viewport.Draw(musicVolumeTexture,
						musicVolumeObject.Pos.X,
						musicVolumeObject.Pos.Y,
						null,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						0.0f,
						musicVolumeObject.Center.X,
						musicVolumeObject.Center.Y,
						1.0f,
						ViewPort.SpriteEffects.None);
				// The music knob is placed by 1 - MusicVolume, so full volume sits at
				// musicStartPoint, matching DoInput.
				viewport.Draw(musicButtonTexture, 
						musicStartPoint.X + (1.0f - GameSaveData.MusicVolume)*(musicEndPoint.X - musicStartPoint.X),
						musicStartPoint.Y + (1.0f - GameSaveData.MusicVolume)*(musicEndPoint.Y - musicStartPoint.Y),
						null,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						TransitionAlpha*(1.0f - musicStripObject.Progress)/0.9f,
						musicAngle,
						musicButtonTexture.getRegionWidth()/2, 
						musicButtonTexture.getRegionHeight()/2, 
						0.4f + GameSaveData.MusicVolume*0.30f,
						ViewPort.SpriteEffects.None);
			}
			
		} else {
			// Outside the leaving states, the strips and both volume labels are drawn at full
			// TransitionAlpha.
			viewport.Draw(musicStripTexture,
					musicStripObject.Pos.X,
					musicStripObject.Pos.Y,
					null,
					TransitionAlpha,
					TransitionAlpha,
					TransitionAlpha,
					TransitionAlpha,
					musicAngle,
					musicStripObject.Center.X,
					musicStripObject.Center.Y,
					1.0f,
					ViewPort.SpriteEffects.FlipHorizontally);
			viewport.Draw(soundStripTexture,
					soundStripObject.Pos.X,
					soundStripObject.Pos.Y,
					null,
					TransitionAlpha,
					TransitionAlpha,
					TransitionAlpha,
					TransitionAlpha,
					soundAngle,
					soundStripObject.Center.X,
					soundStripObject.Center.Y,
					1.0f,
					ViewPort.SpriteEffects.None);
			viewport.Draw(musicVolumeTexture,
					musicVolumeObject.Pos.X,
					musicVolumeObject.Pos.Y,
					null,
					TransitionAlpha,
					TransitionAlpha,
					TransitionAlpha,
					TransitionAlpha,
					0.0f,
					musicVolumeObject.Center.X,
					musicVolumeObject.Center.Y,
					1.0f,
					ViewPort.SpriteEffects.None);
			viewport.Draw(soundVolumeTexture,
					soundVolumeObject.Pos.X,
					soundVolumeObject.Pos.Y,
					null,
					TransitionAlpha,
					TransitionAlpha,
					TransitionAlpha,
					TransitionAlpha,
					0.0f,
					soundVolumeObject.Center.X,
					soundVolumeObject.Center.Y,
					1.0f,
					ViewPort.SpriteEffects.None);
			
			// Do the Max/Min Ball Shit!
			if (soundStripObject.Progress>0.1) {
				
				// Icons and knobs fade in over the last tenth of Progress: the colour is (Progress
				// - 0.9)*10, so 0.95 gives 0.5 and 1.0 gives 1.0. Between 0.1 and 0.9 the value is
				// negative.
				colorValue = TransitionAlpha*(soundStripObject.Progress - 0.9f)*10.0f;
				
				viewport.Draw(soundMaxTexture,
						soundMaxPos.X,
						soundMaxPos.Y,
						null,
						colorValue,
						colorValue,
						colorValue,
						colorValue,
						0.0f,
						soundMaxCenter.X,
						soundMaxCenter.Y,
						1.0f,
						ViewPort.SpriteEffects.None);
				viewport.Draw(soundMinTexture,
						soundMinPos.X,
						soundMinPos.Y,
						null,
						colorValue,
						colorValue,
						colorValue,
						colorValue,
						0.0f,
						soundMinCenter.X,
						soundMinCenter.Y,
						1.0f,
						ViewPort.SpriteEffects.None);
				viewport.Draw(soundButtonTexture, 
						soundStartPoint.X + GameSaveData.SoundVolume*(soundEndPoint.X - soundStartPoint.X),
						soundStartPoint.Y + GameSaveData.SoundVolume*(soundEndPoint.Y - soundStartPoint.Y),
						null,
						colorValue,
						colorValue,
						colorValue,
						colorValue,
						soundAngle, 
						soundButtonTexture.getRegionWidth()/2, soundButtonTexture.getRegionHeight()/2, 
						0.4f + GameSaveData.SoundVolume*0.30f,
						ViewPort.SpriteEffects.None);

			}
			// Same fade as the sound side; dividing by 0.1 is the same as multiplying by 10.
			if (musicStripObject.Progress>0.1) {
				viewport.Draw(musicMaxTexture,
						musicMaxPos.X,
						musicMaxPos.Y,
						null,
						TransitionAlpha*(musicStripObject.Progress - 0.9f)/0.1f,
						TransitionAlpha*(musicStripObject.Progress - 0.9f)/0.1f,
						TransitionAlpha*(musicStripObject.Progress - 0.9f)/0.1f,
						TransitionAlpha*(musicStripObject.Progress - 0.9f)/0.1f,
						0.0f,
						musicMaxCenter.X,
						musicMaxCenter.Y,
						1.0f,
						ViewPort.SpriteEffects.None);
				viewport.Draw(musicMinTexture,
						musicMinPos.X,
						musicMinPos.Y,
						null,
						TransitionAlpha*(musicStripObject.Progress - 0.9f)/0.1f,
						TransitionAlpha*(musicStripObject.Progress - 0.9f)/0.1f,
						TransitionAlpha*(musicStripObject.Progress - 0.9f)/0.1f,
						TransitionAlpha*(musicStripObject.Progress - 0.9f)/0.1f,
						0.0f,
						musicMinCenter.X,
						musicMinCenter.Y,
						1.0f,
						ViewPort.SpriteEffects.None);
				viewport.Draw(musicButtonTexture, 
						musicStartPoint.X + (1.0f - GameSaveData.MusicVolume)*(musicEndPoint.X - musicStartPoint.X),
						musicStartPoint.Y + (1.0f - GameSaveData.MusicVolume)*(musicEndPoint.Y - musicStartPoint.Y),
						null,
						TransitionAlpha*(musicStripObject.Progress - 0.9f)/0.1f,
						TransitionAlpha*(musicStripObject.Progress - 0.9f)/0.1f,
						TransitionAlpha*(musicStripObject.Progress - 0.9f)/0.1f,
						TransitionAlpha*(musicStripObject.Progress - 0.9f)/0.1f,
						musicAngle, 
						musicButtonTexture.getRegionWidth()/2, musicButtonTexture.getRegionHeight()/2, 
						0.4f + GameSaveData.MusicVolume*0.30f,
						ViewPort.SpriteEffects.None);
			}
		}
		
		// draw Text
		float colorV;
		// Text alpha follows the vibrate label's height: 1 at its resting height of 455 and 0 at
		// 505 or below, so Y 480 gives 0.5. The effects label moves in step 55 lower, so the same
		// colorV serves both labels.
		colorV = 1.0f - (vibratePos.Y - 455)/50.0f;
		if (colorV < 0.0f) colorV = 0.0f;
		viewport.Draw(txtVibrateTexture, 
				vibratePos.X,
				vibratePos.Y,
				null,
				colorV,
				colorV,
				colorV,
				colorV,
				0.0f,
				txtVibrateTexture.getRegionWidth(), txtVibrateTexture.getRegionHeight()/2,
				1.0f,
				ViewPort.SpriteEffects.None);
		viewport.Draw(txtEffectsTexture,
				effectsPos.X,
				effectsPos.Y,
				null,
				colorV,
				colorV,
				colorV,
				colorV,
				0.0f,
				txtEffectsTexture.getRegionWidth(), txtEffectsTexture.getRegionHeight()/2,
				1.0f,
				ViewPort.SpriteEffects.None);
		
		// draw Buttons
		vibratePos.X += 60;
		// Buttons and captions sit 60 to the right of the labels. Both positions are shifted here
		// and shifted back after the quality caption, so nothing in between may return early or
		// the offset would stay. DoInput's hit boxes add the same 60.
		effectsPos.X += 60;
		// Pressed look is full alpha at scale 1.05; released is alpha 0.8 of colorV at scale 1.
		if (vibrateDown) {
			viewport.Draw(buttonTexture,
					vibratePos.X,
					vibratePos.Y,
					null,
					colorV,
					colorV,
					colorV,
					colorV,
					0.0f,
					buttonTexture.getRegionWidth()/2, buttonTexture.getRegionHeight()/2, 
					1.05f, ViewPort.SpriteEffects.None);
		} else {
			viewport.Draw(buttonTexture,
					vibratePos.X,
					vibratePos.Y,
					null,
					colorV,
					colorV,
					colorV,
					colorV*0.8f,
					0.0f,
					buttonTexture.getRegionWidth()/2, buttonTexture.getRegionHeight()/2, 
					1.0f, ViewPort.SpriteEffects.None);
		}
		if (effectsDown) {
			viewport.Draw(buttonTexture,
					effectsPos.X,
					effectsPos.Y,
					null,
					colorV,
					colorV,
					colorV,
					colorV,
					0.0f,
					buttonTexture.getRegionWidth()/2, buttonTexture.getRegionHeight()/2, 
					1.05f, ViewPort.SpriteEffects.None);
		} else {
			viewport.Draw(buttonTexture,
					effectsPos.X,
					effectsPos.Y,
					null,
					colorV,
					colorV,
					colorV,
					colorV*0.8f, 
					0.0f,
					buttonTexture.getRegionWidth()/2, buttonTexture.getRegionHeight()/2, 
					1.0f, ViewPort.SpriteEffects.None);
		}
		
		// draw On/Off
		if (GameSaveData.VibrateOn) {
			// Captions use 0.8 of colorV for red, green and blue, with full colorV alpha.
			viewport.Draw(txtOnTexture,
					vibratePos.X,
					vibratePos.Y,
					null,
					colorV*0.8f,
					colorV*0.8f,
					colorV*0.8f,
					colorV,
					0.0f,
					txtOnTexture.getRegionWidth()/2, txtOnTexture.getRegionHeight()/2,
					1.0f, ViewPort.SpriteEffects.None);
		} else {
			viewport.Draw(txtOffTexture,
					vibratePos.X,
					vibratePos.Y,
					null,
					colorV*0.8f,
					colorV*0.8f,
					colorV*0.8f,
					colorV,
					0.0f,
					txtOffTexture.getRegionWidth()/2, txtOffTexture.getRegionHeight()/2,
					1.0f, ViewPort.SpriteEffects.None);
		}
		// draw Quality
		if (GameSaveData.EffectsDetail == 0) {
			// EffectsDetail values 0, 1 and 2 show Low, Mid and High; any other value shows no
			// caption.
			viewport.Draw(txtLowTexture,
					effectsPos.X,
					effectsPos.Y,
					null,
					colorV*0.8f,
					colorV*0.8f,
					colorV*0.8f,
					colorV,
					0.0f,
					txtLowTexture.getRegionWidth()/2, txtLowTexture.getRegionHeight()/2,
					1.0f, ViewPort.SpriteEffects.None);
		} else if (GameSaveData.EffectsDetail == 1) {
			viewport.Draw(txtMidTexture,
					effectsPos.X,
					effectsPos.Y,
					null,
					colorV*0.8f,
					colorV*0.8f,
					colorV*0.8f,
					colorV,
					0.0f,
					txtMidTexture.getRegionWidth()/2, txtMidTexture.getRegionHeight()/2,
					1.0f, ViewPort.SpriteEffects.None);
		} else if (GameSaveData.EffectsDetail == 2) {
			viewport.Draw(txtHighTexture,
					effectsPos.X,
					effectsPos.Y,
					null,
					colorV*0.8f,
					colorV*0.8f,
					colorV*0.8f,
					colorV,
					0.0f,
					txtHighTexture.getRegionWidth()/2, txtHighTexture.getRegionHeight()/2,
					1.0f, ViewPort.SpriteEffects.None);
		}
		
		vibratePos.X -= 60;
		effectsPos.X -= 60;
		
		// draw TV Noise
		if (TVSafe && !noising) {
			// The noise sits behind the TV frame. It is dim (0.3) with the mask over it while the
			// TV is settled and no burst is running. It is bright (0.75) and unmasked during
			// bursts, before the TV lands and after it starts falling away.
			viewport.Draw(TVNoiseTexture[noiseID],
					tvObject.Pos.X,
					tvObject.Pos.Y,
					null,
					TransitionAlpha*0.3f,
					TransitionAlpha*0.3f,
					TransitionAlpha*0.3f,
					TransitionAlpha,
					tvObject.Angle,
					tvNoiseCenter.X,
					tvNoiseCenter.Y,
					1.0f,
					ViewPort.SpriteEffects.None);
		} else {
			viewport.Draw(TVNoiseTexture[noiseID],
					tvObject.Pos.X,
					tvObject.Pos.Y,
					null,
					TransitionAlpha*0.75f,
					TransitionAlpha*0.75f,
					TransitionAlpha*0.75f,
					TransitionAlpha,
					tvObject.Angle,
					tvNoiseCenter.X,
					tvNoiseCenter.Y,
					1.0f,
					ViewPort.SpriteEffects.None);
		}
		
		// draw TV
		viewport.Draw(TVTexture,
				tvObject.Pos.X,
				tvObject.Pos.Y,
				null,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				tvObject.Angle,
				tvCenter.X,
				tvCenter.Y,
				1.0f,
				ViewPort.SpriteEffects.None);
		
		// draw TV Mask 
		if (TVSafe && !noising) {
			viewport.Draw(TVMaskTexture,
					tvObject.Pos.X,
					tvObject.Pos.Y,
					null,
					TransitionAlpha,
					TransitionAlpha,
					TransitionAlpha,
					TransitionAlpha,
					tvObject.Angle,
					tvMaskCenter.X,
					tvMaskCenter.Y,
					1.0f,
					ViewPort.SpriteEffects.None);
		}
		
		// draw 2 iSpeakers
		
		viewport.Draw(speakerLBackTexture,
				speakerLPos.X,
				speakerLPos.Y,
				null,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				speakerLAngle,
				speakerLCenter.X,
				speakerLCenter.Y,
				0.82f + GameSaveData.MusicVolume*0.175f,
				ViewPort.SpriteEffects.None);
		// The left speaker's back layer, drawn just above, is scaled 0.82 + 0.175*MusicVolume
		// (0.82 when silent, 0.995 at full) under an unscaled front, so its size shows the music
		// level. The right speaker does the same for SoundVolume.
		viewport.Draw(speakerLTexture,
				speakerLPos.X,
				speakerLPos.Y,
				null,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				speakerLAngle,
				speakerLCenter.X,
				speakerLCenter.Y,
				1.0f,
				ViewPort.SpriteEffects.None);
		
		viewport.Draw(speakerRBackTexture,
				speakerRPos.X,
				speakerRPos.Y,
				null,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				speakerRAngle,
				speakerRCenter.X,
				speakerRCenter.Y,
				0.82f + GameSaveData.SoundVolume*0.175f,
				ViewPort.SpriteEffects.None);
		viewport.Draw(speakerRTexture,
				speakerRPos.X,
				speakerRPos.Y,
				null,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				speakerRAngle,
				speakerRCenter.X,
				speakerRCenter.Y,
				1.0f,
				ViewPort.SpriteEffects.None);
		
		// draw logo
		
		viewport.Draw(logoTexture,
				logoPos.X,
				logoPos.Y,
				null,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				TransitionAlpha,
				logoAngle,
				logoCenter.X,
				logoCenter.Y,
				logoScale,
				ViewPort.SpriteEffects.None);
		
		// Closes the batch opened by viewport.Begin; the logo drawn just before this is the
		// topmost layer.
		viewport.End();
	}
	
	/**
	 * When GameScreen needs to be freezed.
	 * 
	 */
	public void SetFreeze(boolean isFreezing) {
		// render reads IsFreezing and skips time, logic and drawing while it is true.
		IsFreezing = isFreezing;
	}
	
	public void DisableInput() {
		// Only DoInput reads this flag; timers and animations keep running while input is off.
		enableInput = false;
	}
	
	public void EnableInput() {
		enableInput = true;
	}
	
	public void UpdateTime() {
		// On the first frame, and on the first frame after resume, gameTime.InitStart is called
		// instead of UpdateTime.
		if (firstRunTime) {
			gameTime.InitStart();
			firstRunTime = false;
		} else {
			gameTime.UpdateTime();
		}
	}
	
	@Override
	public void render(float delta) {
		// While frozen, nothing advances, including the clock. Exceptions from Draw are logged
		// under the tag MH instead of propagating; exceptions from UpdateLogic are not caught.
		if (!IsFreezing) { // when is NOT Freezing
			UpdateTime();
			UpdateLogic();
			try {
				Draw();
			} catch (Exception ex) {
				Log.e("MH", "OptionScreen Draw Error: " + ex.toString()); 
			}
		}
	}
	
	/**
	 * object needs to implement UnloadContent()
	 */
	public void FinishScreen() {
	}
	@Override
	public void UnloadContent() {
	}
	
	/**
	 * interface of Screen
	 */
	@Override
	public void resize(int width, int height) {}
	@Override
	public void show() {
		// Starts the shared music player, if one exists, whenever libGDX shows this screen.
		if (GameGlobal.mainMediaPlayer != null) 
			GameGlobal.mainMediaPlayer.start();
	}
	@Override
	public void hide() {
		// Asks the activity to save GameSaveData whenever the screen is hidden, including the
		// setScreen call for AdjustScreen in DoInput.
		GameGlobal.gameActivity.SaveSaveData();
	}
	
	@Override
	public void pause() {
		// Pauses the shared music player, if one exists, when the app is paused.
		if (GameGlobal.mainMediaPlayer != null) 
			GameGlobal.mainMediaPlayer.pause();
	}
	
	@Override
	public void resume() {
		// Forces a timer restart on the next frame. Music resumes only if the app currently has
		// focus according to GameGlobal.hasFocus.
		firstRunTime = true;
		if (GameGlobal.mainMediaPlayer!= null && GameGlobal.hasFocus)
			GameGlobal.mainMediaPlayer.start();
	}
	
	@Override
	public void dispose() {
		try {
		// Freezes first so render stops using the viewport, then disposes it and sets it to null;
		// Draw's null check covers any later call.
		SetFreeze(true);
		
		if (viewport != null) { viewport.dispose(); viewport = null; }
		
		}
    	catch (Exception e) {
    		Log.d("MH", "OptionScreen dispose error: " + e.toString() ); 
    	}
	}
	
	/**
	 * Internal Types
	 */
	enum LogoState
	{
		/**
		 * Logo morph: JustBegin stamps the start time, Changing interpolates, and Standby holds
		 * the final pose.
		 */
		JustBegin,
		Changing,
		Standby,
	}
	
	/**
	 * Screen sequence in order: JustBegin resets, AllPopUp slides things in until the TV lands,
	 * Standby accepts input and runs noise bursts, Quiting drops the speakers, and AllFall drops
	 * the TV and labels. Finished has no branch in UpdateLogic, and this class itself never moves
	 * to Quiting.
	 */
	enum GameState
	{
		JustBegin,
		AllPopUp,
		Standby,
		Quiting,
		AllFall,
		Finished,
	}
}
