/*
 * Shows the results after a play and lets the player leave it in one of two ways. The constructor
 * stores the results, compares the score with the saved best for the current difficulty and track,
 * and saves it if beaten. It then calls LoadContent to build the text paints and sprites. Each
 * render call runs UpdateTime, UpdateLogic and Draw unless the screen is frozen. UpdateLogic moves
 * through GameState: touches in Standby call OnBack or Restart, which set Quit. The background
 * then fades, and in Finished the code switches to the select screen or a new InGameScreen and
 * disposes this one.
 */
package com.qualatia.musichero.screens;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.GameGlobal.GameScreens;
import com.qualatia.musichero.MusicHeroActivity;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Rect;
import com.qualatia.musichero.graphics.ScoreSprite;
import com.qualatia.musichero.graphics.StringSprite;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.graphics.ViewPort;
import com.qualatia.musichero.graphics.ViewPort.SpriteEffects;
import com.qualatia.musichero.objects.GameSaveData;
import com.qualatia.musichero.objects.GameStaticContent;

import java.util.Random;

/**
 * ScreenName, TransitionOnTime, TransitionOffTime, TransitionAlpha and IsFreezing are not declared
 * here and come from GameScreen. The Screen methods below tie this class into the libgdx Game
 * lifecycle.
 */
public class ScoreScreen extends GameScreen implements Screen
{
	Game game;
	
	GameTime gameTime;
	ViewPort viewport;
	OrthographicCamera camera;
	
	TextureRegion bkTexture;
	TextureRegion boardTexture;
	TextureRegion TVTexture;
	TextureRegion[] TVNoiseTexture;
	Vector2 tvCenter;
	Vector2 tvNoiseCenter;
	Vector2 tvMaskCenter;
	
	TextureRegion selectStripTexture;
	TextureRegion ringtoneStripTexture;
	TextureRegion restartStripTexture;
	
	TextureRegion selectTextTexture;
	TextureRegion ringtoneTextTexture;
	TextureRegion restartTextTexture;
	TextureRegion blockTexture;
	
	TextureRegion titleTexture;
	
	boolean	firstRunTime;
	boolean gameClear;
	
	/**
	 * noiseID alternates between 0 and 1 and picks which TVNoiseTexture frame Draw uses.
	 */
	int track, musicID, noiseID;
	/**
	 * bkAlpha multiplies every alpha in Draw. It starts at 1 in LoadContent and only drops during
	 * Quiting. It also gates the score sprite, TV and bars, which show only while it is above
	 * 0.99.
	 */
	float bkAlpha;
	Rect touchField;
	String musicPath, mhnPath;
	
	int score, maxCombo;
	float hitrate;
	int perfectCount, greatCount, goodCount, badCount, missCount;
	float mania;
	
	boolean isTouching;
	
	/**
	 * These times are in seconds, taken from gameTime.TotalTime and ElapsedTime.
	 */
	double noiseTime, noiseCountTime, gameCountTime, quitBeginTime;
	Random ran;
	GameState gameState;

	/**
	 * The shown code moves JustBegin to Standby on the first update. OnBack and Restart set Quit,
	 * Quit moves to Quiting on the next update, and Quiting moves to Finished after 0.3 seconds.
	 */
	enum GameState
	{
		JustBegin,
		AllIn,
		Standby,
		Quit,
		Quiting,
		Finished
	};
	
	/**
	 * quit becomes true once a button press is accepted. It rejects any second press and hides the
	 * board and button captions in Draw.
	 */
	boolean quit;											
	int quitToDo; // 0: Return to track select, 1: play again

	//inner variable
	private Paint mScorePaint;
	private Paint mSubScorePaint;
	private Paint mScoreTextPaint;
	private Paint mSubTextPaint;

	private Paint mHSPaint;
	private StringSprite hsSprite;
	private float hsAlpha, hsAlphaV;

	private ScoreSprite scoreSprite;

	/**
	 * mania arrives ten times larger than stored, and the high score is settled here before any
	 * content is built. Difficulty 0 uses the simple tables, 1 the standard ones and any other
	 * value the hard ones. Tracks below 3 index an array, while higher tracks share one defined
	 * slot per difficulty.
	 */
	public ScoreScreen(Game game,
			int score, int maxCombo, float hitrate,
			String musicPath, String mhnPath, 
			int perfectCount, int greatCount, int goodCount, int badCount, int missCount,
			float mania,
			boolean gameClear)
	{
		
		this.game = game;
		this.gameTime = new GameTime();
		this.viewport = new ViewPort();
		/////Setup Camera
		this.camera = new OrthographicCamera( 480, 800);
		this.camera.position.set(480 / 2,
				800 / 2, 0);
		this.camera.update();
		this.viewport.setProjectionMatrix(camera.combined); 
		this.firstRunTime = true;
		
		this.gameClear = gameClear;
		
		ScreenName = "ScoreScreen";
		TransitionOnTime = 0.3;
		TransitionOffTime = 0.01;
		

		this.musicPath = musicPath;
		this.mhnPath = mhnPath;
		
		this.score = score;
		this.maxCombo = maxCombo;
		this.hitrate = hitrate;
		this.perfectCount = perfectCount;
		this.greatCount = greatCount;
		this.goodCount = goodCount;
		this.badCount = badCount;
		this.missCount = missCount;
		// For example, mania 850 is stored as 85.0, which Draw later turns into a bar 85 / 100 *
		// 90 = 76.5 units tall.
		this.mania = mania/(float) 10;
		
		isTouching = false;
		quit = false;
		ran = new Random();
		gameState = GameState.JustBegin;
		quitToDo = 0;
		firstRun = true;
		EnableInput = true;
		changeToGame = false;
		
		// hsFlag is a boxed Boolean that is compared with true in LoadContent, Draw, resume and
		// dispose. It must be assigned here, before LoadContent, which builds hsSprite only when
		// it is true.
		hsFlag = false;
		if (GameStaticContent.currentDifficulty == 0)
		{
			if (GameStaticContent.currentTrack < 3)
			{
				if (score > GameSaveData.simpleScore[GameStaticContent.currentTrack])
				{
					GameSaveData.simpleScore[GameStaticContent.currentTrack] = score;
					hsFlag = true;
				}
				// highScore is read after the possible update, so it is never below score. This
				// keeps the score bar ratio in Draw at most 1. For example, score 5000 against a
				// saved 4200 stores 5000, sets hsFlag and makes highScore 5000.
				highScore = (float) GameSaveData.simpleScore[GameStaticContent.currentTrack];
			}
			else
			{
				if (score > GameSaveData.definedSimpleScore)
				{
					GameSaveData.definedSimpleScore = score;
					hsFlag = true;
				}
				
				highScore = (float) GameSaveData.definedSimpleScore;
			}
		}
		else if (GameStaticContent.currentDifficulty == 1)
		{
			if (GameStaticContent.currentTrack < 3)
			{
				if (score > GameSaveData.score[GameStaticContent.currentTrack])
				{
					GameSaveData.score[GameStaticContent.currentTrack] = score;
					hsFlag = true;
				}
				highScore = (float) GameSaveData.score[GameStaticContent.currentTrack];
			}
			else
			{
				if (score > GameSaveData.definedStdScore)
				{
					GameSaveData.definedStdScore = score;
					hsFlag = true;
				}
				
				highScore = (float) GameSaveData.definedStdScore;
			}
		}
		else
		{
			if (GameStaticContent.currentTrack < 3)
			{
				if (score > GameSaveData.hardScore[GameStaticContent.currentTrack])
				{
					GameSaveData.hardScore[GameStaticContent.currentTrack] = score;
					hsFlag = true;
				}
				highScore = (float) GameSaveData.hardScore[GameStaticContent.currentTrack];
			}
			else
			{
				if (score > GameSaveData.definedHardScore)
				{
					GameSaveData.definedHardScore = score;
					hsFlag = true;
				}
				
				highScore = (float) GameSaveData.definedHardScore;
			}
		}
		
		// Saving happens once per result and only when a record was beaten.
		// GameGlobal.scoreUpdated is raised for code outside this class.
		if (hsFlag == true)
		{
			GameGlobal.gameActivity.SaveSaveData();
			GameGlobal.scoreUpdated = true;
		}
		touchLocation = new Vector3();
		// location starts off screen at (-100, -100) until DoInput records a touch.
		location = new Vector2(-100, -100);
		// LoadContent must run last because it reads gameClear, hsFlag and the score values set
		// above.
		LoadContent();
		
	}

	
	/**
	 * Most textures are shared regions from GameStaticContent; dispose() releases only the two
	 * generated sprites and the viewport. The paints built here are kept in fields so resume can
	 * regenerate the text textures.
	 */
	public void LoadContent()
	{
		bkTexture = GameStaticContent.MainMenuScreen_BackgroundTransTexture;
		
		boardTexture = GameStaticContent.Score_ScoreBoardTexture;
		TVTexture = GameStaticContent.OptionScreen_TVTexture;
		
		TVNoiseTexture = new TextureRegion[2];
		TVNoiseTexture[0] = GameStaticContent.OptionScreen_TVNoiseTexture[0];
		TVNoiseTexture[1] = GameStaticContent.OptionScreen_TVNoiseTexture[1];
		
		tvCenter = new Vector2(200, 170);
		// The pivot is taken from noise frame 0 and used for both frames.
		tvNoiseCenter = new Vector2(TVNoiseTexture[0].getRegionWidth() / 2, TVNoiseTexture[0].getRegionHeight() / 2);
		
		restartStripTexture = GameStaticContent.MainMenuScreen_MenuStripTexture[1];
		selectStripTexture = GameStaticContent.MainMenuScreen_MenuStripTexture[2];
		ringtoneStripTexture = GameStaticContent.MainMenuScreen_MenuStripTexture[0];

		restartTextTexture = GameStaticContent.Score_ReplayButtonTexture;
		selectTextTexture = GameStaticContent.Score_SelectButtonTexture;
		ringtoneTextTexture = GameStaticContent.Score_RingtoneButtonTexture;
		
		blockTexture = GameStaticContent.MainMenuScreen_BlockTexture;
		
		if (gameClear == true)
			titleTexture = GameStaticContent.Score_CompletedTexture;
		else
			titleTexture = GameStaticContent.Score_MissesTexture;
		
		
		
		touchField = new Rect();
		
		Typeface font = GameStaticContent.font;
		// Text Paint
		mHSPaint = new Paint();
		mHSPaint.setTextSize(12.f);
		mHSPaint.setAntiAlias(true);
		mHSPaint.setTypeface(font);
		mHSPaint.setARGB(255, 255, 255, 255);
		hsAlpha = 1.f;
		// UpdateLogic scales hsAlphaV by ElapsedTime / 1.5, so the caption fades at about 1.33
		// alpha per second. One sweep from 1 to 0 takes about 0.75 seconds.
		hsAlphaV = -2.f;
		mScorePaint = new Paint();
		mScorePaint.setTextSize(46.f);
		mScorePaint.setAntiAlias(true);
		mScorePaint.setTypeface(font);
		mScorePaint.setARGB(255, 255, 255, 255);
		
		mSubScorePaint = new Paint();
		mSubScorePaint.setTextSize(17.f);
		mSubScorePaint.setAntiAlias(true);
		mSubScorePaint.setTypeface(font);
		mSubScorePaint.setARGB(255, 255, 255, 255);
		
		mScoreTextPaint = new Paint();
		mScoreTextPaint.setTextSize(24.f);
		mScoreTextPaint.setAntiAlias(true);
		mScoreTextPaint.setTypeface(font);
		mScoreTextPaint.setARGB(170, 170, 170, 170);
		
		mSubTextPaint = new Paint();
		mSubTextPaint.setTextSize(18.f);
		mSubTextPaint.setAntiAlias(true);
		mSubTextPaint.setTypeface(font);
		mSubTextPaint.setARGB(170, 170, 170, 170);
		

		
		if (hsFlag == true)
		{
			hsSprite = new StringSprite(mHSPaint);
			hsSprite.setText("High Score!");
			hsSprite.SetTexture(128, 64, 15);
		}

		scoreSprite = new ScoreSprite(mScorePaint, mSubScorePaint, mScoreTextPaint, mSubTextPaint);
		// The whole score board, including counts, hit rate and mania, is rendered once into a
		// texture, and Draw just blits scoreSprite.scoreRegion.
		scoreSprite.GenTexture(score, maxCombo, hitrate,  
				perfectCount, greatCount, goodCount, badCount, missCount, mania);
		// firstRun is set in the constructor, so bkAlpha is reset to full only on this first load.
		if (firstRun == true)
		{
			bkAlpha = 1.f;
			
			firstRun = false;
		}
	}

	
	Vector3 touchLocation;
	Vector2 location;
	/**
	 * Input is read only on a fresh touch and only in Standby. The touch is unprojected to camera
	 * coordinates and its y is flipped so it grows downward like the hit boxes below. For example,
	 * a world touch at (100, 120) becomes (100, 680), which falls in the Restart box for tracks
	 * below 3.
	 */
	private void DoInput()
	{
		if (EnableInput == false)
			return;
		if (Gdx.input.justTouched() == true)
		{
			if (gameState != GameState.Standby)
			{
				return;
			}
			
			if (isTouching == false)
			{
				isTouching = true;
			}

			camera.unproject(touchLocation.set(Gdx.input.getX(), Gdx.input.getY(), 0));

			touchLocation.set(touchLocation.x, 800 - touchLocation.y, 0);
			location.X = touchLocation.x;
			location.Y = touchLocation.y;
			// Tracks below 3 offer Back and Restart. Higher tracks also offer a ringtone button,
			// so the boxes shift to make room for it.
			if (GameStaticContent.currentTrack < 3)
			{
				//BACK
				if (touchLocation.x > 325 &&
						touchLocation.y > 650)
				{
					// The Back and Restart boxes do not overlap. Both calls disable input, so
					// later touches are ignored until EnableInput() is called.
					OnBack();
				}

				// Restart
				if (touchLocation.x > 0 && touchLocation.x < 220 &&
						touchLocation.y > 600 && touchLocation.y < 700)
				{
					Restart();
				}
			}
			else
			{
				//BACK
				if (touchLocation.x > 320 &&
						touchLocation.y > 670)
				{
					OnBack();
				}

				// Restart
				if (touchLocation.x > 0 && touchLocation.x < 220 &&
						touchLocation.y > 600 && touchLocation.y < 710)
				{
					Restart();
				}

				//Ringtone
				if (touchLocation.x > 0 && touchLocation.x < 220 &&
						touchLocation.y > 730)
				{
					// The ringtone button only plays the click and posts HANDLER_SETRINGERTONE to
					// the activity handler. It changes no state, so the screen stays in Standby
					// with input enabled.
					GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1.0f);
					GameGlobal.handler.sendEmptyMessage(MusicHeroActivity.HANDLER_SETRINGERTONE);
				}
			}
		}
	}
	Boolean hsFlag;
	float highScore;
	
	public void UpdateLogic()
	{
		if (gameState == GameState.JustBegin)
		{
			// The top ads are shown when the screen first updates, as well as in show().
			GameStaticContent.gameActivity.internalShowTopAds();
			gameCountTime = gameTime.TotalTime;
			noiseTime = 0.1;
			noiseCountTime = 0;
			gameState = GameState.Standby;
		}
		else if (gameState == GameState.AllIn)
		{
			gameCountTime = gameTime.TotalTime;
		}
		else if (gameState == GameState.Standby)
		{
		}
		else if (gameState == GameState.Quit)
		{
			// The quit start time is recorded on the update after the button press and anchors the
			// 0.3 second wait below.
			quitBeginTime = gameTime.TotalTime;
			gameState = GameState.Quiting;
		}
		else if (gameState == GameState.Quiting)
		{	
			//Color
			bkAlpha    -= gameTime.ElapsedTime * 8.0;
			if (bkAlpha < 0)
				bkAlpha = 0; 
			
			if (gameTime.TotalTime - quitBeginTime > 0.3)
			{
				gameState = GameState.Finished;
			}
		}
		else if (gameState == GameState.Finished)
		{
			// The screen is frozen first so render stops running its logic. Game.setScreen then
			// calls hide() on this screen, which disposes scoreSprite, so dispose() finds it
			// already null. For tracks below 3, the new InGameScreen receives true as its last
			// argument.
			ExitScreen();
		
			SetFreeze(true);
			
			if (quitToDo == 0)
			{
				GameGlobal.gameScreen = GameScreens.SelectMusicScreen;
				GameGlobal.selectMusicScreen.EnableInput();
				GameGlobal.game.setScreen(GameGlobal.selectMusicScreen);
				dispose();
			}
			else if (quitToDo == 1) //Play Again
			{
				if (GameStaticContent.currentTrack < 3)
					GameGlobal.inGameScreen = new InGameScreen(GameGlobal.game, musicPath, mhnPath, true);
				else
					GameGlobal.inGameScreen = new InGameScreen(GameGlobal.game, musicPath, mhnPath, false);
				GameGlobal.gameScreen = GameScreens.InGameScreen;
				GameGlobal.game.setScreen(GameGlobal.inGameScreen);
				dispose();
			}
		}
		
		
		// Subtracting noiseTime instead of zeroing keeps the leftover time, so the frame flips
		// steadily every 0.1 seconds. At 0.016 seconds per frame, that is about every 7 frames.
		noiseCountTime += gameTime.ElapsedTime;
		if (noiseCountTime >= noiseTime)
		{
			noiseCountTime -= noiseTime;
			
			noiseID = (noiseID + 1) % 2;
		}
		
		// The caption alpha bounces between 0 and 1 by clamping and reversing the sign of hsAlphaV
		// at each end.
		hsAlpha += hsAlphaV * gameTime.ElapsedTime / 1.5;
		if (hsAlpha > 1.f)
		{
			hsAlpha = 1.f;
			hsAlphaV = -Math.abs(hsAlphaV);
		}
		if (hsAlpha < 0.f)
		{
			hsAlpha = 0.f;
			hsAlphaV = Math.abs(hsAlphaV);
		}
		
		// Input
		DoInput();

		// gameTime is passed on to GameScreen.Update after this screen's own logic and input have
		// run.
		super.Update(gameTime);
	}

	

	@Override
	public void Draw()
	{
		GLCommon gl = Gdx.gl;

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		// A disposed screen has a null viewport. The screen is still cleared but nothing else is
		// drawn.
		if (this.viewport == null)
			return;
		this.viewport.Begin(gl);
		///Draw Background.
		viewport.Draw(bkTexture, 0, 0, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
    			0f, 0f, 0f, 1f, SpriteEffects.None);
		
		if (quit == false)
		{
			viewport.Draw(boardTexture, 480 / 2, 300, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
    			0f, boardTexture.getRegionWidth() / 2, boardTexture.getRegionHeight() / 2, 1f, SpriteEffects.None);
		}
		
		/// Draw Button strip.
		if (GameStaticContent.currentTrack < 3)
		{// Draw selectStrip
			viewport.Draw(selectStripTexture, 0, 690, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
					0.13f, 0, selectStripTexture.getRegionHeight() / 2, 1f, SpriteEffects.None);
			//Draw restartStrip
			viewport.Draw(restartStripTexture, 120, 650, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
					0, restartStripTexture.getRegionWidth() / 2, restartStripTexture.getRegionHeight() / 2, 1f, SpriteEffects.FlipHorizontally);
			
			if (quit == false)
			{
				viewport.Draw(selectTextTexture, 480-80, 740, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
		    			0, selectTextTexture.getRegionWidth() / 2, selectTextTexture.getRegionHeight() / 2, 1f, SpriteEffects.None);
				
				viewport.Draw(restartTextTexture, 80, 650, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
						0, restartTextTexture.getRegionWidth() / 2, restartTextTexture.getRegionHeight() / 2, 1f, SpriteEffects.None);
			}
			
		}
		else
		{
			viewport.Draw(restartStripTexture, 120, 660, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
					0.1f, restartStripTexture.getRegionWidth() / 2, restartStripTexture.getRegionHeight() / 2, 1f, SpriteEffects.FlipHorizontally);
			
			//Draw selectStrip
			viewport.Draw(selectStripTexture, 0, 702, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
					0.1f, 0, selectStripTexture.getRegionHeight() / 2, 1f, SpriteEffects.None);
			
			//Draw ringtoneStrip
			viewport.Draw(ringtoneStripTexture, 120, 760, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
					0.1f, ringtoneStripTexture.getRegionWidth() / 2, ringtoneStripTexture.getRegionHeight() / 2, 1f, SpriteEffects.FlipHorizontally);
			
			if (quit == false)
			{
				//Draw Text
				viewport.Draw(restartTextTexture, 80 + 3, 650 + 6, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
		    			0.1f, restartTextTexture.getRegionWidth() / 2, restartTextTexture.getRegionHeight() / 2, 1f, SpriteEffects.None);
				//Draw Text
				viewport.Draw(selectTextTexture, 480-80, 741, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
		    			-0.02f, selectTextTexture.getRegionWidth() / 2, selectTextTexture.getRegionHeight() / 2, 1f, SpriteEffects.None);
				//Draw Text
				viewport.Draw(ringtoneTextTexture, 77, 761, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
		    			0.1f, selectTextTexture.getRegionWidth() / 2, selectTextTexture.getRegionHeight() / 2, 1f, SpriteEffects.None);
			}
		}
		
		// The score texture is drawn only at full bkAlpha. It may also be null after hide() until
		// resume rebuilds it.
		if (scoreSprite != null && scoreSprite.scoreRegion != null && bkAlpha > 0.99)
		{
			viewport.Draw(scoreSprite.scoreRegion,
					0, 220, 1, 1, 1, 1);
		} 
		if (bkAlpha > 0.99)
		{
			
			///Draw TV.
			viewport.Draw(TVNoiseTexture[noiseID], 380, 100, null, 0.8f * TransitionAlpha * bkAlpha, 0.8f * TransitionAlpha * bkAlpha, 0.8f * TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha,
					0.25f, tvNoiseCenter.X, tvNoiseCenter.Y, 0.65f, SpriteEffects.None);
			viewport.Draw(TVTexture, 380, 100, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha,
					0.25f, tvCenter.X, tvCenter.Y, 0.65f, SpriteEffects.None);
			
			// For example, score 3000 against highScore 4000 gives 0.75, so the solid bar is 52.5
			// of the 70 units of its dimmed half-alpha backdrop.
			float height = ((float)score / highScore);
			viewport.Draw(blockTexture, 100 , 300 + 1, null, 0.5f * TransitionAlpha * bkAlpha, 0.5f * TransitionAlpha * bkAlpha, 0.5f * TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha,
	                0f, 0f, 0f, 70f, 0.5f, SpriteEffects.None);
			viewport.Draw(blockTexture, 100 , 300, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha,
	                0f, 0f, 0f, height * 70f, 1f, SpriteEffects.None);
			
			viewport.Draw(blockTexture, 60 , 420, null, 0.5f * TransitionAlpha * bkAlpha, 0.5f * TransitionAlpha * bkAlpha, 0.5f * TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha,
	                0f, 0f, 0f, 90f, 0.5f, SpriteEffects.None);
			// The mania bar fills the same way over 90 units, using mania as a percentage.
			viewport.Draw(blockTexture, 60 , 420, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha,
	                0f, 0f, 0f, mania / 100.0f * 90f, 0.5f, SpriteEffects.None);
		}
		if (hsFlag == true)
		{
			// hsSprite exists only when hsFlag is true. Any draw error here is logged so the title
			// still draws.
			try
			{
				viewport.Draw(hsSprite.textRegion,
						135 + 50, 308, 1f, 0.7f,
						0f, hsAlpha);
			} catch(Exception e)
			{
				Log.d("MH", e.toString());
			}
		}

		///Draw Title.
		if (gameClear == true)
			viewport.Draw(titleTexture, 480 / 2, 155, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
				0f, titleTexture.getRegionWidth() / 2, titleTexture.getRegionHeight() / 2, 1f, SpriteEffects.None);
		else
			viewport.Draw(titleTexture, 480 / 2, 155, null, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, TransitionAlpha * bkAlpha, 
				0f, titleTexture.getRegionWidth() / 2, titleTexture.getRegionHeight() / 2, 1f, SpriteEffects.None);
		
		
		this.viewport.End();
	}
	/**
	 * Input is disabled even when a quit is already under way. quitToDo 0 makes the Finished state
	 * return to the music select screen.
	 */
	@Override
	public void OnBack()
	{
		EnableInput = false;
		if (quit == true)
			return;

		GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1.0f);
		
		quit = true;
		
		quitToDo = 0;
		
		gameState = GameState.Quit;
	}
	
	/**
	 * This works like OnBack, but quitToDo 1 makes the Finished state start a new InGameScreen
	 * with the same music and note paths.
	 */
	public void Restart()
	{
		EnableInput = false;
		if (quit == true)
			return;
		GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1.0f);
		
		quit = true;
		
		quitToDo = 1;
		
		gameState = GameState.Quit;
	}
	boolean firstRun;
	boolean EnableInput;
	Boolean changeToGame;
	@Override
	public void UnloadContent()
	{
		
	}
	
	public void EnableInput()
	{
		EnableInput = true;
	}
	
	public void SetFreeze(boolean freeze)
	{
		IsFreezing = freeze;
	}
	
	/**
	 * The first call starts the clock with InitStart, so the first ElapsedTime does not include
	 * time spent before this screen ran.
	 */
	public void UpdateTime()
	{
		if (firstRunTime == true)
		{
			this.gameTime.InitStart();
			firstRunTime = false;
		}
		else
		{
			this.gameTime.UpdateTime();
		}
	}
	
	
	/**
	 * Drawing errors are logged rather than thrown, so one bad frame does not stop the render
	 * loop.
	 */
	@Override
	public void render(float delta) {
		if (IsFreezing == true)
			return;
		UpdateTime();
		UpdateLogic();
		try
		{
			Draw();
		} 
		catch(Exception e)
		{
			Log.d("MH", "Score Draw Error: " + e.toString());
		}
	}


	@Override
	public void resize(int width, int height) {
		
	}


	@Override
	public void show() {
		SetFreeze(false);
		GameStaticContent.gameActivity.internalShowTopAds();
	}


	/**
	 * Only scoreSprite is released here, and the screen is frozen so Draw cannot use the freed
	 * texture. hsSprite is kept.
	 */
	@Override
	public void hide() {
		GameStaticContent.gameActivity.internalHideTopAds();
		if(scoreSprite != null){
			scoreSprite.Dispose();
			scoreSprite = null;
			SetFreeze(true);
		}
	}


	@Override
	public void pause() {
		
	}


	/**
	 * The screen stays frozen while both text textures are rebuilt from the stored paints and
	 * results, then is unfrozen. The score sprite is rebuilt outside the try, so it is recreated
	 * even if disposing the old one fails.
	 */
	@Override
	public void resume() {
		SetFreeze(true);
		try {
			if(hsFlag == true){
					if(hsSprite != null)
						hsSprite.Dispose();
					hsSprite = new StringSprite(mHSPaint);
					hsSprite.setText("High Score!");
					hsSprite.SetTexture(128, 64, 15);
			}

			if(scoreSprite != null){
				scoreSprite.Dispose();
				scoreSprite = null;
			}
		}catch(Exception e){
			Log.d("MH", e.toString());
		}
		scoreSprite = new ScoreSprite(mScorePaint, mSubScorePaint, mScoreTextPaint, mSubTextPaint);
		scoreSprite.GenTexture(score, maxCombo, hitrate,
				perfectCount, greatCount, goodCount, badCount, missCount, mania);
		SetFreeze(false);
	}


	/**
	 * Freezing first stops render from using the objects released here. A null viewport makes any
	 * later Draw return right after clearing.
	 */
	@Override
	public void dispose() {
		// dispose the collected objects here
		try{
			SetFreeze(true);
			if(scoreSprite != null){
				scoreSprite.Dispose();
				scoreSprite = null;
			}
			if(hsFlag == true){
				if(hsSprite != null){
					hsSprite.Dispose();
					hsSprite = null;
				}
			}
			if(viewport != null){
				viewport.dispose();
				viewport = null;
			}
		}catch(Exception e){
			Log.d("MH", "Score Screen Dispose error: " + e.toString());
		}
	}
	}
