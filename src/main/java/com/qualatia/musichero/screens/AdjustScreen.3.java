package com.qualatia.musichero.screens;
import android.media.MediaPlayer;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Color;
import com.qualatia.musichero.graphics.Rect;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.objects.BillboardParticle;
import com.qualatia.musichero.objects.GameSaveData;
import com.qualatia.musichero.objects.PopupObject;
import com.qualatia.musichero.objects.RotateSpotLight;
import com.qualatia.musichero.objects.RyuuseiObject;
import com.qualatia.musichero.objects.ZoomingPic;
import java.util.List;
import java.util.Random;

public class AdjustScreen extends GameScreen implements Screen {

	enum GameState {
		JustBegin, Begin, PlayJustBegin, WaitForMusic, MusicPlaying
	}

	Game game;

	OrthographicCamera camera;

	Color backColor;
	Color blackHoleColor;

	float turnAlpha;
	float turnAlphaV;

	Random ran;

	float tapRedGlowTemperature;
	float tapGreenGlowTemperature;
	float tapBlueGlowTemperature;

	List<ZoomingPic> rings;

	PopupObject popupResult;

	boolean createFullParticles;
	int heatLV1Count;
	int heatLV2Count;
	int heatLV3Count;

	List<BillboardParticle> particles;
	List<BillboardParticle> dotParticles;
	List<RyuuseiObject> ryuuseiParticles;

	RotateSpotLight whiteSpotLight;

	Rect lRect;
	Rect mRect;
	Rect rRect;

	MediaPlayer mMediaPlayer;

	double screenBeginTime;
	double gameBeginTime;
	double userFixTime;

	double musicOffsetTime;
	double musicBeginTime;
	double gamePlayingTime;
	double musicPlayingTime;
	double realMusicPlayingTime;
	double musicRefixTime;
	double musicRefixCountTime;
	double musicFixedTime;

	double musicTotalTime;

	float offsetV;
	float offsetOffset;

	boolean musicPause;

	double lastSyncResult;

	float heatTransAlpha;

	GameState gameState;

	GameTime gameTime;

	boolean enableInput;
	boolean lTouching;
	boolean mTouching;
	boolean rTouching;
	boolean plusTouching;
	boolean minusTouching;

	boolean lTouching_old;
	boolean mTouching_old;
	boolean rTouching_old;
	boolean plusTouching_old;
	boolean minusTouching_old;

	boolean isTouching;

	int comboCount;
	Vector3 touchLocation;

	boolean enableMediaPlayer;

	float ryuuseiProbability;

	boolean quit;

	boolean lPush;

	boolean mPush;

	boolean rPush;

	Vector2 timeButtonMinPos;
	Vector2 timeButtonMaxPos;

	private void DoInput(GameTime gameTime) {
		int count = 4;

		lTouching = false;
		mTouching = false;
		rTouching = false;
		plusTouching = false;
		minusTouching = false;

		// Up to four simultaneous pointers are checked.
		for (int i = 0; i < count; ++i) {
			if (Gdx.input.isTouched(i)) {
				if (!isTouching) {
					isTouching = true;
				}

				camera.unproject(touchLocation
						.set((float) (Gdx.input.getX(i)),
								(float) (Gdx.input.getY(i)), (float) (0)));

				// flip Y so the origin is at the bottom of the 800-high screen
				touchLocation.set(touchLocation.x, 800.0f
						- touchLocation.y, 0);

				if (lRect.Contains(touchLocation)) {
					lTouching = true;
				}

				if (mRect.Contains(touchLocation)) {
					mTouching = true;
				}

				if (rRect.Contains(touchLocation)) {
					rTouching = true;
				}

				// The bottom 100 units hold the timing strip, with plus on the left and minus on
				// the right.
				if (touchLocation.y < 100) {
					if (touchLocation.x > timeButtonMaxPos.X
							&& touchLocation.x < timeButtonMinPos.X) {
						// Inside the strip, x maps linearly to TimeAdjust, from 100 at
						// timeButtonMaxPos.X down to -100 at timeButtonMinPos.X; the midpoint
						// gives 0. userFixTime is TimeAdjust / 100 seconds, so it ranges over
						// ±1.00 s.
						GameSaveData.TimeAdjust = 100 - (int) ((touchLocation.x - timeButtonMaxPos.X)
								/ (timeButtonMinPos.X - timeButtonMaxPos.X) * 200);
						userFixTime = GameSaveData.TimeAdjust * 0.01;
					} else if (touchLocation.x < timeButtonMaxPos.X) {
						plusTouching = true;
					} else if (touchLocation.x > timeButtonMinPos.X) {
						minusTouching = true;
					}
				}
			}
		}
		// Push flags fire only on the frame a touch starts, by comparing with the previous frame's
		// state, which is saved at the end of this method.
		if (lTouching && !lTouching_old) {
			lPush = true;
		}
		if (mTouching && !mTouching_old) {
			mPush = true;
		}
		if (rTouching && !rTouching_old) {
			rPush = true;
		}
		if (plusTouching && !plusTouching_old) {
			// Each new press of plus or minus moves TimeAdjust by one step (0.01 s), clamped to
			// [-100, 100].
			GameSaveData.TimeAdjust = Math.min(100,
					GameSaveData.TimeAdjust + 1);
			userFixTime = GameSaveData.TimeAdjust * 0.01;
		}
		if (minusTouching && !minusTouching_old) {
			GameSaveData.TimeAdjust = Math.max(-100,
					GameSaveData.TimeAdjust - 1);
			userFixTime = GameSaveData.TimeAdjust * 0.01;
		}

		lTouching_old = lTouching;
		mTouching_old = mTouching;
		rTouching_old = rTouching;
		plusTouching_old = plusTouching;
		minusTouching_old = minusTouching;
	}

	public void PlayGame(GameTime gameTime) {
		musicPause = false;
		if (enableMediaPlayer) {
			mMediaPlayer.start();
			mMediaPlayer.setVolume(GameSaveData.MusicVolume,
					GameSaveData.MusicVolume);
		}
	}

	public void PauseGame(GameTime gameTime) {
		mMediaPlayer.pause();
		musicPause = true;
	}

	public void UpdateLogic() {
		super.Update(gameTime);

		// While quitting, only the main player is resumed, and all other updates are skipped.
		if (quit) {
			if (GameGlobal.mainMediaPlayer != null) {
				GameGlobal.mainMediaPlayer.start();
			}
			return;
		}

		if (gameState == GameState.JustBegin) {
			realMusicPlayingTime = 0;
			screenBeginTime = gameTime.TotalTime;
			gameState = GameState.Begin;
		} else if (gameState == GameState.Begin) {
			if (gameTime.TotalTime - screenBeginTime >= gameBeginTime) {
				gamePlayingTime = gameTime.TotalTime;

				// The player is started and then paused at once. It stays paused through
				// WaitForMusic until PlayGame starts it after musicOffsetTime.
				mMediaPlayer.start();
				mMediaPlayer.pause();

				gameState = GameState.WaitForMusic;
			}
		} else if (gameState == GameState.WaitForMusic) {
			offsetOffset = offsetV
					* (float) (gameTime.TotalTime
							+ (double) (mMediaPlayer.getCurrentPosition() / 1000) - gamePlayingTime);
			// getCurrentPosition() is in milliseconds. Here /1000 is integer division, so only
			// whole seconds count, unlike the float division below.
			if ((gameTime.TotalTime - gamePlayingTime)
					+ (double) (mMediaPlayer.getCurrentPosition() / 1000) >= musicOffsetTime) {
				PlayGame(gameTime);
				musicBeginTime = gameTime.TotalTime;

				musicPlayingTime = 0;
				musicFixedTime = 0;
				musicRefixCountTime = 0;
				lastSyncResult = mMediaPlayer.getCurrentPosition() / 1000.0f;
				realMusicPlayingTime = lastSyncResult;

				offsetOffset = offsetV
						* (float) (gameTime.TotalTime
								+ (double) (mMediaPlayer.getCurrentPosition() / 1000.0f) - gamePlayingTime);
				gameState = GameState.MusicPlaying;
			}
		} else if (gameState == GameState.MusicPlaying) {
			musicRefixCountTime = musicRefixCountTime + gameTime.ElapsedTime;

			// Subtracting rather than zeroing keeps the overshoot for the next refix period.
			if (musicRefixCountTime > musicRefixTime) {
				musicRefixCountTime = musicRefixCountTime - musicRefixTime;
			} else {
				if (musicPause) {
					musicFixedTime = musicFixedTime + gameTime.ElapsedTime;
				}
			}
		}
		musicPlayingTime = mMediaPlayer.getCurrentPosition() / 1000.0f;

		// the player position updates coarsely, so interpolate between identical readings
		if (!musicPause) {
			if (musicPlayingTime == lastSyncResult) {
				realMusicPlayingTime = realMusicPlayingTime
						+ gameTime.ElapsedTime;
			} else {
				realMusicPlayingTime = musicPlayingTime;
			}
		}
		lastSyncResult = musicPlayingTime;

		// Leave one second after the track ends, shifted by the user's offset. For example, with a
		// 120 s track and userFixTime 0.5, this happens once the interpolated time passes 120.5 s.
		if (realMusicPlayingTime + userFixTime > musicTotalTime + 1) {
			GameGlobal.gameScreen = GameGlobal.GameScreens.OptionScreen;
			if (GameGlobal.optionScreen != null) {
				game.setScreen(GameGlobal.optionScreen);

				// Only a reused option screen disposes this one.
				dispose();
			} else {
				game.setScreen(new OptionScreen(game));
			}
			return;
		}
		// Glows decay at about 0.663 per second, so a full glow of 1 fades to 0 in roughly 1.5 s.
		tapBlueGlowTemperature = Math.max(0, tapBlueGlowTemperature
				- (float) gameTime.ElapsedTime * 0.6629834f);

		tapGreenGlowTemperature = Math
				.max(0, tapGreenGlowTemperature
						- (float) gameTime.ElapsedTime * 0.6629834f);
		tapRedGlowTemperature = Math
				.max(0, tapRedGlowTemperature
						- 0.6629834f * (float) gameTime.ElapsedTime);

		{
			// Removing in place and stepping i back keeps the next element from being skipped.
			for (int i = 0; i < rings.size(); ++i) {
				ZoomingPic ring = rings.get(i);
				ring.Update(gameTime);
				if (ring.Alpha <= 0) {
					rings.remove(i);
					--i;
				}
			}
		}

		popupResult.Update(gameTime);

		backColor.B = backColor.G = backColor.R = backColor.A = TransitionAlpha;
		blackHoleColor.B = blackHoleColor.G = blackHoleColor.R = blackHoleColor.A = (1.0f - heatTransAlpha);

		{
			whiteSpotLight.Update(gameTime);

			turnAlpha += turnAlphaV * (float) gameTime.ElapsedTime;
			turnAlpha = Math.min(turnAlpha, 1.0f);
			turnAlpha = Math.max(turnAlpha, 0.0f);
		}

		BillboardParticle[] particlesArray = particles
				.toArray(new BillboardParticle[particles.size()]);
		for (int i = 0; i < particles.size(); ++i) {
			BillboardParticle down = particles.get(i);
			down.Update(gameTime);
			if (down.LifeTime <= 0) {
				particles.remove(i);
				--i;
			}
		}
		for (int i = 0; i < ryuuseiParticles.size(); ++i) {
			RyuuseiObject down = ryuuseiParticles.get(i);
			down.Update(gameTime);
			if (down.LifeTime <= 0) {
				ryuuseiParticles.remove(i);
				--i;
			}
		}
		for (int i = 0; i < dotParticles.size(); ++i) {
			BillboardParticle down = dotParticles.get(i);
			down.Update(gameTime);
			if (down.LifeTime <= 0) {
				dotParticles.remove(i);
				--i;
			}
		}

		// Meteor chance ramps with combo: 0.02 to 0.03 between LV1 and LV2, and 0.03 to 0.05 up to
		// LV3. For example, with LV1 = 10, LV2 = 20 and combo 15, the chance is 0.025. At exactly
		// LV1 nothing here changes it. The heat overlay fades in over 0.5 s.
		if (comboCount >= heatLV3Count) {
			ryuuseiProbability = (float) 0.05;
			if (createFullParticles) {
				createFullParticles = false;
				CreateFullStripParticles();
			}
			if (heatTransAlpha < 1.0f) {
				heatTransAlpha += (float) gameTime.ElapsedTime * 2.0f;
				if (heatTransAlpha > 1.0f) {
					heatTransAlpha = 1.0f;
				}
			}
		} else if (comboCount > heatLV2Count) {
			ryuuseiProbability = (float) (comboCount - heatLV2Count)
					/ (heatLV3Count - heatLV2Count) * 0.02f + 0.03f;
		} else if (comboCount > heatLV1Count) {
			ryuuseiProbability = (float) (comboCount - heatLV1Count)
					/ (heatLV2Count - heatLV1Count) * 0.01f + 0.02f;
		}
		// Dropping below LV1 re-arms createFullParticles, so the full strip burst fires once each
		// time LV3 is reached.
		if (comboCount < heatLV1Count) {
			ryuuseiProbability = 0;
			createFullParticles = true;
			if (heatTransAlpha > 0.0f) {
				heatTransAlpha -= (float) gameTime.ElapsedTime * 2.0f;
				if (heatTransAlpha < 0.0f) {
					heatTransAlpha = 0.0f;
				}
			}
		}

		if (GameSaveData.EffectsDetail >= 0)
			if (ran.nextDouble() > 1.0f - ryuuseiProbability) {
				RyuuseiObject ryuusei = new RyuuseiObject();
				ryuusei.LifeTime = 16 + ran.nextDouble() * 4;
				ryuusei.Length = (float) ran.nextDouble() * 15000f + 15000f;
				ryuusei.OriginalPos = new com.qualatia.musichero.graphics.Vector3(
						0.0f, 58110.0f, 165.55556f);

				// Just under half of the meteors head left.
				if (ran.nextDouble() < 0.99 / 2) {
					ryuusei.TargetPos = new com.qualatia.musichero.graphics.Vector3(
							-2000f - (float) ran.nextDouble() * 5000f,
							(float) ran.nextDouble() * 8500.0f - 3140f, 10f);
				} else {
					ryuusei.TargetPos = new com.qualatia.musichero.graphics.Vector3(
							(float) ran.nextDouble() * 5000f + 2000f,
							(float) ran.nextDouble() * 8500.0f - 3140f, 10f);
				}

				ryuusei.Velocity = (float) (5000);
				ryuusei.ColorH = ran.nextFloat() * 360;
				ryuuseiParticles.add(ryuusei);
			}

		// Push flags last a single frame: they are cleared here, set in DoInput, and read by
		// Judge.
		lPush = false;
		mPush = false;
		rPush = false;

		if (enableInput) {
			DoInput(gameTime);
		}

		if (lTouching) {
			tapBlueGlowTemperature = 1.0f;
		}

		if (mTouching) {
			tapGreenGlowTemperature = 1.0f;
		}

		if (rTouching) {
			tapRedGlowTemperature = 1.0f;
		}

		Judge(gameTime);
	}

}
