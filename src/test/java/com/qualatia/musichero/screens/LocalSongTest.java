/*
 * Takes a song from device storage through the chooser to play. Each song is a copy of the bundled
 * beat.mp3. It is placed either under external storage's Music folder, where a media scan lists
 * it, or in a temporary folder reached through the folder tab. Helpers open the chooser (granting
 * storage permission on first use), click rows by their text, and play the chosen song at easy
 * until its music runs. The tests cover a song's charts and best score across a relaunch, the
 * folder listing, setting a ringtone, a file that fails to load, and reading saved scores.
 */
package com.qualatia.musichero.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.GameGlobal.GameScreens;
import com.qualatia.musichero.R;
import com.qualatia.musichero.host.GameHost;
import com.qualatia.musichero.musicchooser.Mp3Adapter;
import com.qualatia.musichero.objects.GameSaveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.nio.file.StandardCopyOption;

/** A song from the device, chosen, decoded into charts and played. */
@RunWith(RobolectricTestRunner.class)
public class LocalSongTest {
	@After
	public void closeApp() {
		GameHost.closeApp();
	}

	/**
	 * Creates the folder if needed and overwrites any earlier copy with the same name.
	 */
	static File copyBeat(File folder, String name) throws Exception {
		folder.mkdirs();
		File song = new File(folder, name);
		try (InputStream in = LocalSongTest.class.getResourceAsStream("/beat.mp3")) {
			Files.copy(in, song.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return song;
	}

	/** Taps the select control and grants the storage permission that it asks for the first time. */
	static void openChooser(GameHost host) {
		// Whether the permission was already granted decides the path. If it was, the tap opens
		// the chooser at once. If not, the tap only records a request, which the test grants and
		// answers itself before the chooser shows.
		boolean granted = host.activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		host.tap(369, 466);
		if (granted) {
			assertEquals(View.VISIBLE, host.activity.selectView.getVisibility());
			return;
		}
		assertEquals(View.GONE, host.activity.selectView.getVisibility());
		String[] asked = Shadows.shadowOf(host.activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
		Shadows.shadowOf(host.activity.getApplication()).grantPermissions(asked);
		host.activity.onRequestPermissionsResult(321, asked, new int[] {PackageManager.PERMISSION_GRANTED});
		host.frames(2);
		assertEquals(View.VISIBLE, host.activity.selectView.getVisibility());
	}

	static ListView list(GameHost host, int id) {
		return (ListView) host.activity.findViewById(id);
	}

	/** Clicks the row of the list whose text, as the adapter gives it, is `item`. */
	static void choose(GameHost host, int listId, String item) {
		ListView list = list(host, listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Song rows are matched by their Mp3Info title, and folder rows by the item string,
			// which for the parent entry is the MusicHeroBack marker.
			if (item.equals(row instanceof Mp3Adapter.Mp3Info ? ((Mp3Adapter.Mp3Info) row).getTitle() : row)) {
				// The id passed is the position, the same value both adapters return from
				// getItemId; the three frames let the game act on the click.
				list.performItemClick(null, i, i);
				host.frames(3);
				return;
			}
		}
		throw new AssertionError(item + " is not listed");
	}

	static List<String> rows(GameHost host, int listId) {
		List<String> rows = new ArrayList<>();
		ListView list = list(host, listId);
		// String.valueOf keeps the raw item text, so the parent entry appears as MusicHeroBack
		// rather than as its label.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		return rows;
	}

	/** From "/", the folder tab goes down folder by folder to `folder`. */
	static void browseTo(GameHost host, File folder) {
		((TabHost) host.activity.findViewById(R.id.tabhost)).setCurrentTab(1);
		assertEquals("/", ((TextView) host.activity.findViewById(R.id.mPath)).getText().toString());
		// Iterating an absolute Path yields its names without the root, so each folder name is
		// clicked in turn, starting from "/".
		for (Path part : folder.toPath())
			choose(host, R.id.fileListView, part.toString());
		assertEquals(folder.getPath(), ((TextView) host.activity.findViewById(R.id.mPath)).getText().toString());
	}

	/** Plays the chosen song at easy, as far as its music. */
	static InGameScreen playChosen(GameHost host) {
		Player.selectDifficulty(host, 0);
		host.tap(420, 750);
		// The start tap moves straight to the loading screen, and runUntil allows 20000 for
		// decoding before the music must be playing.
		assertEquals(GameScreens.LoadingScreen, GameGlobal.gameScreen);
		assertTrue(host.runUntil(() -> GameGlobal.inGameScreen != null
				&& GameGlobal.inGameScreen.gameState == InGameScreen.GameState.MusicPlaying, 20000));
		return GameGlobal.inGameScreen;
	}

	@Test
	public void scannedSongIsChosenFromTheListPlayedFromItsChartsAndKeepsItsBest() throws Exception {
		File song = copyBeat(new File(Environment.getExternalStorageDirectory(), "Music"), "beat.mp3");
		GameHost host = Player.toSongSelect();
		openChooser(host);
		// The list stays empty until scanmedia is clicked, which fills it with the one copied
		// song.
		assertEquals(0, list(host, R.id.musicListView).getAdapter().getCount());
		host.activity.findViewById(R.id.scanmedia).performClick();
		host.frames(3);
		assertEquals(1, list(host, R.id.musicListView).getAdapter().getCount());
		View row = list(host, R.id.musicListView).getAdapter().getView(0, null, null);
		assertEquals("beat", ((TextView) row.findViewById(R.id.ListItemName)).getText().toString());
		choose(host, R.id.musicListView, "beat");
		assertEquals(View.GONE, host.activity.selectView.getVisibility());
		assertEquals(song.getPath(), host.activity.gCustomFilePath);
		// Choosing a local song, from either tab, sets track 3, and with no best saved yet the
		// score reads "--".
		assertEquals(3, GameGlobal.selectMusicScreen.selectedTrackID);
		assertEquals("--", GameGlobal.selectMusicScreen.definedScore);

		InGameScreen game = playChosen(host);
		assertEquals("music_easy", game.mhnPath);
		assertEquals(120f, game.bpm, 0);
		assertEquals(6.0, game.musicTotalTime, 0);
		// Loops over the three chart resource ids; each names a file in the app's private files
		// that must be non-empty after decoding.
		for (String chart : new String[] {R.string.mhn_easy + "", R.string.mhn_std + "", R.string.mhn_hard + ""})
			assertTrue(new File(host.activity.getFilesDir(), host.activity.getString(Integer.parseInt(chart))).length() > 0);
		// Its first note, whatever its lane, is tapped on time.
		for (int bar = 0, hit = 0; hit == 0; bar++) {
			int[][] lanes = {game.musicNotation.Bars[bar].LNotes, game.musicNotation.Bars[bar].MNotes, game.musicNotation.Bars[bar].RNotes};
			for (int i = 0; i < 32 && hit == 0; i++)
				for (int lane = 0; lane < 3; lane++)
					if (lanes[lane][i] != 0) {
						// i / 32f places the hit at slot i of the bar's 32 slots, and setting hit
						// ends the bar and slot loops after this note.
						Player.hit(host, game, lane, bar, i / 32f, 1f);
						hit = 1;
					}
		}
		assertEquals(1, game.perfectCount);
		ScoreScreen result = PlayTest.toScoreScreen(host);
		assertTrue(result.score > 0);
		// The score screen stores the result as definedSimpleScore, and after Back the song-select
		// screen shows it in ScoreWithDot form.
		assertEquals(result.score, GameSaveData.definedSimpleScore);
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameGlobal.selectMusicScreen.ScoreWithDot(result.score), GameGlobal.selectMusicScreen.definedScore);

		// At the next launch the song, chosen again, shows its best.
		host.controller.pause().stop().destroy();
		// With definedSimpleScore cleared before the relaunch, the value seen after choosing the
		// song again must come from saved data.
		GameSaveData.definedSimpleScore = 0;
		host = Player.toSongSelect();
		openChooser(host);
		choose(host, R.id.musicListView, "beat");
		assertEquals(result.score, GameSaveData.definedSimpleScore);
		host.frames(3);
		assertEquals(GameGlobal.selectMusicScreen.ScoreWithDot(result.score), GameGlobal.selectMusicScreen.definedScore);
	}

	@Test
	public void folderTabListsFoldersAndMp3FilesAndChoosesOne() throws Exception {
		File folder = Files.createTempDirectory("songs").toFile();
		new File(folder, "album").mkdir();
		copyBeat(folder, "song.mp3");
		new File(folder, "notes.txt").createNewFile();
		new File(folder, "LOUD.MP3").createNewFile();
		GameHost host = Player.toSongSelect();
		openChooser(host);
		browseTo(host, folder);
		// Folders are kept, but among the files only song.mp3 is listed: notes.txt and LOUD.MP3,
		// whose extension is upper case, are left out.
		assertEquals(Arrays.asList("MusicHeroBack", "album", "song.mp3"), rows(host, R.id.fileListView));
		choose(host, R.id.fileListView, "album");
		// An empty folder lists only the parent entry, and choosing that entry returns to the
		// folder above.
		assertEquals(Arrays.asList("MusicHeroBack"), rows(host, R.id.fileListView));
		choose(host, R.id.fileListView, "MusicHeroBack");
		assertEquals(folder.getPath(), ((TextView) host.activity.findViewById(R.id.mPath)).getText().toString());

		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, host.activity.selectView.getVisibility());
		assertFalse(host.activity.gCustomFilePathChanging);
		assertEquals(GameScreens.SelectMusicScreen, GameGlobal.gameScreen);

		// Reopened, the chooser is still on the folder tab at the same folder, so song.mp3 is
		// chosen without browsing again; its name is kept without the extension.
		openChooser(host);
		choose(host, R.id.fileListView, "song.mp3");
		assertEquals(View.GONE, host.activity.selectView.getVisibility());
		assertEquals(new File(folder, "song.mp3").getPath(), host.activity.gCustomFilePath);
		assertEquals("song", host.activity.gCustomFileName);
		assertEquals(3, GameGlobal.selectMusicScreen.selectedTrackID);
	}

	@Test
	public void ringtoneIsSetFromTheScoreScreenOfALocalSong() throws Exception {
		File song = copyBeat(new File(Environment.getExternalStorageDirectory(), "Music"), "beat.mp3");
		GameHost host = Player.toSongSelect();
		openChooser(host);
		host.activity.findViewById(R.id.scanmedia).performClick();
		host.frames(3);
		choose(host, R.id.musicListView, "beat");
		playChosen(host).hp = 0;
		PlayTest.toScoreScreen(host);
		// The tap on the score screen sets the default ringtone, whose media row must point at the
		// song's path and be flagged as a ringtone.
		host.tap(100, 760);
		assertEquals("Ringtone set successfully!", ShadowToast.getTextOfLatestToast());
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(host.activity, RingtoneManager.TYPE_RINGTONE);
		try (Cursor row = host.activity.getContentResolver().query(ringtone, new String[] {"_data", "is_ringtone"}, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(song.getPath(), row.getString(0));
			assertEquals(1, row.getInt(1));
		}

		// A song that the device has not listed gets a row of its own.
		File other = copyBeat(Files.createTempDirectory("songs").toFile(), "other.mp3");
		host.activity.gCustomFilePath = other.getPath();
		host.activity.gCustomFileName = "other";
		// The assertions after this message show that it sets the ringtone for the chosen file
		// again. A file the media store did not list gets a new row with its own URI, title and
		// flag; with a null path, the failure toast appears.
		GameGlobal.handler.sendEmptyMessage(11);
		host.frame();
		Uri added = RingtoneManager.getActualDefaultRingtoneUri(host.activity, RingtoneManager.TYPE_RINGTONE);
		assertFalse(ringtone.equals(added));
		try (Cursor row = host.activity.getContentResolver().query(added, new String[] {"_data", "title", "is_ringtone"}, null, null, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(other.getPath(), row.getString(0));
			assertEquals("other", row.getString(1));
			assertEquals(1, row.getInt(2));
		}

		host.activity.gCustomFilePath = null;
		GameGlobal.handler.sendEmptyMessage(11);
		host.frame();
		assertEquals("Ringtone set failed. >_<", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFileThatCannotBePlayedShowsTheLoadFailDialog() throws Exception {
		File folder = Files.createTempDirectory("songs").toFile();
		// The file holds plain text, so it has an .mp3 name but cannot be decoded or played.
		Files.write(new File(folder, "broken.mp3").toPath(), "not a song".getBytes(StandardCharsets.UTF_8));
		GameHost host = Player.toSongSelect();
		openChooser(host);
		browseTo(host, folder);
		choose(host, R.id.fileListView, "broken.mp3");
		host.tap(420, 750);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertNotNull(alert.findViewById(R.id.alerttext));
		assertTrue(GameGlobal.loadFail);
		assertEquals(GameScreens.SelectMusicScreen, GameGlobal.gameScreen);

		// Pausing and resuming the activity dismisses the alert and clears loadFail.
		host.controller.pause().resume();
		assertFalse(alert.isShowing());
		assertFalse(GameGlobal.loadFail);
	}

	@Test
	public void loadScoreReadsTheSongsBestUnderEitherKey() {
		GameHost host = GameHost.launch();
		SharedPreferences saved = host.activity.getSharedPreferences("MHGameSaveData", Context.MODE_PRIVATE);
		// A song saved under its /mnt path, and one also saved under the old key without it.
		saved.edit().putInt("MHStd_/mnt/sdcard/a.mp3", 300).putInt("MHStd_/mnt/sdcard/b.mp3", 300)
				.putInt("MHStd_/sdcard/b.mp3", 700).putInt("MHHard_/mnt/sdcard/b.mp3", 900)
				.putInt("MHHard_/sdcard/b.mp3", 500).commit();
		// Level 1 reads MHStd_ keys and level 2 reads MHHard_ keys. A path with or without /mnt
		// finds either key, and where both exist the larger value wins: 700 over 300, and 900 over
		// 500. Level 0 has no stored key here, so it gives 0, as does a null path.
		assertEquals(300, host.activity.LoadScore("/mnt/sdcard/a.mp3", 1));
		assertEquals(300, host.activity.LoadScore("/sdcard/a.mp3", 1));
		assertEquals(700, host.activity.LoadScore("/mnt/sdcard/b.mp3", 1));
		assertEquals(900, host.activity.LoadScore("/mnt/sdcard/b.mp3", 2));
		assertEquals(0, host.activity.LoadScore("/mnt/sdcard/b.mp3", 0));
		assertEquals(0, host.activity.LoadScore(null, 0));
	}
}
