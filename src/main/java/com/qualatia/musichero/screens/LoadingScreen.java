/*
 * Shows a spinning record while game assets are loaded, then hands off to the next screen. Each
 * frame, render runs UpdateTime, UpdateLogic and Draw, and UpdateLogic walks the
 * LoadingScreenState machine. JustBegin resets the spin and stamps the start time, and DiskIn
 * speeds the disk up. Standby then either loads every resource and opens MainMenuScreen
 * (GameGlobal.loadingTask 0), or waits for GameGlobal.musicReading to clear and opens an
 * InGameScreen (loadingTask 1). Progress is shared with other code through GameGlobal flags such
 * as assetsLoading and otherAdded.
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
import com.doodlemobile.gamecenter.Platform;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.MusicHeroActivity;
import com.qualatia.musichero.R;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.graphics.ViewPort;
import com.qualatia.musichero.objects.GameSaveData;
import com.qualatia.musichero.objects.GameStaticContent;
import com.qualatia.musichero.objects.LogoStaticContent;

import java.util.Random;

public class LoadingScreen extends GameScreen implements Screen {

	public LoadingScreen(Game game, int difficulty)
	{
		super();

		this.game = game;
		gametime = new GameTime();
		viewport = new ViewPort();
		
		// create the camera
		camera = new OrthographicCamera(480.0f, 800.0f);

		// center the camera on the 480x800 screen
		camera.position.set(240.0f, 400.0f, 0);

		// update the camera
		camera.update();

		// set the SpriteBatch's camera to our camera
		viewport.setProjectionMatrix(camera.combined);
		
		firstRun = true;
		drawElements = true;
		
		this.difficulty = difficulty;
		
		diskTexture = GameStaticContent.LoadingScreen_DiskTexture;
		lableTexture = GameStaticContent.LoadingScreen_LableTexture;
		axisTexture = GameStaticContent.LoadingScreen_AxisTexture;
		readerDownTexture = GameStaticContent.LoadingScreen_ReaderDownTexture;
		
		gameState = LoadingScreenState.JustBegin;
		
		TransitionOnTime = 0.5;
		TransitionOffTime = 0.5;
		TransitionAlpha = 1.0f;
		
		ran = new Random();

		screenAlpha = 1.0f;
		screenAlphaV = 0.0f;
		
		diskPos = new Vector2(240.0f, 400.0f);
		// Rotation origins are the middle of each region, so the disk, label and axis all turn
		// about the same point, diskPos, when drawn.
		diskCenter = new Vector2((float)diskTexture.getRegionWidth()/2, (float)diskTexture.getRegionHeight()/2);
		lableCenter = new Vector2((float)lableTexture.getRegionWidth()/2, (float)lableTexture.getRegionHeight()/2);
		axisCenter = new Vector2((float)axisTexture.getRegionWidth()/2, (float)axisTexture.getRegionHeight()/2);
		readerPos = new Vector2(730.0f, 800.0f);
		// Unlike the others, the reader's origin is the region's full width and height, that is
		// its far corner rather than its middle.
		readerCenter = new Vector2(readerDownTexture.getRegionWidth(), readerDownTexture.getRegionHeight());
		diskAngle = 0;
		diskMaskAngle = -0.7f;
		
		diskRotateV = 0;
		diskRotateA = 0.5f;
		
		isReading = false;
		
		// assetsLoading stays true until step 5 of the load loop in UpdateLogic clears it, and
		// while it is true the switch to the main menu is held back.
		if ( GameGlobal.loadingTask == 0 )
		{
			GameGlobal.assetsLoading = true;
		}
		
		loadProcess = 0;
		FeatureScreenShow = false;
		loadedElements = false;
	}
	
	boolean isLoadReady = false;
	
	Game game;
	GameTime gametime;
	ViewPort viewport;
	OrthographicCamera camera;
	boolean firstRun;
	boolean drawElements;
	int centerX = 240;
	int centerY = 400;
	
	int difficulty;
	TextureRegion diskTexture;
	TextureRegion lableTexture;
	TextureRegion axisTexture;
	TextureRegion readerDownTexture;
	TextureRegion diskMaskTexture;
	
	enum LoadingScreenState
	{
		JustBegin,
		DiskIn,
		Standby,
		DiskStop,
		Quiting,
		Finished
	}
	
	LoadingScreenState gameState;
	Random ran;
	
	float screenColor;
	float screenAlpha;
	float screenAlphaV;
	Vector2 diskPos;
	Vector2 diskCenter;
	Vector2 lableCenter;
	Vector2 axisCenter;
	Vector2 readerPos;
	Vector2 readerCenter;
	float diskAngle;
	float diskMaskAngle;
	
	float diskRotateV;
	float diskRotateA;
	
	boolean isReading;
	
	int loadProcess;
	boolean FeatureScreenShow;
	boolean loadedElements;
	
	long LoadingStartTime;
	/**
	 * 2π as a float; diskAngle is kept in radians and wrapped against this value.
	 */
	public static float doublePi = 6.2831855f;

	@Override
	public void show() 
	{
		
	}

	@Override
	public void render(float delta) 
	{
		// Order matters: the clock must advance before the logic reads ElapsedTime, and drawing
		// then uses the angles just computed.
		UpdateTime();
		UpdateLogic();
		Draw();
	}
	
	public void UpdateTime()
	{
		// The first frame only starts the clock instead of measuring an elapsed time; later frames
		// measure the time since the previous one.
		if ( firstRun )
		{
			gametime.InitStart();
			firstRun = false;
		}
		else
		{
			gametime.UpdateElapsedTime();
		}
	}
	
	public void UpdateLogic()
	{
		super.Update(gametime);
		
		// JustBegin lasts one frame. It resets the spin values the constructor also set and
		// records LoadingStartTime, which is the base for the 1000 ms and 4500 ms checks in
		// Standby.
		if ( gameState == LoadingScreenState.JustBegin )
		{
			gameState = LoadingScreenState.DiskIn;
			
			diskAngle = 0;
			diskMaskAngle = -0.7f;
			
			diskRotateV = 0;
			diskRotateA = 0.5f;
			
			isReading = false;
			
			LoadingStartTime = System.currentTimeMillis();
		}
		else if ( gameState == LoadingScreenState.DiskIn )
		{
			// The angle grows by speed times elapsed seconds; for example, at 0.5 rad/s and a
			// 0.016 s frame it moves 0.008 rad. One subtraction of 2π brings it back into range.
			diskAngle = (float)(diskAngle + diskRotateV * gametime.ElapsedTime);
			if ( diskAngle > doublePi )
			{
				diskAngle = diskAngle - doublePi;
			}
			
			// Speed rises by 0.5 rad/s each second from 0, so it reaches the 1.0 rad/s cap after
			// about 2 s, and the state then moves to Standby.
			diskRotateV = (float)(diskRotateV + diskRotateA * gametime.ElapsedTime);
			
			if ( diskRotateV >= 1.0f )
			{
				diskRotateV = 1.0f;
				gameState = LoadingScreenState.Standby;
				isReading = false;
			}
		}
		else if ( gameState == LoadingScreenState.Standby )
		{
			diskAngle = (float)(diskAngle + diskRotateV * gametime.ElapsedTime);
			if ( diskAngle > doublePi )
			{
				diskAngle = diskAngle - doublePi;
			}
			
			// Standby keeps the disk turning at the capped 1.0 rad/s.
			diskRotateV = (float)(diskRotateV + diskRotateA * gametime.ElapsedTime);
			
			if ( diskRotateV >= 1.0f )
			{
				diskRotateV = 1.0f;
			}
			
			if ( GameGlobal.loadingTask == 0 )
			{
				try
				{
					// otherAdded is global, so HANDLER_ADD_OTHERS is sent only once even across several
					// loading screens. A failure is only logged and loading goes on.
					if ( !GameGlobal.otherAdded )
					{
						GameGlobal.otherAdded = true;
						GameGlobal.handler.sendEmptyMessage(MusicHeroActivity.HANDLER_ADD_OTHERS);
					}
				}
				catch (Exception exp)
				{
					Log.d("MH", "otherAdded error: " + exp.toString());
				}
				
				if ( !FeatureScreenShow && (System.currentTimeMillis() - LoadingStartTime ) > 1000)
				{
					FeatureScreenShow = true;
				}

				// loadedElements makes the loading run only once. The whole loop finishes inside a
				// single frame, so the disk does not move while it runs.
				if ( !loadedElements )
				{
					// steps 0-4 load resources, step 5 loads elements and the menu music
					for ( loadProcess = 0; loadProcess < 6; loadProcess++ )
					{
						if ( loadProcess < 5 )
						{
							GameStaticContent.LoadResouces(loadProcess);
						}
						else
						{
							GameStaticContent.LoadElements();
							LogoStaticContent.Init();
							
							// MediaPlayer.create returns null when it cannot create the player,
							// hence the check before setting looping and volume.
							GameGlobal.mainMediaPlayer = MediaPlayer.create(GameGlobal.gameActivity, R.raw.man_on_wire);
			            	
			            	if ( GameGlobal.mainMediaPlayer != null )
			            	{
			            		GameGlobal.mainMediaPlayer.setLooping(true);
			            		GameGlobal.mainMediaPlayer.setVolume(GameSaveData.MusicVolume, GameSaveData.MusicVolume);
			            	}
			            	
			            	GameGlobal.assetsLoading = false;
						}
					}
					loadedElements = true;
				}
				
				// The menu opens only after at least 4.5 s on this screen and once assets are
				// loaded, so the animation is shown for that long even when loading is quick.
				if ( System.currentTimeMillis() - LoadingStartTime > 4500 && !GameGlobal.assetsLoading )
				{
					drawElements = false;
					
					Platform.getHandler(null).sendEmptyMessage(9);
					
    				GameGlobal.gameScreen = GameGlobal.GameScreens.MainMenuScreen;
    				game.setScreen(new MainMenuScreen(game));
					// DiskStop ends the state changes, since its branch only clears isReading.
					gameState = LoadingScreenState.DiskStop;
				}
			}
			else if ( GameGlobal.loadingTask == 1 )
			{
				// loadingTask 1 loads nothing here; it waits for another part of the program to
				// clear musicReading.
				if ( !GameGlobal.musicReading )
				{
    				// finished
					LoadSelectMusicFinished();
				}
			}
		}
		else if ( gameState == LoadingScreenState.DiskStop )
		{
			isReading = false;
		}
	}

	@Override
	public void Draw() 
	{
		// For loadingTask 0 nothing is drawn and the buffer is not cleared.
		if ( GameGlobal.loadingTask == 0 )
		{
			
		}
		else
		{
			GLCommon gl = Gdx.gl;

			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

			viewport.Begin(gl);
			
			// draw disk
			viewport.Draw(diskTexture, diskPos.X, diskPos.Y, null, 
        			TransitionAlpha * screenAlpha, TransitionAlpha * screenAlpha, TransitionAlpha * screenAlpha, 
        			TransitionAlpha * screenAlpha, diskAngle, diskCenter.X, diskCenter.Y, 
        			1.0f, ViewPort.SpriteEffects.None);
			
			// draw Lable
			viewport.Draw(lableTexture, diskPos.X, diskPos.Y, null, 
					TransitionAlpha * screenAlpha, TransitionAlpha * screenAlpha, TransitionAlpha * screenAlpha, 
					TransitionAlpha * screenAlpha, diskAngle, lableCenter.X, lableCenter.Y,
        			1.0f, ViewPort.SpriteEffects.None);
			
			// draw axis
			viewport.Draw(axisTexture, diskPos.X, diskPos.Y, null, 
					TransitionAlpha * screenAlpha, TransitionAlpha * screenAlpha, TransitionAlpha * screenAlpha, 
					TransitionAlpha * screenAlpha, 0, axisCenter.X, axisCenter.Y,
        			1.0f, ViewPort.SpriteEffects.None);
			
			// draw reader
			viewport.Draw(readerDownTexture, readerPos.X, readerPos.Y, null, 
					TransitionAlpha * screenAlpha, TransitionAlpha * screenAlpha, TransitionAlpha * screenAlpha, 
					TransitionAlpha * screenAlpha, 0, readerCenter.X, readerCenter.Y,
        			1.0f, ViewPort.SpriteEffects.None);
			
			
			viewport.End();
		}
	}

	@Override
	public void resize(int width, int height) 
	{
		
	}

	@Override
	public void hide() 
	{
		
	}

	@Override
	public void pause() 
	{
		
	}

	@Override
	public void resume() 
	{
		
	}

	@Override
	public void dispose() 
	{
		
	}

	public void LoadSelectMusicFinished()
	{
		String folder;
		String music;
		folder = "file://" + GameGlobal.gameActivity.gCustomFilePath;
		if ( difficulty == 0 )
		{
			music = "music_easy";
		}
		else if ( difficulty == 1 )
		{
			music = "music_std";
		}
		else
		{
			music = "music_hard";
		}
		GameGlobal.definedChanged = false;
		// The new InGameScreen is kept in GameGlobal.inGameScreen so that other screens, such as
		// the pause screen, can return to it.
		GameGlobal.inGameScreen = new InGameScreen(game, folder, music, false);
		GameGlobal.gameScreen = GameGlobal.GameScreens.InGameScreen;
		game.setScreen(GameGlobal.inGameScreen);
	}
}
