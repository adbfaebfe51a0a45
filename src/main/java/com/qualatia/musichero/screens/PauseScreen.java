/*
 * Shows the pause menu while a game is paused and returns to GameGlobal.inGameScreen with one of
 * three actions. Unless the screen is frozen, render advances the clock, runs UpdateLogic and
 * draws; UpdateLogic steps the GameState machine and then reads touches through DoInput. A tap on
 * a menu label calls OnBack, OnRestart or OnSelect, which store the action in quitToDo (1, 2 or 3)
 * and move to Quit. The screen then fades for 0.5 s, switches back to the in-game screen, calls
 * the matching method on it and freezes itself.
 */
package com.qualatia.musichero.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Rect;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.graphics.ViewPort;
import com.qualatia.musichero.objects.GameSaveData;
import com.qualatia.musichero.objects.GameStaticContent;

import java.util.Random;

public class PauseScreen extends GameScreen implements Screen {

	public PauseScreen(Game game)
	{
		super();

		this.game = game;
		gameTime = new GameTime();
		viewport = new ViewPort();
		
		// create the camera
		camera = new OrthographicCamera(480.0f, 800.0f);

		// center the camera on the 480x800 screen
		camera.position.set(240.0f, 400.0f, 0);

		// update the camera
		camera.update();

		// set the SpriteBatch's camera to our camera
		viewport.setProjectionMatrix(camera.combined);
		
		firstRunTime = true;
		ScreenName = "PauseScreen";
		
		TransitionOnTime = 0.2;
		TransitionOffTime = 0.01;
		
		isTouching = false;
		
		ran = new Random();
		
		gameState = GameState.JustBegin;
		quitToDo = 0;
		// firstRun must be true before LoadContent runs below, since only then does LoadContent
		// set bkAlpha to 1. Without that, bkAlpha stays 0 and Draw shows nothing.
		firstRun = true;
		// allowBack starts false and turns true only in the AllIn state, so a tap on the very
		// first frame cannot trigger Back.
		allowBack = false;
		enableInput = true;
		
		touchLocation = new Vector3();
		location = new Vector2(-100,-100);
		
		LoadContent();
	}
	
	Game game;
	GameTime gameTime;
	ViewPort viewport;
	OrthographicCamera camera;
	boolean firstRunTime;
	
	TextureRegion pauseTexture;
	TextureRegion backStripTexture;
	TextureRegion restartStripTexture;
	TextureRegion selectStripTexture;
	TextureRegion backTextTexture;
	TextureRegion restartTextTexture;
	TextureRegion selectTextTexture;
	TextureRegion bkTexture;
	
	boolean isTouching;
	Random ran;
	
	enum GameState
	{
		JustBegin,
		AllIn,
		Standby,
		Quit,
		Quiting,
		Finished
	}
	
	GameState gameState;
	
	int quitToDo;
	
	double gameCountTime;
	boolean firstRun;
	
	float bkAlpha;
	float backStripAngle;
	float restartStripAngle;
	float selectStripAngle;
	
	boolean allowBack;
	boolean enableInput;
	double quitBeginTime;
	
	Rect touchField;
	Vector3 touchLocation;
	Vector2 location;					// touch location
	boolean backTouch;
	boolean restartTouch;
	boolean selectTouch;
	
	public void LoadContent()
	{
		pauseTexture = GameStaticContent.PauseScreen_PauseTexture;
		backStripTexture = GameStaticContent.MainMenuScreen_MenuStripTexture[0];
		restartStripTexture = GameStaticContent.MainMenuScreen_MenuStripTexture[1];
		selectStripTexture = GameStaticContent.MainMenuScreen_MenuStripTexture[2];
		backTextTexture = GameStaticContent.PauseScreen_BackTexture;
		restartTextTexture = GameStaticContent.PauseScreen_RestartTexture;
		selectTextTexture = GameStaticContent.PauseScreen_SelectTexture;
		
		touchField = new Rect();

		if ( firstRun )
		{
			bkAlpha = 1;
			backStripAngle = 0;
			restartStripAngle = 0;
			selectStripAngle = 0;
			firstRun = false;
		}
	}
	
	private void DoInput()
    {
		if ( !enableInput )
		{
			return;
		}
		
        // Only the frame on which a touch starts counts, so holding a finger down does not repeat
        // an action.
        if ( Gdx.input.justTouched() ) 
        {
        	if (isTouching == false) 
        	{
                isTouching = true;
            }
        	
        	//get the touch coordinates and translate into screen coords
            // use touchlocation vector
        	camera.unproject(touchLocation.set(Gdx.input.getX(), Gdx.input.getY(), 0));
        	// flip the Y axis so it matches the drawing coordinates
        	touchLocation.set(touchLocation.x, 800.0f - touchLocation.y, 0);
        	
        	location.X = touchLocation.x;
        	location.Y = touchLocation.y;
        	
        	// check if any named touch field is hit
        	// Perform the action accordingly
        	touchField.X = (int)(240.0f - backTextTexture.getRegionWidth()/2*1.3f);
        	touchField.Y = (int)(400.0f - backTextTexture.getRegionHeight()/2*1.4f);
        	touchField.Width = backTextTexture.getRegionWidth()*1.3f;
        	touchField.Height = backTextTexture.getRegionHeight()*1.4f;
        	
        	// Labels are tested from top to bottom and the first hit wins. enableInput goes false,
        	// so no further tap is read until EnableInput is called.
        	if ( touchField.Contains(location) && allowBack )
        	{
        		backTouch = true;
        		enableInput = false;
        		OnBack();
        		return;
        	}
        	
        	// check if any named button is selected
        	touchField.X = (int)(240.0f - restartTextTexture.getRegionWidth()/2*1.3f);
        	touchField.Y = (int)(470.0f - restartTextTexture.getRegionHeight()/2*1.4f);
        	touchField.Width = restartTextTexture.getRegionWidth()*1.3f;
        	touchField.Height = restartTextTexture.getRegionHeight()*1.4f;
        	
        	if ( touchField.Contains(location) )
        	{
        		restartTouch = true;
        		enableInput = false;
        		OnRestart();
        		return;
        	}
        	
        	
        	// check if any named button is selected
        	touchField.X = (int)(240.0f - selectTextTexture.getRegionWidth()/2*1.3f);
        	// The select box uses different factors: for a 100x30 label at y 540 it spans X 175 to
        	// 375 and Y 510 to 594.
        	touchField.Y = (int)(540.0f - selectTextTexture.getRegionHeight()/2*2f);
        	touchField.Width = selectTextTexture.getRegionWidth()*2f;
        	touchField.Height = selectTextTexture.getRegionHeight()*2.8f;
        	
        	if ( touchField.Contains(location) )
        	{
        		selectTouch = true;
        		enableInput = false;
        		OnSelect();
        		return;
        	}
        }	// end if justtouch
    	
    }	// end DoInput
	
	public void UpdateLogic()
	{
		// JustBegin and AllIn only record gameCountTime, and AllIn also reopens Back on each
		// frame. The state stays in AllIn until a handler sets Quit.
		if ( gameState == GameState.JustBegin )
		{
			gameCountTime = gameTime.TotalTime;
			gameState = GameState.AllIn;
		}
		else if ( gameState == GameState.AllIn )
		{
			allowBack = true;
			gameCountTime = gameTime.TotalTime;
		}
		else if ( gameState == GameState.Standby )
		{
		}
		else if ( gameState == GameState.Quit )
        {
            allowBack = false;
            // quitBeginTime marks the start of the 0.5 s quit phase.
            quitBeginTime = gameTime.TotalTime;
            gameState = GameState.Quiting;
        }
        else if ( gameState == GameState.Quiting )
        {
        	// bkAlpha drops by 3 per second, for example from 1 to 0.952 on a 0.016 s frame. That
        	// is already under Draw's 0.99 threshold, so the menu vanishes on the first quitting
        	// frame, while the full 0.5 s still passes before Finished.
        	bkAlpha = (float)(bkAlpha - gameTime.ElapsedTime * 3.0);
        	
        	if ( bkAlpha < 0 )
        	{
        		bkAlpha = 0;
        	}
        	
        	if ( gameTime.TotalTime - quitBeginTime > 0.5 )
            {
        		gameState = GameState.Finished;
            }
        }
        else if ( gameState == GameState.Finished )
        {	
            // Each action returns to the stored in-game screen. SetFreeze(true) afterwards makes
            // render return early, so this branch does not run again while the screen stays
            // frozen.
            ExitScreen();
            
            // Do task
            try
            {
				if ( quitToDo == 1 )
				{
					GameGlobal.gameScreen = GameGlobal.GameScreens.InGameScreen;
					game.setScreen(GameGlobal.inGameScreen);
					GameGlobal.inGameScreen.PlayGame();
					SetFreeze(true);
				}
				else if ( quitToDo == 2 )
				{
					GameGlobal.gameScreen = GameGlobal.GameScreens.InGameScreen;
					game.setScreen(GameGlobal.inGameScreen);
					GameGlobal.inGameScreen.RestartGame();
					SetFreeze(true);
				}
				else if ( quitToDo == 3 )
				{
					GameGlobal.gameScreen = GameGlobal.GameScreens.InGameScreen;
					game.setScreen(GameGlobal.inGameScreen);
					GameGlobal.inGameScreen.BackToSelectScreen();
					SetFreeze(true);
				}
            }
            catch (Exception exp)
            {
            	
            }
        }
		
		// Input is read after the state step, so a tap that sets Quit is acted on from the next
		// frame.
		DoInput();
        super.Update(gameTime);
	}
	
	@Override
	public void Draw()
	{
		GLCommon gl = Gdx.gl;

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		viewport.Begin(gl);

		// draw pause menu
		if ( bkAlpha > 0.99 )
		{
			// The title's y runs from 150 to 200 as TransitionAlpha goes from 0 to 1. A touched
			// label is drawn at scale 1.2 as feedback.
			viewport.Draw(pauseTexture, 240.0f, TransitionAlpha * 50 + 150.0f, null, 
	    			TransitionAlpha, TransitionAlpha, 
	    			TransitionAlpha, TransitionAlpha, 0, pauseTexture.getRegionWidth()/2, pauseTexture.getRegionHeight()/2,
	    			1.0f, ViewPort.SpriteEffects.None);
			
			viewport.Draw(backTextTexture, 240.0f, 400.0f, null, 
	    			TransitionAlpha, TransitionAlpha, 
	    			TransitionAlpha, TransitionAlpha, 0, backTextTexture.getRegionWidth()/2, backTextTexture.getRegionHeight()/2,
	    			backTouch?1.2f:1.0f, ViewPort.SpriteEffects.None);
			
			viewport.Draw(restartTextTexture, 240.0f, 470.0f, null, 
	    			TransitionAlpha, TransitionAlpha, 
	    			TransitionAlpha, TransitionAlpha, 0, restartTextTexture.getRegionWidth()/2, restartTextTexture.getRegionHeight()/2,
	    			restartTouch?1.2f:1.0f, ViewPort.SpriteEffects.None);
			
			viewport.Draw(selectTextTexture, 240.0f, 540.0f, null, 
	    			TransitionAlpha, TransitionAlpha, 
	    			TransitionAlpha, TransitionAlpha, 0, selectTextTexture.getRegionWidth()/2, selectTextTexture.getRegionHeight()/2,
	    			selectTouch?1.2f:1.0f, ViewPort.SpriteEffects.None);
		}

		viewport.End();
	}

	@Override
    public void OnBack() 
    {
		// Back is refused until the AllIn state has run, and again once any action has begun.
		if ( !allowBack )
		{
			return;
		}
		
		GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
        allowBack = false;
        gameState = GameState.Quit;
        // Through the Finished branch of UpdateLogic, quitToDo 1 calls PlayGame, 2 calls
        // RestartGame and 3 calls BackToSelectScreen on the in-game screen.
        quitToDo = 1;
        
    }
	
	public void OnRestart()
	{
		// Restart and Select skip the allowBack check that OnBack makes, but DoInput reaches them
		// only while enableInput is true.
		GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
		allowBack = false;
        gameState = GameState.Quit;
        quitToDo = 2;
	}
	
	public void OnSelect()
	{
		GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1);
		allowBack = false;
        gameState = GameState.Quit;
        quitToDo = 3;
	}
	
	/**
	 * This is the only way to accept taps again after DoInput has turned input off.
	 */
	public void EnableInput()
	{
		enableInput = true;
	}
	
	@Override
	public void UnloadContent() 
	{
		
		
	}

	@Override
	public void show() 
	{
		// show and hide tie the activity's top ads to this screen being visible.
		GameStaticContent.gameActivity.internalShowTopAds();
	}

	@Override
	public void hide() 
	{
		GameStaticContent.gameActivity.internalHideTopAds();
	}
	
	public void SetFreeze(boolean _freeze)
	{
		// IsFreezing is the flag render checks before doing any work.
		IsFreezing = _freeze;
	}
	
	public void UpdateTime()
	{
		// The first frame only starts the clock; later frames advance it.
		if ( firstRunTime )
		{
			gameTime.InitStart();
			firstRunTime = false;
		}
		else
		{
			gameTime.UpdateTime();
		}
	}

	@Override
	public void render(float delta) 
	{
		// A frozen screen neither updates nor draws.
		if ( IsFreezing )
		{
			return;
		}

		UpdateTime();
		UpdateLogic();
		Draw();
	}

	@Override
	public void resize(int width, int height) 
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

}
