/*
 * Static fields hold settings and scores shared across the whole process; the initializers act as
 * defaults, and the three score arrays stay null until assigned.
 */
package com.qualatia.musichero.objects;

public class GameSaveData {
	public static int EffectsDetail = 0;
	public static float SoundVolume = 0.3f;
	public static float MusicVolume = 0.2f;
	public static boolean VibrateOn = true;
	public static String PlayerName = "New Player";
	public static int[] score;
	public static int[] simpleScore;
	public static int[] hardScore;
	public static int definedStdScore, definedSimpleScore, definedHardScore;
	public static String definedMusic;
	
	// for time adjust
	public static int TimeAdjust = 0;
}
