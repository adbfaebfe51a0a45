package com.qualatia.musichero.screens;

import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.Log;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.R;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Color;
import com.qualatia.musichero.graphics.StringSprite;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.graphics.ViewPort;
import com.qualatia.musichero.objects.GameSaveData;

/**
 * Screen driven by render(); while IsFreezing is set, render draws and updates nothing.
 */
public class AdjustScreen extends GameScreen implements Screen {
	
	GameTime gameTime;
	MediaPlayer mMediaPlayer;
	private Paint mLabelPaint;
	
	private StringSprite hsSprite;
	
	boolean firstRunTime;
	boolean quit;
	
	ViewPort viewport;
	
	public void SetFreeze(boolean freeze) {
		IsFreezing = freeze;
	}
	
	/**
	 * The first call only starts the clock, so no elapsed time is measured from an unset start.
	 */
	public void UpdateTime() {
		if (firstRunTime) {
		 	gameTime.InitStart();
		 	firstRunTime = false;
		} else {
			gameTime.UpdateTime();
		}
	}

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
		if (IsFreezing) {
			return;
		}
		
		UpdateTime();	
		UpdateLogic();
		
		// A failing Draw is only logged, so one bad frame doesn't stop the loop. Time and logic
		// updates are not guarded.
		try {
			Draw();
		} catch (Exception e) {
			Log.d("MH", "AdjustScreen Draw Error: " + e.toString());
		}
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void hide() {
		// Saves, then stops the music. Errors are logged so hide() never throws.
		quit = true;
		
		GameGlobal.gameActivity.SaveSaveData();
		
		try {
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			ExitScreen();
		} catch(Exception e) {
			Log.d("MH", "adjust screen exit error.");
		}
	}

	@Override
	public void pause() {	
		// Pausing replaces this screen with a new OptionScreen.
		GameGlobal.gameScreen = GameGlobal.GameScreens.OptionScreen;
		GameGlobal.game.setScreen(new OptionScreen(GameGlobal.game));
	}
	
	public void PauseGame() {
		mMediaPlayer.pause();
	}
	
	public void ResumeGame() {
		mMediaPlayer.start();
	}

	@Override
	public void resume() {
		// Frozen while the label sprite is rebuilt, so render never uses a half-built sprite.
		SetFreeze(true);
		
		try {
			if (hsSprite != null) {
				hsSprite.Dispose();
			}
		} catch (Exception e) {
			Log.d("MH", "AdjustScreen dispose error: " + e.toString());
		}
		
		// initial graph
		hsSprite = new StringSprite();
		hsSprite.SetPaint(mLabelPaint);
		hsSprite.setText("sec");
		hsSprite.SetTexture(128, 64, 20);
		
		SetFreeze(false);
	}

	@Override
	public void dispose() {
		try {
			Log.d("MH", "AdjustScreen dispose.");
			SetFreeze(true);
			UnloadContent();		
		
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		
			if (hsSprite != null) {
				hsSprite.Dispose();
			}
		
			if (viewport != null) {
				viewport.dispose();
				viewport = null;
			}		
		} catch (Exception e) {
			Log.d("MH", "AdjustScreen dispose error: " + e.toString());
		}
	}


	/////////////////////////////////////////////////////////////////////////
	
	// color long point
	
	Vector2 universalDrawPos;
	
	TextureRegion blueLongPointTexture;
	TextureRegion greenLongPointTexture;
	TextureRegion redLongPointTexture;
	Vector2 blueLongPointCenter;
	Vector2 greenLongPointCenter;
	Vector2 redLongPointCenter;
	
	Color longColor;
	float[] longStepLv;	// distant in screen
		
	/**
	 * Draws a long note as dots from beat to toBeat, one every longStepLv[EffectsDetail] beats.
	 * Nothing is drawn when the span is shorter than one step.
	 */
	public void DrawBlueLong(ViewPort viewport, float beat, float toBeat
			, float colorR, float colorG, float colorB, float colorA) {
		
		if (Math.abs(beat - toBeat) < longStepLv[GameSaveData.EffectsDetail]) {
			return;		
		}
		
		viewport.BindTexture(blueLongPointTexture, null, ViewPort.SpriteEffects.None);
				
		for (float b = beat; b <= toBeat; b += longStepLv[GameSaveData.EffectsDetail]) {
			// project the beat onto the perspective track
			float depth = -155.55556f * b + 165.55556f;
			universalDrawPos.X = -1420.0f / depth + 240.0f;
			universalDrawPos.Y = 400.0f - (-61250.0f * b + 58110.0f) / depth;
			// d runs from about 0 (far, large depth) to 1 at depth 10, and is used as the draw
			// scale.
			float d = 1.0f - ((depth - 1.0f) * 1.010101f / depth - 0.9090909f) / 0.101010084f;
			
			// Fades in between d=0.17 (0) and d=0.42 (1), then clamps to 0..1.
			float perspective = Math.max(0.0f, Math.min(1.0f, (d - 0.17f) / 0.25f));
			
			// Below detail level 2, points fainter than 0.2 are skipped.
			if (GameSaveData.EffectsDetail < 2 && perspective < 0.2f) {
				continue;
			}
			
			// All four channels are scaled by the fade, not just alpha.
			longColor.A = colorA * perspective;
			longColor.R = colorR * perspective;
			longColor.G = colorG * perspective;
			longColor.B = colorB * perspective;
			
			viewport.Draw(universalDrawPos.X, universalDrawPos.Y
					, longColor.R, longColor.G, longColor.B, longColor.A
					, 0, blueLongPointCenter.X, blueLongPointCenter.Y, d);
			
		}
	}
	
	public void DrawGreenLong(ViewPort viewport, float beat, float toBeat
			, float colorR, float colorG, float colorB, float colorA) {
	
		if (Math.abs(beat - toBeat) < longStepLv[GameSaveData.EffectsDetail]) {
			return;		
		}
		
		viewport.BindTexture(greenLongPointTexture, null, ViewPort.SpriteEffects.None);
				
		for (float b = beat; b <= toBeat; b += longStepLv[GameSaveData.EffectsDetail]) {
			// project the beat onto the perspective track
			float depth = -155.55556f * b + 165.55556f;
			// Same projection with no sideways offset, so this lane stays at X=240.
			universalDrawPos.X = 0.0f / depth + 240.0f;
			universalDrawPos.Y = 400.0f - (-61250.0f * b + 58110.0f) / depth;
			float d = 1.0f - ((depth - 1.0f) * 1.010101f / depth - 0.9090909f) / 0.101010084f;
			
			float perspective = Math.max(0.0f, Math.min(1.0f, (d - 0.17f) / 0.25f));
			
			if (GameSaveData.EffectsDetail < 2 && perspective < 0.2f) {
				continue;
			}
			
			longColor.A = colorA * perspective;
			longColor.R = colorR * perspective;
			longColor.G = colorG * perspective;
			longColor.B = colorB * perspective;
			
			viewport.Draw(universalDrawPos.X, universalDrawPos.Y
					, longColor.R, longColor.G, longColor.B, longColor.A
					, 0, greenLongPointCenter.X, greenLongPointCenter.Y, d);
		}
	}
	
	public void DrawRedLong(ViewPort viewport, float beat, float toBeat
			, float colorR, float colorG, float colorB, float colorA) {

		if (Math.abs(beat - toBeat) < longStepLv[GameSaveData.EffectsDetail]) {
			return;		
		}
		
		viewport.BindTexture(redLongPointTexture, null, ViewPort.SpriteEffects.None);
				
		for (float b = beat; b <= toBeat; b += longStepLv[GameSaveData.EffectsDetail]) {
			// project the beat onto the perspective track
			float depth = -155.55556f * b + 165.55556f;
			// Right-hand offset: at b=1, X = 140+240 = 380.
			universalDrawPos.X = 1400.0f / depth + 240.0f;
			universalDrawPos.Y = 400.0f - (-61250.0f * b + 58110.0f) / depth;
			float d = 1.0f - ((depth - 1.0f) * 1.010101f / depth - 0.9090909f) / 0.101010084f;
			
			float perspective = Math.max(0.0f, Math.min(1.0f, (d - 0.17f) / 0.25f));
			
			if (GameSaveData.EffectsDetail < 2 && perspective < 0.2f) {
				continue;
			}
			
			longColor.A = colorA * perspective;
			longColor.R = colorR * perspective;
			longColor.G = colorG * perspective;
			longColor.B = colorB * perspective;
			
			viewport.Draw(universalDrawPos.X, universalDrawPos.Y
					, longColor.R, longColor.G, longColor.B, longColor.A
					, 0, redLongPointCenter.X, redLongPointCenter.Y, d);
		}
	}
	
	@Override
	public void UnloadContent() {
		
	}
	
	enum GameState {
		JustBegin,
		Begin,
		PlayJustBegin,
		WaitForMusic,
		MusicPlaying
	}
}
