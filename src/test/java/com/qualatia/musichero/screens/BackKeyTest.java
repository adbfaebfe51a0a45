/*
 * Walks the menu screens with Back. From options and help it returns to the main menu. On song
 * select it is ignored while GameGlobal.musicReading is set and returns to the menu once that is
 * cleared. On the main menu it finishes the activity.
 */
package com.qualatia.musichero.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.GameGlobal.GameScreens;
import com.qualatia.musichero.host.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Back key on the menu screens, and swallowed while a song is decoded; on the other
 * screens it is tested with the rest of each screen (PlayTest, AdjustTest, LocalSongTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
	@After
	public void closeApp() {
		GameHost.closeApp();
	}

	@Test
	public void backLeadsEachScreenBackAndExitsFromTheMenu() {
		GameHost host = Player.toOptions();
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameScreens.MainMenuScreen, GameGlobal.gameScreen);
		assertTrue(GameGlobal.game.getScreen() == GameGlobal.mainMenuScreen);

		host.tap(440, 40);
		assertEquals(GameScreens.HelpScreen, GameGlobal.gameScreen);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameScreens.MainMenuScreen, GameGlobal.gameScreen);

		Player.tapMenu(host, 0);
		assertTrue(host.runUntil(() -> GameGlobal.selectMusicScreen.gameState == SelectMusicScreen.GameState.StandBy, 10000));
		// musicReading is set by hand to mimic a song being decoded. It must be cleared before the
		// next Back, or that press would be swallowed too.
		GameGlobal.musicReading = true;
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameScreens.SelectMusicScreen, GameGlobal.gameScreen);
		GameGlobal.musicReading = false;

		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameScreens.MainMenuScreen, GameGlobal.gameScreen);
		assertTrue(GameGlobal.game.getScreen() == GameGlobal.mainMenuScreen);
		// Arriving at the menu does not finish the activity; only a Back pressed while already on
		// it does.
		assertFalse(host.activity.isFinishing());
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.activity.isFinishing());
	}
}
