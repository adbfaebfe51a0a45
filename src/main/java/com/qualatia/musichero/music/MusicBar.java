/*
 * Holds one bar's per-lane note codes; CalcLength scales MinBPM by NotesLen over 4320 when BPM is
 * unset, else returns zero.
 */
package com.qualatia.musichero.music;

public class MusicBar {
	
	public int[] LNotes;
	public int[] MNotes;
	public int[] RNotes;
	public int[] LNotesL;
	public int[] MNotesL;
	public int[] RNotesL;
	
	public float[] BPM;
	
	public float CalcLength(float MinBPM,int NotesLen)
	{
		if( BPM == null )
			return MinBPM*NotesLen / 4320.0f;
		return 0.0f;
	}
}
