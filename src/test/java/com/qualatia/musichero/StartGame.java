package com.qualatia.musichero;

import static org.junit.Assert.assertTrue;

import com.qualatia.musichero.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as the README runs it: launches the game and draws frames until the main menu shows,
 * printing each screen the game enters.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		GameHost host = GameHost.launch();
		assertTrue(host.runUntil(GameGlobal.GameScreens.MainMenuScreen, 15000));
		host.run(1000);
	}
}
