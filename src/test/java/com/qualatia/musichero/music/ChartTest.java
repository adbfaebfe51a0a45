/*
 * Writes chart text into the file the hard chart is read from, then parses it with
 * MusicNotationProcessor.Process. It checks the header fields, the notes per bar and lane, and how
 * long-note channels are folded into the tap lanes. Each test launches the game first, and read
 * writes through the launched activity.
 */
package com.qualatia.musichero.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.qualatia.musichero.R;
import com.qualatia.musichero.host.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** How MusicNotationProcessor reads a chart: header keys, channels and the long-note merge. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {
	@After
	public void closeApp() {
		GameHost.closeApp();
	}

	/**
	 * Process is given the name music_hard; the test relies on that name reading the file named by
	 * mhn_hard in the app's private files.
	 */
	static MusicalNotation read(GameHost host, String chart) throws Exception {
		try (OutputStream out = host.activity.openFileOutput(host.activity.getString(R.string.mhn_hard), Context.MODE_PRIVATE)) {
			out.write(chart.getBytes(StandardCharsets.UTF_8));
		}
		MusicalNotation notation = new MusicalNotation();
		MusicNotationProcessor.Process(notation, "music_hard");
		return notation;
	}

	@Test
	public void headerKeysAndChannelsAreRead() throws Exception {
		// A note line names a bar, a channel and slot pairs. Channels 11, 12 and 13 fill the left,
		// middle and right lanes, and each two-character pair is one slot, so 0100 gives {1, 0}.
		MusicalNotation chart = read(GameHost.launch(), "*---- HEADER\n#TITLE Song\n#ARTIST Band\n#GENRE Rock\n"
				+ "#BPM 150.5\n#TIME 93\n#OFFSET 1.25\n#DIFFICULTY 3\n#00011:00010000\n#STAGEFILE\n"
				+ "*---- MAIN\n#00011:0100\n#00012:0001\n#00113:01000100\n#99911:01\n");
		assertEquals("Song", chart.MusicInfo.Title);
		assertEquals("Band", chart.MusicInfo.Artist);
		assertEquals("Rock", chart.MusicInfo.Genre);
		assertEquals(150.5f, chart.MusicInfo.MinBPM, 0);
		assertEquals(93f, chart.MusicInfo.Time, 0);
		assertEquals(1.25f, chart.MusicInfo.MusicOffsetTime, 0);
		assertEquals(3f, chart.MusicInfo.Difficulty, 0);
		// Note lines count only after #STAGEFILE, and bar 999 is past the end.
		assertArrayEquals(new int[] {1, 0}, chart.Bars[0].LNotes);
		assertArrayEquals(new int[] {0, 1}, chart.Bars[0].MNotes);
		// A lane with no line in a bar stays null rather than becoming an empty array.
		assertNull(chart.Bars[0].RNotes);
		assertNull(chart.Bars[1].LNotes);
		assertArrayEquals(new int[] {1, 0, 1, 0}, chart.Bars[1].RNotes);
		assertEquals(MusicNotationProcessor.BarLenth, chart.Bars.length);
	}

	@Test
	public void longNotesAreMergedIntoTheTapLanes() throws Exception {
		MusicalNotation chart = read(GameHost.launch(), "#BPM 120\n#STAGEFILE\n"
				// Left: taps in 4 slots, long notes in 6: both are spread over 12, a tap winning a shared slot.
				+ "#00011:01000100\n#00051:010000000001\n"
				// Middle: long notes alone become 5s.
				+ "#00052:0001\n"
				// Right: taps in 2 slots, long notes in 3: spread over 6.
				+ "#00013:0100\n#00053:000100\n");
		// Left lane trace: taps in slots 0 and 2 of 4 land at 0 and 6 of 12, and long notes in
		// slots 0 and 5 of 6 land at 0 and 10. Right lane trace: the tap at 0 of 2 lands at 0, and
		// the long note at 1 of 3 lands at 2 of 6.
		assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 5, 0}, chart.Bars[0].LNotes);
		assertArrayEquals(new int[] {0, 5}, chart.Bars[0].MNotes);
		assertArrayEquals(new int[] {1, 0, 5, 0, 0, 0}, chart.Bars[0].RNotes);
	}

	@Test
	public void aChartThatCannotBeOpenedReadsAsEmpty() {
		GameHost.launch();
		MusicalNotation chart = new MusicalNotation();
		MusicNotationProcessor.Process(chart, "music_easy");
		assertEquals(MusicNotationProcessor.BarLenth, chart.Bars.length);
		// The bar array keeps its full length but starts with a null, so a loop that stops at the
		// first null bar, like DecoderTest's, reads no notes.
		assertNull(chart.Bars[0]);
	}
}
