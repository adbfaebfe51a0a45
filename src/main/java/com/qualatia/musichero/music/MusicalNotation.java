/*
 * Pairs a chart's header info with its bars, indexed by bar number.
 */
package com.qualatia.musichero.music;

public class MusicalNotation {
	
	public MusicInfo MusicInfo;
	public MusicBar[] Bars;
	
}
