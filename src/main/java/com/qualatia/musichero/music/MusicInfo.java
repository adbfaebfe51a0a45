/*
 * Plain record of chart header values, filled from lines such as #BPM, #TITLE and #OFFSET.
 */
package com.qualatia.musichero.music;

public class MusicInfo {
	
	public int Level;
	public float MinBPM;
	public float MaxBPM;
	public float Time;
	public String Title;
	public String Artist;
	public String Genre;
	
	public float Difficulty;
	public float Notes;
	public float MusicOffsetTime;
	
}
