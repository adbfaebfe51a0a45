/*
 * Sets options by tapping points computed from OptionScreen's own strip ends and toggle positions,
 * then reads the results from the static GameSaveData fields and the shadowed MediaPlayer and
 * Vibrator. One test leaves with Back, destroys the activity, clears the statics and relaunches,
 * so the values can only come back from storage. Another checks the strips' end mapping, clamping
 * and dragging, and the last steps an AcceleratedObject directly.
 */
package com.qualatia.musichero.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.GameGlobal.GameScreens;
import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.host.GameHost;
import com.qualatia.musichero.objects.AcceleratedObject;
import com.qualatia.musichero.objects.AcceleratedObject.ObjectState;
import com.qualatia.musichero.objects.GameSaveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The options, set by taps, saved when the screen is left and read back at the next launch. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	@After
	public void closeApp() {
		GameHost.closeApp();
	}

	/**
	 * Interpolates linearly between the two points; shares outside 0 to 1 land past the ends, e.g.
	 * start (100, 200), end (300, 200) and share -0.1 give (80, 200).
	 */
	static Vector2 along(Vector2 start, Vector2 end, float share) {
		return new Vector2(start.X + (end.X - start.X) * share, start.Y + (end.Y - start.Y) * share);
	}

	static void tap(GameHost host, Vector2 at) {
		host.tap(at.X, at.Y);
	}

	@Test
	public void settingsAreSetByTapsSavedOnLeavingAndReadBackAtTheNextLaunch() {
		GameHost host = Player.toOptions();
		OptionScreen options = GameGlobal.optionScreen;

		// Three quarters along the music strip reads as a volume near 0.25, since that strip falls
		// from full to silent.
		tap(host, along(options.musicStartPoint, options.musicEndPoint, 0.75f));
		assertEquals(0.25f, GameSaveData.MusicVolume, 0.02f);
		// The stored volume reaches the main media player at once, matched exactly.
		assertEquals(GameSaveData.MusicVolume, Shadows.shadowOf(GameGlobal.mainMediaPlayer).getLeftVolume(), 0);
		tap(host, along(options.soundStartPoint, options.soundEndPoint, 0.5f));
		assertEquals(0.5f, GameSaveData.SoundVolume, 0.02f);

		assertFalse(GameSaveData.VibrateOn);
		// The toggle answers 60 px right of vibratePos; switching it on buzzes for 50 ms, which
		// the Vibrator shadow records.
		host.tap(options.vibratePos.X + 60, options.vibratePos.Y);
		assertTrue(GameSaveData.VibrateOn);
		Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, Shadows.shadowOf(vibrator).getMilliseconds());
		host.tap(options.vibratePos.X + 60, options.vibratePos.Y);
		assertFalse(GameSaveData.VibrateOn);
		host.tap(options.vibratePos.X + 60, options.vibratePos.Y);
		assertTrue(GameSaveData.VibrateOn);

		// Effects detail starts at 2 and steps 2, 0, 1 on successive taps, wrapping after 2.
		assertEquals(2, GameSaveData.EffectsDetail);
		host.tap(options.effectsPos.X + 60, options.effectsPos.Y);
		assertEquals(0, GameSaveData.EffectsDetail);
		host.tap(options.effectsPos.X + 60, options.effectsPos.Y);
		assertEquals(1, GameSaveData.EffectsDetail);

		float music = GameSaveData.MusicVolume, sound = GameSaveData.SoundVolume;
		// Back returns to the main menu; leaving the options is what saves them.
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameScreens.MainMenuScreen, GameGlobal.gameScreen);
		host.controller.pause().stop().destroy();

		// The statics are cleared so the asserts after launch pass only if the new activity reads
		// the saved values back.
		GameSaveData.MusicVolume = GameSaveData.SoundVolume = 0;
		GameSaveData.VibrateOn = false;
		GameHost.launch();
		assertEquals(music, GameSaveData.MusicVolume, 0);
		assertEquals(sound, GameSaveData.SoundVolume, 0);
		assertTrue(GameSaveData.VibrateOn);
		assertEquals(1, GameSaveData.EffectsDetail);
	}

	@Test
	public void stripsMapTheirEndsToSilenceAndFullAndClampPastThem() {
		GameHost host = Player.toOptions();
		OptionScreen options = GameGlobal.optionScreen;
		// The music strip runs from full at its start to silent at its end; the sound strip the other way.
		tap(host, options.musicStartPoint);
		assertEquals(1f, GameSaveData.MusicVolume, 0.01f);
		tap(host, options.musicEndPoint);
		assertEquals(0f, GameSaveData.MusicVolume, 0.01f);
		// A point a tenth before the sound strip's start clamps to exactly 0, and a tenth past its
		// end to exactly 1.
		tap(host, along(options.soundStartPoint, options.soundEndPoint, -0.1f));
		assertEquals(0f, GameSaveData.SoundVolume, 0);
		tap(host, along(options.soundStartPoint, options.soundEndPoint, 1.1f));
		assertEquals(1f, GameSaveData.SoundVolume, 0);

		// A finger dragged along the strip keeps setting the volume.
		Vector2 from = along(options.soundStartPoint, options.soundEndPoint, 0.2f);
		Vector2 to = along(options.soundStartPoint, options.soundEndPoint, 0.8f);
		// Pointer 0 stays down from press through drag; two frames follow each event because
		// libGDX reads touches on the next frame.
		host.press(from.X, from.Y);
		host.frames(2);
		assertEquals(0.2f, GameSaveData.SoundVolume, 0.02f);
		host.drag(0, to.X, to.Y);
		host.frames(2);
		host.release(to.X, to.Y);
		host.frames(2);
		assertEquals(0.8f, GameSaveData.SoundVolume, 0.02f);

		// Far from both strips nothing changes.
		tap(host, new Vector2(240, 760));
		assertEquals(0.8f, GameSaveData.SoundVolume, 0.02f);
		assertEquals(0f, GameSaveData.MusicVolume, 0.01f);
	}

	@Test
	public void aVerticalPathMovesAlongYUntilItArrives() {
		// No game is launched: the object is stepped directly with a hand-set GameTime.
		AcceleratedObject strip = new AcceleratedObject();
		strip.SourcePos = new Vector2(100, 0);
		strip.Pos = new Vector2(100, 0);
		strip.TargetPos = new Vector2(100, 400);
		strip.Velocity = 1000;
		strip.Show();
		GameTime time = new GameTime();
		time.ElapsedTime = 0.1;
		// Velocity 1000 over 0.1 s covers 100 of the 400 units, so Progress is 0.25, Y is 100 and
		// the state is still Showing.
		strip.Update(time);
		assertEquals(100, strip.Pos.Y, 0.01);
		assertEquals(0.25, strip.Progress, 0.001);
		assertEquals(ObjectState.Showing, strip.State);
		// A one-second step covers more than the 300 units left; Pos stops exactly at the target
		// and the state becomes Standby.
		time.ElapsedTime = 1;
		strip.Update(time);
		assertEquals(400, strip.Pos.Y, 0);
		assertEquals(ObjectState.Standby, strip.State);
	}
}
