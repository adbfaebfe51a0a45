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
	static float position(InGameScreen screen, int bar, float beat) {
		float barLength = screen.bpm * screen.beatsPerBar / 4320f * screen.speedRate;
		return (float) (screen.offsetBegin + screen.offsetV * (screen.userFixTime + screen.realMusicPlayingTime)
				+ screen.offsetOffset) - (bar + beat) * barLength;
	}

	/** Draws frames until the note will stand at `target` (1 is on time) in the next frame. */
	static void waitFor(GameHost host, InGameScreen screen, int bar, float beat, float target) {
		float step = screen.offsetV * GameHost.FRAME_MS / 1000f;
		for (int i = 0; i < 3000 && position(screen, bar, beat) + step < target; i++)
			host.frame();
	}

	/** Taps a lane when the note reaches `target`. */
	static void hit(GameHost host, InGameScreen screen, int lane, int bar, float beat, float target) {
		waitFor(host, screen, bar, beat, target);
		host.press(lane, LANE_X[lane], LANE_Y);
		host.frame();
		host.release(lane, LANE_X[lane], LANE_Y);
		host.frame();
	}

	/** Holds a lane from the note at (bar, beat) to the long note's end at (endBar, endBeat). */
	static void hold(GameHost host, InGameScreen screen, int lane, int bar, float beat, int endBar, float endBeat) {
		waitFor(host, screen, bar, beat, 1f);
		host.press(lane, LANE_X[lane], LANE_Y);
		host.frame();
		waitFor(host, screen, endBar, endBeat, 1.01f);
		host.frame();
		host.release(lane, LANE_X[lane], LANE_Y);
		host.frame();
	}
}
