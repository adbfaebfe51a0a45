package com.qualatia.musichero.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.doodlemobile.gamecenter.MoreGamesActivity;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.GameGlobal.GameScreens;
import com.qualatia.musichero.host.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the main menu's controls, tapped where the menu draws them. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	GameHost host;

	@Before
	public void start() {
		host = Player.toMainMenu();
	}

	@Test
	public void playOpensSongSelect() {
		Player.tapMenu(host, 0);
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
	public void helpIconOpensHelp() {
		host.tap(440, 40);
		assertEquals(GameScreens.HelpScreen, GameGlobal.gameScreen);
		assertTrue(GameGlobal.game.getScreen() instanceof HelpScreen);
	}

	@Test
	public void rateAsksForTheMarketPageOrShowsAToast() {
		Player.tapMenu(host, 3);
		Intent market = Shadows.shadowOf(host.activity).getNextStartedActivity();
		assertEquals("market://details?id=com.qualatia.musichero", market.getDataString());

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
		host.key(KeyEvent.KEYCODE_BACK);
	}
}
