/*
 * Wraps a native library that decodes an MP3 file and detects beats as times with energies.
 * mp3decode calls decode, then reads the sample count, beat count, beat arrays and sample rate,
 * and runs cluster for states 0 to 3 in that order. Each cluster pass merges the beats left by the
 * previous pass using a larger threshold, and gen_mhn then writes one chart file per difficulty to
 * app-private storage. The working arrays are static, so all instances share them, and dispose
 * clears them at the end.
 */
package com.qualatia.musichero.decode;

import android.content.Context;
import android.util.Log;

import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.R;

import java.io.OutputStream;
import java.io.PrintStream;

public class Mp3Decoder {
	
	private native void decode(String path);
	private native int getDataLength();
	private native int getBeatNum();
	private native int[] getBeatsTime();
	private native int[] getBeatsEnergy();
	private native int getSampleRate();

	
	static {
        System.loadLibrary("mad");
        System.loadLibrary("decoder");
        
    }
	
	
	/**
	 * dataN is divided by Hz in gen_mhn to give the track length in seconds. beats_index is the
	 * count of valid entries in data_init after the latest cluster pass.
	 */
	public int dataN, beatsN, beats_index, sampleRate;
	public int Hz;
	public boolean deFinish;
	
	private final int INIT = 0;
	private final int HARD = 1;
	private final int STANDARD = 2;
	private final int EASY = 3;
	
	static String TAG = "MusicHero";
	
	static int easyBPM = 120;
	static int stdBPM = 165;
	static int hardBPM = 180;
	
	/**
	 * Row 0 holds beat times and row 1 holds beat energies, indexed in parallel.
	 */
	static 	int[][] data_merged;
	static int[][] data_init;
	static int BeatsLen = 8000;

	static int Merge_Threshold1 = 2200;
	static int Merge_Threshold2 = 4250;
	static int Merge_Threshold3 = 5500;
	static int Merge_Threshold4 = 8000;


	
	public Mp3Decoder() {
		Hz = 44100;
		deFinish = false;

	}
	
	
	public int mp3decode(String MusicPath) {
		try {
			decode(MusicPath);		
			dataN = getDataLength();
			beatsN = getBeatNum();
			beats_index = beatsN;
			// Rows 0 and 1 of data_init are then replaced by the arrays that the native calls
			// return.
			data_init =  new int[2][BeatsLen];
			data_merged =  new int[2][BeatsLen];
			data_init[0] = getBeatsTime();
			data_init[1] = getBeatsEnergy();
			Hz = 44100;
			try {
				sampleRate = getSampleRate();
				// The native rate is used only when it is strictly between 5000 and 50000;
				// otherwise the rate stays at 44100.
				if (sampleRate > 5000 && sampleRate < 50000) Hz = sampleRate;
			} catch (Exception e) {
				Hz = 44100;
				Log.e("MH","sample rate error: " + e.toString());
			}
			
			
			// The order matters: each pass overwrites data_init and beats_index, so thresholds
			// must grow from INIT to EASY. The INIT pass only merges; the others also write a
			// chart.
			cluster(0);
			cluster(1);
			cluster(2);
			cluster(3);
			dispose();
		} catch (Exception e) {
			// Any failure returns 0 and success returns 1. Charts written before a failure stay on
			// disk.
			return 0;
		}
		
		return 1;
	}
	
	/**
	 * Greedy merge. A beat more than Threshold after the current group's stored time starts a new
	 * group; otherwise it replaces the group's entry if its energy is higher. With threshold 2200,
	 * the beats (0,5), (1000,9) and (3500,2) give (1000,9) and then (3500,2), because 3500-1000 is
	 * greater than 2200.
	 */
	public void cluster(int state) {
		int Threshold = 0;
		
		switch(state) {
		case INIT: 
			Threshold = Merge_Threshold1;break;
		case HARD: 
			Threshold = Merge_Threshold2;break;
		case STANDARD: 
			Threshold = Merge_Threshold3;break;
		case EASY: 
			Threshold = Merge_Threshold4;break;
		}
		
		int i, j;
		int index = 0;
		// Requires at least one beat; slot 0 is seeded from the first one.
		data_merged[0][0] = data_init[0][0];
		data_merged[1][0] = data_init[1][0];
			
		for (i = 1; i < beats_index; i++) {
			if (data_init[0][i] - data_merged[0][index] > Threshold) {			
				index ++;
				data_merged[0][index] = data_init[0][i];
				data_merged[1][index] = data_init[1][i];
			} else if (data_merged[1][index] < data_init[1][i]) {
				data_merged[0][index] = data_init[0][i];
				data_merged[1][index] = data_init[1][i];		
			}
		}
		int counter = index + 1;
		
		// Writing the result back lets the next, coarser pass start from this reduced list.
		for (j = 0; j < counter; j++) {
			data_init[0][j] = data_merged[0][j];
			data_init[1][j] = data_merged[1][j];
		}
		
		beats_index = counter;
		gen_mhn(state);
	}
	
	private void gen_mhn(int state) {
		
		int beatsT[] = new int[5000];
		float BPM = 0;
		String Offset = "0";
		int FileList = R.string.mhn_easy; 
		
		switch(state) {
		case INIT: 
			return;
		case EASY: 
			Log.d("MH", "Gen easy beats: " + beats_index);
			BPM = easyBPM; Offset = "1.88";FileList = R.string.mhn_easy; break;
		case HARD: 
			Log.d("MH", "Gen hard beats: " + beats_index);
			BPM = hardBPM; Offset = "1.05";FileList = R.string.mhn_hard; break;
		case STANDARD: 
			Log.d("MH", "Gen standard beats: " + beats_index);
			BPM = stdBPM; Offset = "1.20";FileList = R.string.mhn_std; break;
		}
		
		// At 44100 Hz with dataN 8,820,000, TIME is 200 seconds. For easy at 120 BPM, a four-beat
		// bar lasts 2 seconds, so BarNum is 101, and divideBeat is 62.5 ms, one of 32 slots per
		// bar.
		int TIME = (int)Math.floor(dataN / (double)Hz);
		int BarNum = (int)(TIME / ((60 / BPM) * 4)) + 1;
		float divideBeat = 60000f / 8f / BPM;

		try {	
			// Each difficulty has a fixed file name from a string resource, and that file is
			// overwritten on every decode.
			OutputStream fos = GameGlobal.gameActivity.openFileOutput(GameGlobal.gameActivity.getString(FileList),Context.MODE_PRIVATE);  
			PrintStream out = new PrintStream(fos);
			out.println();
			out.println("*---------------------- HEADER FIELD");
			out.println();
			out.println("#TITLE ");
			out.println("#GENRE ");
			out.println("#ARTIST ");
			out.println("#TIME " + TIME);
			out.println("#BPM " + BPM);
			out.println("#DIFFICULTY 1");
			out.println("#OFFSET " + Offset);
			out.println();
			out.println("#STAGEFILE");
			out.println();
			out.println("*---------------------- MAIN DATA FIELD");
			out.println();
			
			int index = 0,temp=-1;
			int beatcounter = 0;
			int lastPosition = -1;
			
			for (beatcounter = 0; beatcounter < beats_index; beatcounter++) {
				// Hz/1000*divideBeat is the number of time units per slot: 44.1 * 62.5 = 2756.25,
				// so a beat at 27562 lands in slot 10.
				double timeRationbeats =  (double) data_merged[0][beatcounter] / (double)(Hz/1000.0f * divideBeat);
				int beatsRound = (int) Math.round(timeRationbeats);
				// A second beat that rounds to the same slot is moved one slot later.
				if (lastPosition == beatsRound) {
					Log.d("MH","********************************beat time conflict*******************************");
					beatsT[index] = beatsRound + 1;
				} else {
					beatsT[index] = beatsRound;
				}

				index ++;
				lastPosition = beatsRound;
			}

			beatcounter = 0;
			
			// barCount*32+barBeat is never below 1, so a first beat in slot 0 is skipped.
			if (beatsT[0] > 0)beatcounter = 0;
			else beatcounter = 1;
			
			int barCount;
			int turnPoint = -1;
			String bars;
			
			for (barCount = 0; barCount < BarNum; barCount++) {
				 bars = "#";
				 String bars2 = "#";
				 String bars3 = "#";
				 // Pads the bar number to three digits: 7 becomes 007 and 42 becomes 042.
				 if (barCount < 100) {

					 bars += "0";
					 bars2 += "0";
					 bars3 += "0";
				 }
				 if (barCount < 10) {
					 bars += "0";
					 bars2 += "0";
					 bars3 += "0";
				 }
				 bars += Integer.toString(barCount);
				 bars2 += Integer.toString(barCount);
				 bars3 += Integer.toString(barCount);
				 
				 // Each bar gets three lines, for channels 11, 12 and 13, and each line holds 32
				 // two-character cells, with 01 marking a note.
				 bars += "11:";
				 bars2 += "12:";
				 bars3 += "13:";
				 
				 for (int barBeat = 1; barBeat <= 32; barBeat++){
					 // Beats are matched in order, so beatsT must be ascending for later beats to
					 // be placed.
					 if (barCount * 32 + barBeat == beatsT[beatcounter]) {
						 int beattype = beatsT[beatcounter] % 3; 	
						 
						 // temp is the previous note's lane and turnPoint the one before it, so a
						 // third note in a row in the same lane moves to the next lane, wrapping 2
						 // to 0.
						 if (beattype == temp && beattype == turnPoint) {
							 beattype ++;
							 if (beattype > 2) beattype = 0;
						 }
						 
						 if (beattype == 0) {
							 bars += "01";
							 bars2 += "00";
							 bars3 += "00";
							 
						 } else if (beattype == 1) {
							 bars += "00";
							 bars2 += "01";
							 bars3 += "00";
							 
						 } else {
							 bars += "00";
							 bars2 += "00";
							 bars3 += "01";
						 } 
						 
						 // Stops on the last beat so the index never passes beats_index-1.
						 if (beatcounter < beats_index - 1) beatcounter++;
						 turnPoint = temp;
						 temp = beattype;
					 } else {
						 bars += "00";
						 bars2 += "00";
						 bars3 += "00";
					 }
				 }
				 
				 out.println(bars);
				 out.println(bars2);
				 out.println(bars3);
				 out.println();
			}
			out.close();
			fos.close();
		}catch (Exception e) {
			 Log.e(TAG, "mhn error: " + e.toString() );
		}
		
	}
	
	/**
	 * Zeroes and then nulls the shared static arrays. Any exception, such as a second call after
	 * the arrays are already null, is logged instead of thrown.
	 */
	public void dispose() {
		
		try {
			for (int i = 0; i <= 1; i++) {
				for(int j = 0; j < BeatsLen; j++) {
					data_init[i][j] = 0;
					data_merged[i][j] = 0;
				}
			}
			data_init = null;
			data_merged =null;
			
		} catch (Exception e) {
			Log.e("MH","Decoder dispose error: " + e.toString()); 
		}
	}
}
