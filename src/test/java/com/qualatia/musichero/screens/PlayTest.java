/*
 * Plays charts from the main menu: Player taps a track and difficulty where song select draws
 * them, starts play, and times lane taps to where Player.position puts a note, 1 being the judge
 * line. The tests read InGameScreen's counters, hp and score directly, let the song end or hp
 * empty to reach ScoreScreen, and check bests in GameSaveData and the MHGameSaveData preferences.
 */
package com.qualatia.musichero.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.GameGlobal.GameScreens;
import com.qualatia.musichero.host.GameHost;
import com.qualatia.musichero.objects.GameSaveData;
import com.qualatia.musichero.objects.GameStaticContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Song select, play, pause and the score screen, from the start; and how bests are kept. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@After
	public void closeApp() {
		GameHost.closeApp();
	}

	/** Lets the song's end, or an empty HP bar, open the score screen. */
	static ScoreScreen toScoreScreen(GameHost host) {
		// Allows up to 20 s of frames for the song to end or fail, then waits for Standby so the
		// score screen's buttons answer taps.
		assertTrue(host.runUntil(GameScreens.ScoreScreen, 20000));
		ScoreScreen score = (ScoreScreen) GameGlobal.game.getScreen();
		assertTrue(host.runUntil(() -> score.gameState == ScoreScreen.GameState.Standby, 5000));
		return score;
	}

	@Test
	public void selectedChartIsJudgedAndItsBestScoreIsKept() {
		GameHost host = Player.toSongSelect();
		SelectMusicScreen select = GameGlobal.selectMusicScreen;
		// Track 1 is tapped at y labelPos + 75 (labelPos + 20 + 1 * 55), and difficulty 1 at
		// stdPosX, y 622.
		Player.selectTrack(host, 1);
		Player.selectDifficulty(host, 1);
		assertEquals(1, select.selectedTrackID);
		assertEquals(1, GameStaticContent.currentDifficulty);
		// "--" is shown while this chart has no best.
		assertEquals("--", select.score[1]);

		InGameScreen game = Player.play(host);
		assertEquals("mhn/me_duele.mhn", game.mhnPath);
		assertTrue(game.mMediaPlayer.isPlaying());
		// Starting the song silences the menu music.
		assertTrue(!GameGlobal.mainMediaPlayer.isPlaying());

		// Each hit waits until the next frame will put the note at the judge line, then presses
		// and releases that lane at y 650.
		Player.hit(host, game, 0, 0, 0, 1f);
		Player.hit(host, game, 1, 0, 0.5f, 1f);
		assertEquals(2, game.perfectCount);
		assertEquals(2, game.comboCount);
		// Two perfects leave hp at 412; the miss below costs 12, leaving 400.
		assertEquals(412f, game.hp, 0);
		int scoreBefore = game.score;
		assertTrue(scoreBefore > 0);

		// The right lane's note at bar 0 passes untouched: a miss ends the combo.
		Player.waitFor(host, game, 0, 0.75f, 1.03f);
		// waitFor stops one frame short of 1.03, just past the line; this frame carries the note
		// there so the miss is counted.
		host.frame();
		assertEquals(1, game.missCount);
		assertEquals(0, game.comboCount);
		assertEquals(400f, game.hp, 0);

		Player.hit(host, game, 2, 1, 0, 1f);
		Player.hit(host, game, 0, 1, 0.25f, 1f);
		assertEquals(2, game.comboCount);
		// A long note in the left lane, held from its start to its end, earns its hold bonus.
		Player.waitFor(host, game, 1, 0.5f, 1f);
		// Finger 0 is put down and held at lane 0's x of 60; the head is judged perfect at once,
		// the fifth.
		host.press(0, Player.LANE_X[0], Player.LANE_Y);
		host.frame();
		assertEquals(5, game.perfectCount);
		int afterStart = game.score;
		// Just before the long note's end, at 0.99, the bonus is pending in blueExtraHoldScore.
		Player.waitFor(host, game, 2, 0, 0.99f);
		int held = game.blueExtraHoldScore;
		assertTrue(held > 0);
		// Carried past the end at 1.01 and released, the bonus is folded into score and its
		// counter reset to 0.
		Player.waitFor(host, game, 2, 0, 1.01f);
		host.frame();
		host.release(0, Player.LANE_X[0], Player.LANE_Y);
		assertEquals(0, game.blueExtraHoldScore);
		assertTrue(game.score - afterStart >= held + 30);

		ScoreScreen result = toScoreScreen(host);
		// The shown result is ten times score plus the three pending hold bonuses; a score of 1234
		// with none pending shows 12340.
		int best = (game.score + game.blueExtraHoldScore + game.greenExtraHoldScore + game.redExtraHoldScore) * 10;
		assertEquals(best, result.score);
		assertTrue(result.gameClear);
		// score[] holds the standard difficulty's bests per track, apart from hardScore[].
		assertEquals(best, GameSaveData.score[1]);

		host.tap(400, 750);
		assertTrue(host.runUntil(GameScreens.SelectMusicScreen, 3000));
		host.frames(3);
		assertEquals(select.ScoreWithDot(best), GameGlobal.selectMusicScreen.score[1]);

		// The activity is destroyed and the static best zeroed, so the relaunched song select can
		// only show the best by reading it from storage.
		host.controller.pause().stop().destroy();
		GameSaveData.score[1] = 0;
		GameHost next = Player.toSongSelect();
		Player.selectDifficulty(next, 1);
		assertEquals(select.ScoreWithDot(best), GameGlobal.selectMusicScreen.score[1]);
	}

	@Test
	public void emptyHpFailsTheSong() {
		GameHost host = Player.toSongSelect();
		Player.selectTrack(host, 0);
		InGameScreen game = Player.play(host);
		// At 12 hp a single miss, the note at bar 0 passing untouched, empties the bar.
		game.hp = 12;
		Player.waitFor(host, game, 0, 0, 1.03f);
		host.frames(3);
		assertEquals(0f, game.hp, 0);
		ScoreScreen result = toScoreScreen(host);
		assertFalse(result.gameClear);
	}

	@Test
	public void pauseByButtonBackOrBackgroundThenResumeRestartOrSelect() {
		GameHost host = Player.toSongSelect();
		Player.selectTrack(host, 0);
		InGameScreen game = Player.play(host);
		// (27, 84) is the pause button; the pause menu's resume, restart and select items are
		// tapped at y 400, 470 and 540 after 300 ms of frames.
		host.tap(27, 84);
		assertEquals(GameScreens.PauseScreen, GameGlobal.gameScreen);
		assertFalse(game.mMediaPlayer.isPlaying());
		host.run(300);
		host.tap(240, 400);
		assertTrue(host.runUntil(GameScreens.InGameScreen, 2000));
		// Resuming returns to the same InGameScreen, with its music playing again.
		assertSame(game, GameGlobal.game.getScreen());
		assertTrue(game.mMediaPlayer.isPlaying());

		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameScreens.PauseScreen, GameGlobal.gameScreen);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameScreens.InGameScreen, GameGlobal.gameScreen);
		assertTrue(game.mMediaPlayer.isPlaying());

		// Sending the activity to the background also pauses the game.
		host.controller.pause();
		assertEquals(GameScreens.PauseScreen, GameGlobal.gameScreen);
		host.controller.resume();
		host.run(300);
		host.tap(240, 470);
		assertTrue(host.runUntil(GameScreens.InGameScreen, 2000));
		// Restart keeps the instance but sets it back to JustBegin until the music plays again.
		assertEquals(InGameScreen.GameState.JustBegin, game.gameState);
		assertTrue(host.runUntil(() -> game.gameState == InGameScreen.GameState.MusicPlaying, 10000));

		host.tap(27, 84);
		host.run(300);
		host.tap(240, 540);
		assertTrue(host.runUntil(GameScreens.SelectMusicScreen, 2000));
		assertSame(GameGlobal.selectMusicScreen, GameGlobal.game.getScreen());
		assertTrue(GameGlobal.mainMediaPlayer.isPlaying());
	}

	@Test
	public void scoreScreenReplaysAndGoesBackToSelect() {
		GameHost host = Player.toSongSelect();
		Player.selectTrack(host, 0);
		InGameScreen game = Player.play(host);
		game.hp = 0;
		toScoreScreen(host);
		// (100, 650) replays: a new InGameScreen loads the same chart, track 0's ufo_easy.mhn.
		host.tap(100, 650);
		assertTrue(host.runUntil(GameScreens.InGameScreen, 2000));
		assertNotSame(game, GameGlobal.inGameScreen);
		assertEquals("mhn/ufo_easy.mhn", GameGlobal.inGameScreen.mhnPath);

		GameGlobal.inGameScreen.hp = 0;
		toScoreScreen(host);
		// Back leaves the score screen for song select within the key's two frames.
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameScreens.SelectMusicScreen, GameGlobal.gameScreen);
		assertSame(GameGlobal.selectMusicScreen, GameGlobal.game.getScreen());
	}

	/**
	 * The constructor alone compares the score with the stored best, sets hsFlag and saves, so no
	 * song needs playing; currentTrack and currentDifficulty pick the slot.
	 */
	static ScoreScreen result(int score) {
		return new ScoreScreen(GameGlobal.game, score, 0, 0, "", "", 0, 0, 0, 0, 0, 400, true);
	}

	@Test
	public void onlyAHigherScoreReplacesTheBestAndIsSaved() {
		GameHost host = Player.toMainMenu();
		SharedPreferences saved = host.activity.getSharedPreferences("MHGameSaveData", Context.MODE_PRIVATE);
		GameStaticContent.currentTrack = 2;
		GameStaticContent.currentDifficulty = 2;
		GameSaveData.hardScore[2] = 5000;
		// A lower score leaves the best and writes nothing under the key.
		assertFalse(result(4000).hsFlag);
		assertEquals(5000, GameSaveData.hardScore[2]);
		assertFalse(saved.contains("musicscore_hard2"));
		// A higher one replaces it and is saved as musicscore_hard2, for difficulty 2 and track 2,
		// while score[2] stays 0.
		assertTrue(result(6000).hsFlag);
		assertEquals(6000, GameSaveData.hardScore[2]);
		assertEquals(6000, saved.getInt("musicscore_hard2", 0));
		assertEquals(0, GameSaveData.score[2]);

		// A local song's best is kept under its path, where LoadScore finds it.
		GameStaticContent.currentTrack = 3;
		GameStaticContent.currentDifficulty = 0;
		GameSaveData.definedMusic = "/mnt/sdcard/song.mp3";
		assertTrue(result(700).hsFlag);
		// The key is MHSimple_ followed by the path.
		assertEquals(700, saved.getInt("MHSimple_/mnt/sdcard/song.mp3", 0));
		assertEquals(700, host.activity.LoadScore("/mnt/sdcard/song.mp3", 0));
		// Saving the local best leaves the hard best untouched.
		assertEquals(6000, GameSaveData.hardScore[2]);
	}
}
