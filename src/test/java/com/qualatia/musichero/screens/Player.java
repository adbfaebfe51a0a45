package com.qualatia.musichero.screens;

import static org.junit.Assert.assertTrue;

import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.GameGlobal.GameScreens;
import com.qualatia.musichero.host.GameHost;

/** What a player does, by taps where the screens draw their controls. */
class Player {
	static final float[] LANE_X = {60, 240, 420};
	static final float LANE_Y = 650;

	/** Launches the game and waits until the main menu answers taps. */
	static GameHost toMainMenu() {
		GameHost host = GameHost.launch();
		assertTrue(host.runUntil(GameScreens.MainMenuScreen, 15000));
		assertTrue(host.runUntil(() -> GameGlobal.mainMenuScreen.gameState == MainMenuScreen.GameState.Standby, 10000));
		return host;
	}

	static void tapMenu(GameHost host, int item) {
		host.tap(GameGlobal.mainMenuScreen.menuTexts[item].Pos.X, GameGlobal.mainMenuScreen.menuTexts[item].Pos.Y);
	}

	/** From the main menu to song select, ready for taps. */
	static GameHost toSongSelect() {
		GameHost host = toMainMenu();
		tapMenu(host, 0);
		assertTrue(host.runUntil(() -> GameGlobal.selectMusicScreen != null
				&& GameGlobal.selectMusicScreen.gameState == SelectMusicScreen.GameState.StandBy, 10000));
		return host;
	}

	/** From the main menu to the options, ready for taps. */
	static GameHost toOptions() {
		GameHost host = toMainMenu();
		tapMenu(host, 1);
		assertTrue(host.runUntil(() -> GameGlobal.optionScreen.gameState == OptionScreen.GameState.Standby, 10000));
		return host;
	}

	static void selectTrack(GameHost host, int track) {
		host.tap(240, SelectMusicScreen.labelPos + 20 + track * 55);
	}

	static void selectDifficulty(GameHost host, int difficulty) {
		int[] x = {SelectMusicScreen.easyPosX, SelectMusicScreen.stdPosX, SelectMusicScreen.hardPosX};
		host.tap(x[difficulty], 622);
	}

	/** Taps play and waits until the song's music plays. */
	static InGameScreen play(GameHost host) {
		host.tap(420, 750);
		assertTrue(host.runUntil(() -> GameGlobal.inGameScreen != null
				&& GameGlobal.inGameScreen.gameState == InGameScreen.GameState.MusicPlaying, 10000));
		return GameGlobal.inGameScreen;
	}

	/** The track position of a note at `beat` (0 to 1) of bar `bar`: 1 is the judge line. */
	static float position(InGameScreen s, int bar, float beat) {
		return position(s.offsetBegin, s.offsetV, s.userFixTime, s.realMusicPlayingTime, s.offsetOffset, s.bpm,
				s.beatsPerBar, s.speedRate, bar, beat);
	}

	static float position(AdjustScreen s, int bar, float beat) {
		return position(s.offsetBegin, s.offsetV, s.userFixTime, s.realMusicPlayingTime, s.offsetOffset, s.bpm,
				s.beatsPerBar, s.speedRate, bar, beat);
	}

	/** As Judge reckons it: every bar, with notes or not, is beatsPerBar beats long. */
	private static float position(float offsetBegin, float offsetV, double userFixTime, double musicTime,
			float offsetOffset, float bpm, int beatsPerBar, float speedRate, int bar, float beat) {
		float barLength = bpm * beatsPerBar / 4320f * speedRate;
		return (float) (offsetBegin + offsetV * (userFixTime + musicTime) + offsetOffset) - (bar + beat) * barLength;
	}

	interface Position {
		float at();
	}

	/** Draws frames until the note, which moves `step` a frame, will stand at `target` in the next frame. */
	static void waitFor(GameHost host, Position note, float step, float target) {
		for (int i = 0; i < 3000 && note.at() + step < target; i++)
			host.frame();
	}

	static void waitFor(GameHost host, InGameScreen screen, int bar, float beat, float target) {
		waitFor(host, () -> position(screen, bar, beat), screen.offsetV * GameHost.FRAME_MS / 1000f, target);
	}

	/** Taps a lane of the practice chart when its note reaches the judge line. */
	static void hit(GameHost host, AdjustScreen screen, int lane, int bar, float beat) {
		waitFor(host, () -> position(screen, bar, beat), screen.offsetV * GameHost.FRAME_MS / 1000f, 1f);
		tapLane(host, lane);
	}

	static void tapLane(GameHost host, int lane) {
		host.press(lane, LANE_X[lane], LANE_Y);
		host.frame();
		host.release(lane, LANE_X[lane], LANE_Y);
		host.frame();
	}

	/** Taps a lane when the note reaches `target`. */
	static void hit(GameHost host, InGameScreen screen, int lane, int bar, float beat, float target) {
		waitFor(host, screen, bar, beat, target);
		tapLane(host, lane);
	}
}
