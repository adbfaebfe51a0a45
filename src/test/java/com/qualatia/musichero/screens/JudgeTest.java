/*
 * Plays short hand-written charts over a bundled sound and checks the judging. How far a hit is
 * from on time decides its judgement and HP change. Long notes held across an empty bar are
 * cleared. TimeAdjust moves the judging by TimeAdjust / 100 seconds.
 */
package com.qualatia.musichero.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.GameGlobal.GameScreens;
import com.qualatia.musichero.R;
import com.qualatia.musichero.host.GameHost;
import com.qualatia.musichero.objects.GameSaveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** The rules that play rests on: the judging windows, long notes across an empty bar, the time adjust. */
@RunWith(RobolectricTestRunner.class)
public class JudgeTest {
	@After
	public void closeApp() {
		GameHost.closeApp();
	}

	/** Plays a chart, written where a local song's easy chart goes, over a bundled sound. */
	static InGameScreen play(GameHost host, String... bars) throws Exception {
		// At 120 BPM a four-beat bar lasts two seconds, so a note at half a bar comes one second
		// after a note at the bar's start.
		StringBuilder chart = new StringBuilder("#BPM 120\n#TIME 30\n#OFFSET 0\n#STAGEFILE\n");
		for (String bar : bars)
			chart.append(bar).append('\n');
		try (OutputStream out = host.activity.openFileOutput(host.activity.getString(R.string.mhn_easy), Context.MODE_PRIVATE)) {
			out.write(chart.toString().getBytes(StandardCharsets.UTF_8));
		}
		GameGlobal.gameScreen = GameScreens.InGameScreen;
		GameGlobal.game.setScreen(new InGameScreen(GameGlobal.game, "android.resource://com.qualatia.musichero/raw/ufo", "music_easy", false));
		assertTrue(host.runUntil(() -> GameGlobal.inGameScreen.gameState == InGameScreen.GameState.MusicPlaying, 10000));
		return GameGlobal.inGameScreen;
	}

	@Test
	public void eachWindowEarlyAndLateGivesItsJudgementAndHp() throws Exception {
		GameHost host = Player.toMainMenu();
		// Eight taps two beats apart, in the lanes in turn, and a ninth note left to pass.
		InGameScreen game = play(host, "#00011:0100", "#00012:0001", "#00113:0100", "#00111:0001", "#00212:0100",
				"#00213:0001", "#00311:0100", "#00312:0001", "#00413:0100");
		// Read together with the counts and the HP sum: 1 is perfect (+6), 0.9915 and 1.0075 are
		// great (+4), 0.984 and 1.0125 are good (+2), and 0.975 and 1.0175 are bad (−1). Hit k
		// goes to lane k % 3 in bar k / 2, at half a bar when k is odd, matching the chart's notes
		// in order.
		float[] targets = {0.975f, 0.984f, 0.9915f, 1f, 1.0075f, 1.0125f, 1.0175f};
		for (int k = 0; k < targets.length; k++)
			Player.hit(host, game, k % 3, k / 2, (k % 2) / 2f, targets[k]);
		assertEquals(2, game.badCount);
		assertEquals(2, game.goodCount);
		assertEquals(2, game.greatCount);
		assertEquals(1, game.perfectCount);
		assertEquals(0, game.comboCount);
		Player.hit(host, game, 1, 3, 0.5f, 1f);
		assertEquals(1, game.comboCount);
		Player.waitFor(host, game, 4, 0, 1.03f);
		host.frame();
		assertEquals(1, game.missCount);
		assertEquals(0, game.comboCount);
		// HP starts from 400. The seven hits add −1, +2, +4, +6, +4, +2 and −1, the eighth (a
		// perfect) adds +6, and the passed ninth note counts as a miss at −12, ending at 409.
		assertEquals(400 - 1 + 2 + 4 + 6 + 4 + 2 - 1 + 6 - 12, game.hp, 0);
	}

	@Test
	public void aHoldAcrossABarWithoutNotesClearsItsStartInEveryLane() throws Exception {
		GameHost host = Player.toMainMenu();
		// Channels 51, 52 and 53 put a hold start in each lane in bar 0 and its end in bar 2,
		// leaving bar 1 empty; bar 3 then has a tap in each lane.
		InGameScreen game = play(host, "#00051:01", "#00052:01", "#00053:01", "#00251:01", "#00252:01", "#00253:01",
				"#00311:01", "#00312:01", "#00313:01");
		Player.waitFor(host, game, 0, 0, 1f);
		for (int lane = 0; lane < 3; lane++)
			host.press(lane, Player.LANE_X[lane], Player.LANE_Y);
		host.frame();
		assertEquals(3, game.perfectCount);
		Player.waitFor(host, game, 2, 0, 1.01f);
		host.frame();
		for (int lane = 2; lane >= 0; lane--)
			host.release(lane, Player.LANE_X[lane], Player.LANE_Y);
		host.frame();
		// Once all three holds are released, the start slot of bar 0 is set back to 0 in every
		// lane.
		assertEquals(0, game.musicNotation.Bars[0].LNotes[0]);
		assertEquals(0, game.musicNotation.Bars[0].MNotes[0]);
		assertEquals(0, game.musicNotation.Bars[0].RNotes[0]);

		// The taps after them are judged as taps again.
		Player.waitFor(host, game, 3, 0, 1f);
		for (int lane = 0; lane < 3; lane++)
			host.press(lane, Player.LANE_X[lane], Player.LANE_Y);
		host.frame();
		assertEquals(6, game.perfectCount);
		assertEquals(0, game.missCount);
	}

	@Test
	public void theTimeAdjustShiftsTheJudging() throws Exception {
		GameSaveData.TimeAdjust = 50;
		GameHost host = Player.toMainMenu();
		InGameScreen game = play(host, "#00011:01", "#00111:01");
		assertEquals(0.5, game.userFixTime, 1e-9);
		Player.hit(host, game, 0, 0, 0, 1f);
		assertEquals(1, game.perfectCount);
		// Tapped when the second note would be on time without the adjust, it is half a second late.
		float step = game.offsetV * GameHost.FRAME_MS / 1000f;
		// step is offsetV scaled to one GameHost.FRAME_MS frame, so waitFor stops within a frame
		// of the note's position shifted by offsetV × userFixTime.
		Player.waitFor(host, () -> Player.position(game, 1, 0) - (float) (game.offsetV * game.userFixTime), step, 1f);
		Player.tapLane(host, 0);
		assertEquals(1, game.perfectCount);
		assertEquals(1, game.missCount);
	}
}
