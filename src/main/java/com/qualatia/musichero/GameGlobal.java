/*
 * Holds the app-wide static state that the Android activity, the libGDX game and its screens
 * share: the current screen marker, the handler, the decoder, the media player, the screen
 * instances and several status flags. Screens and the game read and write these fields directly,
 * so there is no ownership beyond whoever assigns them last. Dispose releases the native-backed
 * media player and decoder, disposes the select-music screen and nulls the references, so a later
 * run must create them again.
 */
package com.qualatia.musichero;

import android.media.MediaPlayer;

import com.badlogic.gdx.Game;
import com.qualatia.musichero.decode.Mp3Decoder;
import com.qualatia.musichero.screens.AdjustScreen;
import com.qualatia.musichero.screens.HelpScreen;
import com.qualatia.musichero.screens.InGameScreen;
import com.qualatia.musichero.screens.MainMenuScreen;
import com.qualatia.musichero.screens.OptionScreen;
import com.qualatia.musichero.screens.SelectMusicScreen;

public class GameGlobal {
	//debug
	public static String TAG = "MH";
	/**
	 * MusicHero.render compares this with LoadingScreen to decide when to hide the activity's
	 * loading view.
	 */
	public static GameScreens gameScreen;
	public static MusicHeroActivity.MyHandler handler;
	public static Game game;
	public static MusicHeroActivity gameActivity;
	public static Mp3Decoder decoder; 
	public static MediaPlayer mainMediaPlayer;
	public static boolean fileChoosen = false;
	public static int oldVolume;
	public static int loadingTask;

	public static MainMenuScreen mainMenuScreen;
	public static OptionScreen optionScreen;
	public static InGameScreen inGameScreen;
	public static AdjustScreen adjustScreen;
	public static SelectMusicScreen selectMusicScreen;
	public static HelpScreen helpScreen;
	
	public static int clickSoundID;
	
	public static boolean otherAdded = false;
	public static boolean definedChanged = false;
	public static boolean musicReading = false;
	
	public static boolean hasFocus;
	public static boolean loadFail = false;
	
	public static boolean scoreUpdated = false;

	/**
	 * While true, MusicHero.render hides the activity's loading view as soon as gameScreen leaves
	 * LoadingScreen, then clears this flag so the hide happens once.
	 */
	public static boolean showLoading = false;
	public static boolean tipShow;
	
	public enum GameScreens {
		MainMenuScreen, OptionScreen, AdjustScreen, SelectMusicScreen,
		InGameScreen, LoadingScreen, HelpScreen, PauseScreen, ScoreScreen,
		StartScreen
		};
		
		/**
		 * Each resource is released before its reference is nulled, so a second call finds nulls
		 * and only resets the flags. Screens other than the select-music screen are dropped
		 * without being disposed here.
		 */
		public static void Dispose() {
			if (mainMediaPlayer != null) {
				mainMediaPlayer.release();
				mainMediaPlayer = null;
		        
			}
			fileChoosen = false;
			handler = null;
			if (decoder != null) {
				decoder.dispose();
				decoder = null;
			}
			if (selectMusicScreen != null) {
				selectMusicScreen.dispose();
				selectMusicScreen = null;
			}
			mainMenuScreen = null;
			inGameScreen = null;
			helpScreen = null;
		}
		public static boolean assetsLoading = false;
		
		
}
