/*
 * Drives the main menu as a player would: each test launches the game to an idle menu through
 * Player.toMainMenu, taps an item where menuTexts draws it, and checks both GameGlobal.gameScreen
 * and the screen libGDX shows. The rate and more-games items are checked through the Intents
 * Robolectric records instead of leaving the app.
 */
package com.qualatia.musichero.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.doodlemobile.gamecenter.MoreGamesActivity;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.GameGlobal.GameScreens;
import com.qualatia.musichero.host.GameHost;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The main menu's controls, tapped where the menu draws them, and the help page. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@After
	public void closeApp() {
		// Destroys the activity launched in start, so the game's static state begins afresh in the
		// next test.
		GameHost.closeApp();
	}

	GameHost host;

	@Before
	public void start() {
		host = Player.toMainMenu();
	}

	@Test
	public void playOpensSongSelect() {
		Player.tapMenu(host, 0);
		// gameScreen switches during the tap itself; the shown screen is checked only after
		// host.run(500), which draws 31 frames (500 / 16, truncated).
		assertEquals(GameScreens.SelectMusicScreen, GameGlobal.gameScreen);
		host.run(500);
		assertTrue(GameGlobal.game.getScreen() instanceof SelectMusicScreen);
	}

	@Test
	public void optionsOpensTheOptions() {
		Player.tapMenu(host, 1);
		assertEquals(GameScreens.OptionScreen, GameGlobal.gameScreen);
		assertTrue(GameGlobal.game.getScreen() instanceof OptionScreen);
	}

	@Test
	public void helpIconOpensTheHelpPageAndATapReturnsToTheMenu() {
		// The help icon sits near the top-right corner of the 480x800 surface.
		host.tap(440, 40);
		assertEquals(GameScreens.HelpScreen, GameGlobal.gameScreen);
		HelpScreen help = GameGlobal.helpScreen;
		assertTrue(GameGlobal.game.getScreen() == help);
		// The return tap is sent only once the page has reached Standby, within ten seconds of
		// frames.
		assertTrue(host.runUntil(() -> help.gameState == HelpScreen.GameState.Standby, 10000));
		ShadowLog.clear();
		host.tap(240, 400);
		// The frame that leaves draws nothing with the disposed page.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MH"))
			assertFalse(item.msg, item.msg.contains("Exception"));
		assertEquals(GameScreens.MainMenuScreen, GameGlobal.gameScreen);
		assertTrue(GameGlobal.game.getScreen() == GameGlobal.mainMenuScreen);
		// Tapping options afterwards shows the menu answers taps again after the help page.
		Player.tapMenu(host, 1);
		assertEquals(GameScreens.OptionScreen, GameGlobal.gameScreen);
	}

	@Test
	public void rateAsksForTheMarketPageOrShowsAToast() {
		Player.tapMenu(host, 3);
		Intent market = Shadows.shadowOf(host.activity).getNextStartedActivity();
		assertEquals("market://details?id=com.qualatia.musichero", market.getDataString());

		// With this set, Robolectric throws ActivityNotFoundException for Intents no known
		// activity handles, so the second tap takes the toast path.
		Shadows.shadowOf(host.activity.getApplication()).checkActivities(true);
		host.run(200);
		Player.tapMenu(host, 3);
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreOpensTheMoreGamesPageAndBackReturns() {
		Player.tapMenu(host, 2);
		Intent more = Shadows.shadowOf(host.activity).getNextStartedActivity();
		assertEquals(MoreGamesActivity.class.getName(), more.getComponent().getClassName());
		// Robolectric only records the Intent, so the page is built from it here.
		MoreGamesActivity page = Robolectric.buildActivity(MoreGamesActivity.class, more).setup().get();
		page.onBackPressed();
		assertTrue(page.isFinishing());
		assertEquals(GameScreens.MainMenuScreen, GameGlobal.gameScreen);
	}
}
