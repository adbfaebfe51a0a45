/*
 * Launches the game and checks two things. First, that the loading screen gives way to the main
 * menu with its music playing. Second, that settings and scores written by SaveSaveData come back
 * after the activity is destroyed and launched again. Each test ends with closeApp, because the
 * values checked here live in static fields of GameGlobal and GameSaveData.
 */
package com.qualatia.musichero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.qualatia.musichero.host.GameHost;
import com.qualatia.musichero.objects.GameSaveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, and the saved data that the next start reads back. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void closeApp() {
		GameHost.closeApp();
	}

	@Test
	public void loadingScreenGivesWayToTheMainMenuWithItsMusic() {
		GameHost host = GameHost.launch();
		host.frame();
		assertEquals(GameGlobal.GameScreens.LoadingScreen, GameGlobal.gameScreen);
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.loadingView).getVisibility());

		assertTrue(host.runUntil(GameGlobal.GameScreens.MainMenuScreen, 15000));
		// A few more frames let the menu hide the loading view and start its music before either
		// is checked.
		host.frames(5);
		assertEquals(View.GONE, host.activity.findViewById(R.id.loadingView).getVisibility());
		assertNotNull(GameGlobal.mainMediaPlayer);
		assertTrue(GameGlobal.mainMediaPlayer.isPlaying());
	}

	@Test
	public void firstLaunchHasDefaultsAndTheNextLaunchReadsWhatWasSaved() {
		GameHost host = GameHost.launch();
		assertEquals(1f, GameSaveData.SoundVolume, 0);
		assertEquals(1f, GameSaveData.MusicVolume, 0);
		assertFalse(GameSaveData.VibrateOn);
		assertEquals(2, GameSaveData.EffectsDetail);
		assertArrayEquals(new int[4], GameSaveData.score);

		GameSaveData.SoundVolume = 0.25f;
		GameSaveData.MusicVolume = 0.5f;
		GameSaveData.VibrateOn = true;
		GameSaveData.EffectsDetail = 0;
		GameSaveData.TimeAdjust = -30;
		GameSaveData.score[2] = 1234;
		GameSaveData.hardScore[1] = 99;
		host.activity.SaveSaveData();
		host.controller.pause().stop().destroy();

		// Sound volume, music volume and time adjust are overwritten before the relaunch, so the
		// checks below see values restored from storage rather than values left in the static
		// fields.
		GameSaveData.SoundVolume = GameSaveData.MusicVolume = 0;
		GameSaveData.TimeAdjust = 0;
		GameHost.launch();
		assertEquals(0.25f, GameSaveData.SoundVolume, 0);
		assertEquals(0.5f, GameSaveData.MusicVolume, 0);
		assertTrue(GameSaveData.VibrateOn);
		assertEquals(0, GameSaveData.EffectsDetail);
		assertEquals(-30, GameSaveData.TimeAdjust);
		assertEquals(1234, GameSaveData.score[2]);
		assertEquals(99, GameSaveData.hardScore[1]);
	}
}
