package com.qualatia.musichero.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.GameGlobal.GameScreens;
import com.qualatia.musichero.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7 and 8: song select, then a chart played by taps timed on its notes. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void aChartPlayedThroughEndsOnTheScoreScreen() {
		GameHost host = Player.toSongSelect();
		Player.selectTrack(host, 0);
		Player.selectDifficulty(host, 0);
		InGameScreen game = Player.play(host);
		Player.hit(host, game, 0, 0, 0, 1f);
		System.out.println("perfect " + game.perfectCount + " score " + game.score + " combo " + game.comboCount + " hp " + game.hp);
		Player.hit(host, game, 1, 0, 0.5f, 1f);
		System.out.println("perfect " + game.perfectCount + " score " + game.score + " combo " + game.comboCount + " hp " + game.hp);
		Player.hit(host, game, 2, 1, 0, 1f);
		Player.hold(host, game, 0, 1, 0.5f, 2, 0);
		System.out.println("perfect " + game.perfectCount + " score " + game.score + " combo " + game.comboCount + " hp " + game.hp + " miss " + game.missCount);
		assertTrue(host.runUntil(GameScreens.ScoreScreen, 20000));
	}
}
