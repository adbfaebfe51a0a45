/*
 * Runs the MP3 decoder on a bundled test tone and on hand-made beat tables. The decoder's methods
 * are reached by reflection. Its beat tables are static arrays, so a test can fill them directly
 * before calling cluster. The last test decodes through mp3decode, launches the game, and reads
 * each generated chart back with MusicNotationProcessor, checking that the notes fall near the
 * tone times.
 */
package com.qualatia.musichero.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualatia.musichero.host.GameHost;
import com.qualatia.musichero.music.MusicNotationProcessor;
import com.qualatia.musichero.music.MusicalNotation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * libdecoder on the test MP3 (a short tone every half second, 6 s at 44100 Hz), the clustering of
 * its beats, and the charts that gen_mhn writes from them.
 */
@RunWith(RobolectricTestRunner.class)
public class DecoderTest {
	/**
	 * At 44100 Hz this is half a second, so the 6 s file holds 12 tones.
	 */
	static final int HIT = 22050; // samples between the tones
	static final int LATE = 3200; // the encoder's delay and one energy window

	@After
	public void closeApp() {
		GameHost.closeApp();
	}

	static String beatFile() throws Exception {
		File song = File.createTempFile("beat", ".mp3");
		try (InputStream in = DecoderTest.class.getResourceAsStream("/beat.mp3")) {
			Files.copy(in, song.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return song.getPath();
	}

	private static <T> T call(Mp3Decoder decoder, String method) {
		return ReflectionHelpers.callInstanceMethod(decoder, method);
	}

	@Test
	public void beatsStandAtTheHitsWithTheLengthAndRate() throws Exception {
		Mp3Decoder decoder = new Mp3Decoder();
		ReflectionHelpers.callInstanceMethod(decoder, "decode", ReflectionHelpers.ClassParameter.from(String.class, beatFile()));
		assertEquals(44100, (int) call(decoder, "getSampleRate"));
		int length = call(decoder, "getDataLength");
		// The length may exceed six seconds by up to four frames of 1152 samples, so it must lie
		// between 264600 and 269207 inclusive.
		assertTrue(length >= 6 * 44100 && length < 6 * 44100 + 4 * 1152);
		int beats = call(decoder, "getBeatNum");
		int[] times = call(decoder, "getBeatsTime");
		int[] energies = call(decoder, "getBeatsEnergy");
		assertEquals(Mp3Decoder.BeatsLen, times.length);
		assertEquals(12, beats);
		for (int i = 0; i < beats; i++) {
			// Beat i must lie between i × 22050 and 3200 samples after that; beat 2, for example,
			// must fall between 44100 and 47300.
			assertTrue("beat " + i + " at " + times[i], times[i] >= i * HIT && times[i] <= i * HIT + LATE);
			assertTrue(energies[i] > 0);
		}

		// A path that cannot be opened resets the results to zero beats and zero length instead of
		// keeping the previous song's.
		ReflectionHelpers.callInstanceMethod(decoder, "decode", ReflectionHelpers.ClassParameter.from(String.class, "/no/such/song.mp3"));
		assertEquals(0, (int) call(decoder, "getBeatNum"));
		assertEquals(0, (int) call(decoder, "getDataLength"));
	}

	@Test
	public void clusteringKeepsTheStrongestBeatOfEachGroup() {
		Mp3Decoder decoder = new Mp3Decoder();
		// Row 0 holds beat times and row 1 their energies, and beats_index 5 counts the first five
		// entries. The expected result keeps three beats: 1000 (energy 9) standing for 0, 1000 and
		// 3000, then 5300 and 9000 each on its own.
		Mp3Decoder.data_init = new int[][] {{0, 1000, 3000, 5300, 9000, 0}, {5, 9, 4, 2, 7, 0}};
		Mp3Decoder.data_merged = new int[2][6];
		decoder.beats_index = 5;
		decoder.cluster(0);
		assertEquals(3, decoder.beats_index);
		assertEquals(1000, Mp3Decoder.data_init[0][0]);
		assertEquals(9, Mp3Decoder.data_init[1][0]);
		assertEquals(5300, Mp3Decoder.data_init[0][1]);
		assertEquals(9000, Mp3Decoder.data_init[0][2]);
	}

	@Test
	public void chartsWrittenFromTheBeatsReadBackWithNotesOnTheHits() throws Exception {
		GameHost.launch();
		Mp3Decoder decoder = new Mp3Decoder();
		assertEquals(1, decoder.mp3decode(beatFile()));
		assertEquals(44100, decoder.Hz);
		String[] charts = {"music_easy", "music_std", "music_hard"};
		float[] bpms = {120, 165, 180};
		for (int c = 0; c < charts.length; c++) {
			MusicalNotation chart = new MusicalNotation();
			MusicNotationProcessor.Process(chart, charts[c]);
			assertEquals(bpms[c], chart.MusicInfo.MinBPM, 0);
			assertEquals(6f, chart.MusicInfo.Time, 0);
			// A bar of 32 slots spans four beats, so one slot is an eighth of a beat: 62.5 ms at
			// 120 BPM. For example, bar 0, slot 7 gives (0 + 7 + 1) × 62.5 = 500 ms, which is the
			// second tone.
			double slotMs = 60000 / 8.0 / bpms[c];
			int notes = 0;
			for (int bar = 0; chart.Bars[bar] != null; bar++) {
				int[][] lanes = {chart.Bars[bar].LNotes, chart.Bars[bar].MNotes, chart.Bars[bar].RNotes};
				for (int i = 0; i < 32; i++) {
					int inSlot = lanes[0][i] + lanes[1][i] + lanes[2][i];
					if (inSlot == 0) continue;
					assertEquals(1, inSlot);
					notes++;
					double ms = (bar * 32 + i + 1) * slotMs;
					double fromHit = ms % 500;
					// With tones every 500 ms, a note passes if it lies within 110 ms after a tone
					// or within one slot before it.
					assertTrue(charts[c] + " note at " + ms + " ms", fromHit < 110 || fromHit > 500 - slotMs);
				}
			}
			assertTrue(charts[c] + " has " + notes + " notes", notes >= 11 && notes <= 12);
		}
	}
}
