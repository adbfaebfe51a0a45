/*
 * Reaches the time-adjust screen by tapping the TV on the options screen and waits for its
 * practice music. It then taps and drags along the offset strip, checking GameSaveData.TimeAdjust
 * after each move. Finally it leaves with Back and relaunches to show that the last value was
 * saved.
 */
package com.qualatia.musichero.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.GameGlobal.GameScreens;
import com.qualatia.musichero.host.GameHost;
import com.qualatia.musichero.objects.GameSaveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Time adjust, from the options' TV, with its practice chart and its offset strip. */
@RunWith(RobolectricTestRunner.class)
public class AdjustTest {
	@After
	public void closeApp() {
		GameHost.closeApp();
	}

	static final float STRIP_Y = 50;

	@Test
	public void practiceTapsAreJudgedAndTheStripSetsTheSavedOffset() {
		GameSaveData.TimeAdjust = 0;
		GameHost host = Player.toOptions();
		host.tap(GameGlobal.optionScreen.tvObject.Pos.X, GameGlobal.optionScreen.tvObject.Pos.Y);
		assertEquals(GameScreens.AdjustScreen, GameGlobal.gameScreen);
		AdjustScreen adjust = GameGlobal.adjustScreen;
		assertEquals(AdjustScreen.class, GameGlobal.game.getScreen().getClass());
		assertTrue(host.runUntil(() -> adjust.gameState == AdjustScreen.GameState.MusicPlaying, 10000));
		assertTrue(adjust.mMediaPlayer.isPlaying());

		Player.hit(host, adjust, 0, 0, 0);
		Player.hit(host, adjust, 1, 0, 0.5f);
		assertEquals(2, adjust.coolCount);
		assertEquals(2, adjust.comboCount);

		// From 0, a tap at 30 raises the value by one to 1, and each of the two taps at 450 lowers
		// it by one, ending at -1.
		host.tap(30, STRIP_Y);
		assertEquals(1, GameSaveData.TimeAdjust);
		host.tap(450, STRIP_Y);
		host.tap(450, STRIP_Y);
		assertEquals(-1, GameSaveData.TimeAdjust);
		host.press(156, STRIP_Y);
		host.frames(2);
		assertEquals(50, GameSaveData.TimeAdjust);
		// Pressing at 156 sets 50, and dragging to 336 then releasing sets -50. userFixTime
		// follows as TimeAdjust / 100 seconds, so -50 gives -0.5.
		host.drag(0, 336, STRIP_Y);
		host.frames(2);
		host.release(336, STRIP_Y);
		host.frames(2);
		assertEquals(-50, GameSaveData.TimeAdjust);
		assertEquals(-0.5, adjust.userFixTime, 1e-9);
		host.tap(66, STRIP_Y);
		host.tap(30, STRIP_Y);
		assertEquals(100, GameSaveData.TimeAdjust);
		// After taps at 66 and 30 the value stands at 100; a tap at 190 then sets 31, the value
		// that must survive the relaunch.
		host.tap(190, STRIP_Y);
		assertEquals(31, GameSaveData.TimeAdjust);

		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameScreens.OptionScreen, GameGlobal.gameScreen);
		assertEquals(OptionScreen.class, GameGlobal.game.getScreen().getClass());
		host.controller.pause().stop().destroy();
		GameSaveData.TimeAdjust = 0;
		GameHost.launch();
		assertEquals(31, GameSaveData.TimeAdjust);
	}
}
