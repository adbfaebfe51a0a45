/*
 * Loads a rhythm chart into a MusicalNotation. Process picks the source, reads header lines into a
 * new MusicInfo, then fills a fixed-size bar array from note lines. The three reserved names
 * music_easy, music_std and music_hard are read from app-private storage, and any other name is
 * read from the app's assets. Header parsing stops at the #STAGEFILE line, and each later note
 * line is keyed by bar number and channel. A final pass folds each lane's long-note array into its
 * normal array, marking or scaling long notes with 5.
 */
package com.qualatia.musichero.music;

import android.content.res.AssetManager;
import android.util.Log;

import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.R;
import com.qualatia.musichero.objects.GameStaticContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MusicNotationProcessor {
	
	/**
	 * Size of every bar array made here, and the bound on bar numbers: the first note line whose
	 * bar number is 999 or more ends note parsing for the whole file.
	 */
	public static int BarLenth = 999;
	
	/**
	 * Fills MN in place, replacing both MusicInfo and Bars.
	 */
	public static void Process(MusicalNotation MN,String FileName)
	{
		
		MN.MusicInfo = new MusicInfo();
		AssetManager am = GameStaticContent.gameActivity.getAssets();
		InputStream is = null;

		try {
			// The reserved names map to internal-storage file names held in string resources and
			// opened with openFileInput; any other name is treated as an asset path.
			if( "music_easy".equals(FileName) || "music_std".equals(FileName) || "music_hard".equals(FileName))
			{
				if( "music_easy".equals(FileName) )
				{
					is = GameGlobal.gameActivity.openFileInput(GameGlobal.gameActivity.getString(R.string.mhn_easy));
				}
				else if( "music_std".equals(FileName) )
				{
					is = GameGlobal.gameActivity.openFileInput(GameGlobal.gameActivity.getString(R.string.mhn_std));
				}
				else
				{
					is = GameGlobal.gameActivity.openFileInput(GameGlobal.gameActivity.getString(R.string.mhn_hard));
				}
				
			}
			else
				is = am.open(FileName);
		} catch (IOException e1) {
			Log.e("dd",e1.getMessage());
			// A chart that cannot be opened gives an empty one, with every bar null.
			MN.Bars = new MusicBar[BarLenth];
			// MusicInfo stays as created above, with every field zero or null.
			return;
		}
		// InputStreamReader without a charset decodes with the platform default.
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		
		// Header section, up to the #STAGEFILE line
		while(true)
		{	
			try {
				String s = br.readLine();
				if( s == null )
				{
					break;
				}
				else
				{
					// Each prefix test runs only when the line is long enough for its substring
					// call; the value is the rest of the line, so "#BPM 150" gives 150.0.
					if( s.length() > 6 )
					{
						if( s.substring(0, 5).compareTo("#BPM ") == 0 )
						{
							// The #BPM header sets MinBPM; MaxBPM is not set here.
							MN.MusicInfo.MinBPM = Float.parseFloat(s.substring(5, s.length()));
						}
						if( s.substring(0, 6).compareTo("#TIME ") == 0 )
						{
							MN.MusicInfo.Time = Float.parseFloat(s.substring(6, s.length()));
						}
						if( s.substring(0, 7).compareTo("#TITLE ") == 0 )
						{
							MN.MusicInfo.Title = s.substring(7, s.length());
						}
						else if( s.substring(0, 7).compareTo("#GENRE ") == 0 )
						{
							MN.MusicInfo.Genre = s.substring(7, s.length());
						}
					}
					if( s.length()>7 )
					{
						if( s.substring(0, 8).compareTo("#ARTIST ") == 0 )
						{
							MN.MusicInfo.Artist = s.substring(8, s.length());
						}
						if( s.substring(0, 8).compareTo("#OFFSET ") == 0 )
						{
							MN.MusicInfo.MusicOffsetTime = Float.parseFloat(s.substring(8, s.length()));
						}
					}
					if( s.length()>11 )
					{
						if( s.substring(0, 12).compareTo("#DIFFICULTY ") == 0 )
						{
							// The value must be a whole number: parseInt throws
							// NumberFormatException otherwise, and only IOException is caught
							// here.
							MN.MusicInfo.Difficulty = Integer.parseInt(s.substring(12, s.length()));
						}
					}	
					
					// Needs an exact match, so "#STAGEFILE x" does not end the header. Without
					// this line the reader reaches end of file and the note loop reads nothing.
					if( s.compareTo("#STAGEFILE") == 0 )
						break;
				}
				
			} catch (IOException e) {
				
			}
		}

		// Every bar stays null until a note line names it.
		MN.Bars = new MusicBar[BarLenth];
		
		// Note lines: "#BBBTT:data", BBB = bar number, TT = channel, data = two digits per note
		while(true)
		{
			try {
				String s = br.readLine();
				if( s == null )
				{
					break;
				}
				else
				{
					// Only lines starting with '#' are parsed. For "#00211:0100" the code reads
					// bar 2, channel 11 and data "0100", giving LNotes {1, 0}.
					if( s.length() > 0 && s.charAt(0) == '#'  )
					{
						String[] sl = s.substring(1).split(":");
						int BarNum = Integer.parseInt(sl[0].substring(0,3));
						int BarType = Integer.parseInt(sl[0].substring(3,5));
						
						// This break leaves the note loop, so all later lines are skipped.
						if( BarNum >= BarLenth )
							break;
						
						if( MN.Bars[BarNum] == null )
						{
							MN.Bars[BarNum] = new MusicBar();
						}
						
						// Channels 11, 12 and 13 fill LNotes, MNotes and RNotes. Channels 51, 52
						// and 53 fill LNotesL, MNotesL and RNotesL. Other channels are ignored,
						// but they still create the bar.
						if( BarType == 11 )
						{
							// The array is sized by the first line for this bar and channel. A
							// later line for the same pair writes into it again from index 0, so
							// it must carry no more pairs than the first.
							if( MN.Bars[BarNum].LNotes == null )
							{
								MN.Bars[BarNum].LNotes = new int[sl[1].length()/2];
							}
							for(int i=0;i < sl[1].length()/2;++i)
							{
								// Each two-digit pair is parsed as a decimal int; a trailing odd
								// character is dropped by the length/2 bound.
								MN.Bars[BarNum].LNotes[i] = Integer.parseInt(sl[1].substring(i*2,i*2+2));
							}
						}
						else if( BarType == 12 )
						{
							if( MN.Bars[BarNum].MNotes == null )
							{
								MN.Bars[BarNum].MNotes = new int[sl[1].length()/2];
							}
							for(int i=0;i < sl[1].length()/2;++i)
							{
								MN.Bars[BarNum].MNotes[i] = Integer.parseInt(sl[1].substring(i*2,i*2+2));
							}
						}
						else if( BarType == 13 )
						{
							if( MN.Bars[BarNum].RNotes == null )
							{
								MN.Bars[BarNum].RNotes = new int[sl[1].length()/2];
							}
							for(int i=0;i < sl[1].length()/2;++i)
							{
								MN.Bars[BarNum].RNotes[i] = Integer.parseInt(sl[1].substring(i*2,i*2+2));
							}
						}
						else if( BarType == 51 )
						{
							if( MN.Bars[BarNum].LNotesL == null )
							{
								MN.Bars[BarNum].LNotesL = new int[sl[1].length()/2];
							}
							for(int i=0;i < sl[1].length()/2;++i)
							{
								MN.Bars[BarNum].LNotesL[i] = Integer.parseInt(sl[1].substring(i*2,i*2+2));
							}
						}
						else if( BarType == 52 )
						{
							if( MN.Bars[BarNum].MNotesL == null )
							{
								MN.Bars[BarNum].MNotesL = new int[sl[1].length()/2];
							}
							for(int i=0;i < sl[1].length()/2;++i)
							{
								MN.Bars[BarNum].MNotesL[i] = Integer.parseInt(sl[1].substring(i*2,i*2+2));
							}
						}
						else if( BarType == 53 )
						{
							if( MN.Bars[BarNum].RNotesL == null )
							{
								MN.Bars[BarNum].RNotesL = new int[sl[1].length()/2];
							}
							for(int i=0;i < sl[1].length()/2;++i)
							{
								MN.Bars[BarNum].RNotesL[i] = Integer.parseInt(sl[1].substring(i*2,i*2+2));
							}
						}
					}
				}
			} catch (IOException e) {
				// The error is logged and reading continues with the next line.
				Log.e("MH","MusicNotation Error: " + e.toString());
			}
		}
		try {
			br.close();
		} catch (IOException e) {
		}
	
		// Merge long notes (value 5) into the normal note arrays (value 1),
		// resampling both onto a common length when both exist
		for(int i=0;i<BarLenth;++i)
		{
			if( MN.Bars[i] != null )
			{
				// When a lane has only long notes, the long array becomes the lane array and each
				// value is multiplied by 5, so 01 becomes 5. Both fields then share one array.
				if( MN.Bars[i].LNotesL != null && MN.Bars[i].LNotes == null )
				{
					MN.Bars[i].LNotes = MN.Bars[i].LNotesL;
					for(int j=0;j<MN.Bars[i].LNotes.length;++j)
					{
						MN.Bars[i].LNotes[j]*=5;
					}
				}
				else if( MN.Bars[i].LNotesL != null )
				{
					// Finds the least common multiple of the two lengths, searching up to their
					// product. For lengths 4 and 6 the search starts at 6 and stops at 12; long
					// note j lands at index 2j and normal note j at 3j.
					int slen = Math.max(MN.Bars[i].LNotes.length,MN.Bars[i].LNotesL.length);
					for(;slen <= MN.Bars[i].LNotes.length*MN.Bars[i].LNotesL.length;++slen)
					{
						if( slen%MN.Bars[i].LNotes.length == 0 && slen%MN.Bars[i].LNotesL.length == 0 )
							break;
					}
					int[] NewNotes = new int[slen];
					for(int j=0;j<MN.Bars[i].LNotesL.length;++j)
					{
						if( MN.Bars[i].LNotesL[j] != 0 )
							NewNotes[slen/MN.Bars[i].LNotesL.length*j] = 5;
					}
					// Normal notes are written after long notes, so where both land on one slot
					// the value is 1. Every nonzero value is reduced to 5 or 1.
					for(int j=0;j<MN.Bars[i].LNotes.length;++j)
					{
						if( MN.Bars[i].LNotes[j] != 0 )
							NewNotes[slen/MN.Bars[i].LNotes.length*j] = 1;
					}
					MN.Bars[i].LNotes = NewNotes;
				}
				// Same merge as above, for the middle lane.
				if( MN.Bars[i].MNotesL != null && MN.Bars[i].MNotes == null )
				{
					MN.Bars[i].MNotes = MN.Bars[i].MNotesL;
					for(int j=0;j<MN.Bars[i].MNotes.length;++j)
					{
						MN.Bars[i].MNotes[j]*=5;
					}
				}
				else if( MN.Bars[i].MNotesL != null )
				{
					int slen = Math.max(MN.Bars[i].MNotes.length,MN.Bars[i].MNotesL.length);
					for(;slen <= MN.Bars[i].MNotes.length*MN.Bars[i].MNotesL.length;++slen)
					{
						if( slen%MN.Bars[i].MNotes.length == 0 && slen%MN.Bars[i].MNotesL.length == 0 )
							break;
					}
					int[] NewNotes = new int[slen];
					for(int j=0;j<MN.Bars[i].MNotesL.length;++j)
					{
						if( MN.Bars[i].MNotesL[j] != 0 )
							NewNotes[slen/MN.Bars[i].MNotesL.length*j] = 5;
					}
					for(int j=0;j<MN.Bars[i].MNotes.length;++j)
					{
						if( MN.Bars[i].MNotes[j] != 0 )
							NewNotes[slen/MN.Bars[i].MNotes.length*j] = 1;
					}
					MN.Bars[i].MNotes = NewNotes;
				}
				// Same merge again, for the right lane.
				if( MN.Bars[i].RNotesL != null && MN.Bars[i].RNotes == null )
				{
					MN.Bars[i].RNotes = MN.Bars[i].RNotesL;
					for(int j=0;j<MN.Bars[i].RNotes.length;++j)
					{
						MN.Bars[i].RNotes[j]*=5;
					}
				}
				else if( MN.Bars[i].RNotesL != null )
				{
					int slen = Math.max(MN.Bars[i].RNotes.length,MN.Bars[i].RNotesL.length);
					for(;slen <= MN.Bars[i].RNotes.length*MN.Bars[i].RNotesL.length;++slen)
					{
						if( slen%MN.Bars[i].RNotes.length == 0 && slen%MN.Bars[i].RNotesL.length == 0 )
							break;
					}
					int[] NewNotes = new int[slen];
					for(int j=0;j<MN.Bars[i].RNotesL.length;++j)
					{
						if( MN.Bars[i].RNotesL[j] != 0 )
							NewNotes[slen/MN.Bars[i].RNotesL.length*j] = 5;
					}
					for(int j=0;j<MN.Bars[i].RNotes.length;++j)
					{
						if( MN.Bars[i].RNotes[j] != 0 )
							NewNotes[slen/MN.Bars[i].RNotes.length*j] = 1;
					}
					MN.Bars[i].RNotes = NewNotes;
				}	
			}
		}
		
	}

}
