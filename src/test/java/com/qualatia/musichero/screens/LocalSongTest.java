package com.qualatia.musichero.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.GameGlobal.GameScreens;
import com.qualatia.musichero.R;
import com.qualatia.musichero.host.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Jobs 11 to 14: a song from the device, chosen, decoded into charts and played. */
@RunWith(RobolectricTestRunner.class)
public class LocalSongTest {
	@After
	public void closeApp() {
		GameHost.closeApp();
	}

	static File copyBeat(File folder, String name) throws Exception {
		folder.mkdirs();
		File song = new File(folder, name);
		try (InputStream in = LocalSongTest.class.getResourceAsStream("/beat.mp3")) {
			Files.copy(in, song.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return song;
	}

	/** Taps the select control and grants the storage permission that it asks for. */
	static void openChooser(GameHost host) {
		host.tap(369, 466);
		String[] asked = Shadows.shadowOf(host.activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
		Shadows.shadowOf(host.activity.getApplication()).grantPermissions(asked);
		host.activity.onRequestPermissionsResult(321, asked, new int[] {PackageManager.PERMISSION_GRANTED});
		host.frames(2);
		assertEquals(View.VISIBLE, host.activity.selectView.getVisibility());
	}

	@Test
	public void scannedSongIsChosenFromTheListAndPlayed() throws Exception {
		File song = copyBeat(new File(Environment.getExternalStorageDirectory(), "Music"), "beat.mp3");
		GameHost host = Player.toSongSelect();
		openChooser(host);
		host.activity.findViewById(R.id.scanmedia).performClick();
		host.frames(3);
		ListView list = (ListView) host.activity.findViewById(R.id.musicListView);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		host.frames(3);
		assertEquals(View.GONE, host.activity.selectView.getVisibility());
		assertEquals(song.getPath(), host.activity.gCustomFilePath);
		assertEquals(3, GameGlobal.selectMusicScreen.selectedTrackID);

		Player.selectDifficulty(host, 0);
		host.tap(420, 750);
		assertEquals(GameScreens.LoadingScreen, GameGlobal.gameScreen);
		assertTrue(host.runUntil(() -> GameGlobal.inGameScreen != null
				&& GameGlobal.inGameScreen.gameState == InGameScreen.GameState.MusicPlaying, 20000));
		InGameScreen game = GameGlobal.inGameScreen;
		System.out.println("mhn " + game.mhnPath + " bpm " + game.bpm + " time " + game.musicTotalTime);
		assertTrue(host.runUntil(GameScreens.ScoreScreen, 30000));
	}
}
