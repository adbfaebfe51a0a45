/*
 * Keeps the game's shared graphics, fonts and click sound in static fields so every screen can
 * read them without passing objects around. Init lists the atlas file names and sizes GameTextures
 * to match. LoadResouces then loads one atlas per call by index, and LoadLoading loads the
 * loading-screen atlas. LoadElements cuts named rectangles out of those atlases into TextureRegion
 * fields, so it needs every index loaded first and also needs LoadingScreenTexture. Each Unload
 * method disposes the textures it owns and nulls the related fields, so a region still set after
 * its texture is disposed would point at freed GPU memory.
 */
package com.qualatia.musichero.objects;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.MusicHeroActivity;
import com.qualatia.musichero.R;

public class GameStaticContent
{
	/**
	 * Read by LoadElements for getAssets() when creating the fonts, so it must be assigned before
	 * that call; the click sound is loaded through GameGlobal.gameActivity instead.
	 */
	public static MusicHeroActivity gameActivity;
	/**
	 * UnloadElements sets this to null but releases nothing through it.
	 */
	public static AudioManager audioManager;
	/**
	 * Created by LoadElements and released by UnloadElements; it is null before the first
	 * LoadElements and after each UnloadElements.
	 */
	public static SoundPool soundPool;
	public static int oldVolume;
	/**
	 * Both typefaces come from the app's asset folder in LoadElements and are dropped, not closed,
	 * in UnloadElements.
	 */
	public static Typeface font;
	public static Typeface subTitleFont;
	
	/**
	 * Sample ID returned by soundPool.load; it only has meaning for the pool that produced it, so
	 * after UnloadElements releases that pool the value is stale until LoadElements assigns a new
	 * one.
	 */
	public static int clickSoundID;
	
	/**
	 * Atlas file names in load order; index i here is the file that LoadResouces(i) puts into
	 * GameTextures[i], and LoadElements refers to atlases by these fixed indices 0 to 4.
	 */
	public static String[] Resouces;
	
	/**
	 * Parallel to Resouces; every slot is null after Init until LoadResouces fills it, and
	 * LoadElements reads all five slots.
	 */
	public static Texture[] GameTextures;
	
	/**
	 * Besides the four loading-screen regions, LoadLoading cuts the right speaker, time mask and
	 * on/off/high/mid/low labels from this atlas, and LoadElements cuts HelpScreen_DiskTexture
	 * from it.
	 */
	public static Texture LoadingScreenTexture;
	public static TextureRegion LoadingScreen_DiskTexture;
	public static TextureRegion LoadingScreen_AxisTexture;
	public static TextureRegion LoadingScreen_ReaderDownTexture;
	public static TextureRegion LoadingScreen_LableTexture;
	
	/**
	 * Loaded and disposed only through LoadHelp and UnloadHelp, independently of the main atlases.
	 */
	public static Texture HelpScreenTexture;
	public static TextureRegion HelpScreen_HelpNoteTexture;
	public static TextureRegion HelpScreen_DiskTexture;
	
	public static TextureRegion MainMenuScreen_BackgroundTransTexture;
	public static TextureRegion MainMenuScreen_WhiteLightTexture;
	
	public static TextureRegion MainMenuScreen_BackgroundPicTexture;
	
	public static TextureRegion LogoScreen_LogoTexture;
	public static TextureRegion LogoScreen_BlueLightTexture;
	public static TextureRegion LogoScreen_YellowLightTexture;
	
	/**
	 * Four strips stacked vertically in atlas 1, each 826 pixels wide; the option screen reuses
	 * the first and last rectangles for its sound and music strips.
	 */
	public static TextureRegion[] MainMenuScreen_MenuStripTexture;
	public static TextureRegion MainMenuScreen_BlockTexture;
	public static TextureRegion[] MainMenuScreen_MenuTextTexture;
	public static TextureRegion MainMenuScreen_HelpTexture;
	
	public static TextureRegion SelectScreen_PlayTextTexture;
	public static TextureRegion SelectScreen_SelectBannerTexture;
	public static TextureRegion SelectScreen_SimpleTextTexture;
	public static TextureRegion SelectScreen_StandardTextTexture;
	public static TextureRegion SelectScreen_HardTextTexture;
	public static TextureRegion SelectScreen_SelectDefinedBannerTexture;
	public static TextureRegion SelectScreen_SelectButtonTexture;

	public static TextureRegion SelectScreen_LocalLabel;
	public static TextureRegion SelectScreen_PreloadLabel;
	
	public static TextureRegion OptionScreen_SoundStripTexture;
	public static TextureRegion OptionScreen_MusicStripTexture;
	
	/**
	 * Two frames of equal size placed side by side in atlas 4.
	 */
	public static TextureRegion[] OptionScreen_TVNoiseTexture;
	public static TextureRegion OptionScreen_TVTexture;
	public static TextureRegion OptionScreen_TimeMaskTexture;
	public static TextureRegion OptionScreen_SpeakerLTexture;
	public static TextureRegion OptionScreen_SpeakerLBackTexture;
	public static TextureRegion OptionScreen_SpeakerRTexture;
	public static TextureRegion OptionScreen_SpeakerRBackTexture;
	
	public static TextureRegion OptionScreen_SoundVolumeTexture;
	public static TextureRegion OptionScreen_MusicVolumeTexture;
	public static TextureRegion OptionScreen_SoundMaxTexture;
	public static TextureRegion OptionScreen_SoundMinTexture;
	public static TextureRegion OptionScreen_MusicMaxTexture;
	public static TextureRegion OptionScreen_MusicMinTexture;
	public static TextureRegion OptionScreen_SoundButtonTexture;
	public static TextureRegion OptionScreen_MusicButtonTexture;
	
	public static TextureRegion OptionScreen_TXTVibrateTexture;
	public static TextureRegion OptionScreen_TXTEffectsTexture;
	public static TextureRegion OptionScreen_ButtonTexture;
	
	public static TextureRegion OptionScreen_TXTOnTexture;
	public static TextureRegion OptionScreen_TXTOffTexture;
	public static TextureRegion OptionScreen_TXTHighTexture;
	public static TextureRegion OptionScreen_TXTMidTexture;
	public static TextureRegion OptionScreen_TXTLowTexture;
	
	public static TextureRegion OptionScreen_PlusTexture;
	public static TextureRegion OptionScreen_MinusTexture;
	
	public static TextureRegion InGame_BackgroundTransTexture;
	public static TextureRegion InGame_BlackHoleBackgroundTexture;
	public static TextureRegion InGame_BannerTexture;
	public static TextureRegion InGame_HitRateTexture;
	public static TextureRegion InGame_PauseTexture;
	public static TextureRegion InGame_ProgressTexture;
	public static TextureRegion InGame_FullStripTexture;
	public static TextureRegion InGame_FullStripGlowTexture;
	public static TextureRegion InGame_HoshiTexture;
	public static TextureRegion InGame_DotTexture;
	
	public static TextureRegion InGame_BlueNoteTexture;
	public static TextureRegion InGame_GreenNoteTexture;
	public static TextureRegion InGame_RedNoteTexture;
	
	public static TextureRegion InGame_BlueLongPointTexture_S;
	public static TextureRegion InGame_GreenLongPointTexture_S;
	public static TextureRegion InGame_RedLongPointTexture_S;
	
	public static TextureRegion InGame_BlueLongPointTexture;
	public static TextureRegion InGame_GreenLongPointTexture;
	public static TextureRegion InGame_RedLongPointTexture;
	
	public static TextureRegion InGame_TapBlueGlowTexture;
	public static TextureRegion InGame_TapGreenGlowTexture;
	public static TextureRegion InGame_TapRedGlowTexture;
	public static TextureRegion InGame_BlueRayTexture;
	public static TextureRegion InGame_GreenRayTexture;
	public static TextureRegion InGame_RedRayTexture;
	public static TextureRegion InGame_BarLineTexture;
	public static TextureRegion InGame_BlueBlowTexture;
	public static TextureRegion InGame_GreenBlowTexture;
	public static TextureRegion InGame_RedBlowTexture;
	public static TextureRegion InGame_BlueRingTexture;
	public static TextureRegion InGame_GreenRingTexture;
	public static TextureRegion InGame_RedRingTexture;
	/**
	 * Each array holds five 32-pixel frames of one color, filled in LoadElements from a single row
	 * of atlas 4.
	 */
	public static TextureRegion[] InGame_BlueNotesTexture;
	public static TextureRegion[] InGame_GreenNotesTexture;
	public static TextureRegion[] InGame_RedNotesTexture;
	public static TextureRegion InGame_BluePieceTexture;
	public static TextureRegion InGame_GreenPieceTexture;
	public static TextureRegion InGame_RedPieceTexture;
	public static TextureRegion InGame_TXTGreatTexture;
	public static TextureRegion InGame_TXTGoodTexture;
	public static TextureRegion InGame_TXTBadTexture;
	public static TextureRegion InGame_TXTMissTexture;
	public static TextureRegion InGame_TXTComboTexture;
	public static TextureRegion InGame_TXTPerfectTexture;
	public static TextureRegion InGame_TXTNumberTexture;
	public static TextureRegion InGame_TipTexture;
	
	public static TextureRegion PauseScreen_PauseTexture;
	public static TextureRegion PauseScreen_BackTexture;
	public static TextureRegion PauseScreen_RestartTexture;
	public static TextureRegion PauseScreen_SelectTexture;
	
	public static TextureRegion Score_ScoreBoardTexture;
	public static TextureRegion Score_MissesTexture;
	public static TextureRegion Score_CompletedTexture;
	public static TextureRegion Score_ReplayButtonTexture;
	public static TextureRegion Score_SelectButtonTexture;
	public static TextureRegion Score_RingtoneButtonTexture;
	
	/**
	 * These three start at zero or -1 and are only declared here; no method in this class reads or
	 * writes them.
	 */
	public static int currentDifficulty;
	/**
	 * Starts at -1, which is not a valid array index, while currentDifficulty and currentHighScore
	 * start at 0.
	 */
	public static int currentTrack = -1;
	
	public static int currentHighScore;
	
	/**
	 * Must run before LoadResouces and LoadElements, since both index GameTextures; it allocates a
	 * fresh array whose slots are all null.
	 */
	public static void Init()
	{
		Resouces = new String[5];
		Resouces[0] = "mainmenuscreen_bg_menu_transparent.png";
		Resouces[1] = "mainmenuscreen_btns.png";
		Resouces[2] = "ingame_1.png";
		Resouces[3] = "ingame_2.png";
		Resouces[4] = "ingame_3.png";
		
		// Sizing from Resouces.length means adding a file name adds a slot, but LoadElements still
		// reads only indices 0 to 4.
		GameTextures = new Texture[Resouces.length];
	}
	
	/**
	 * Loads the single atlas at index i, so a caller can spread the five loads over separate
	 * calls; i outside 0 to 4 throws ArrayIndexOutOfBoundsException, and calling it before Init
	 * throws NullPointerException.
	 */
	public static void LoadResouces(int i)
	{
		GameTextures[i] = LoadTexture(Resouces[i]);
		// Linear filtering for both minification and magnification blends neighbouring texels when
		// regions are drawn larger or smaller than their pixel size, instead of showing hard pixel
		// edges.
		GameTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	/**
	 * Loads the loading-screen atlas and cuts its regions; it has to run before LoadElements,
	 * which takes HelpScreen_DiskTexture from LoadingScreenTexture and would otherwise pass a null
	 * texture to LoadTextureRegion.
	 */
	public static void LoadLoading()
	{
		LoadingScreenTexture = LoadTexture("loadingscreen_lp_final.png");
		// Each region starts empty and gets both its texture and its rectangle in
		// LoadTextureRegion, since the no-argument constructor leaves the texture unset.
		LoadingScreen_DiskTexture = new TextureRegion();
		LoadingScreen_AxisTexture = new TextureRegion();
		LoadingScreen_ReaderDownTexture = new TextureRegion();
		LoadingScreen_LableTexture = new TextureRegion();
		LoadTextureRegion(LoadingScreen_DiskTexture, LoadingScreenTexture, 0, 0, 793, 793);
		LoadTextureRegion(LoadingScreen_AxisTexture, LoadingScreenTexture, 693, 975, 43, 44);
		LoadTextureRegion(LoadingScreen_ReaderDownTexture, LoadingScreenTexture, 0, 900, 645, 124);
		LoadTextureRegion(LoadingScreen_LableTexture, LoadingScreenTexture, 770, 770, 254, 254);
		
		// These option-screen regions come from the loading atlas, so they stay usable only while
		// LoadingScreenTexture is loaded.
		OptionScreen_SpeakerRTexture = new TextureRegion();
		OptionScreen_SpeakerRBackTexture = new TextureRegion();
		// Two separate region objects cover the same 231 by 330 rectangle, so flipping or resizing
		// one of them leaves the other unchanged.
		LoadTextureRegion(OptionScreen_SpeakerRTexture, LoadingScreenTexture, 793, 0, 231, 330);
		LoadTextureRegion(OptionScreen_SpeakerRBackTexture, LoadingScreenTexture, 793, 0, 231, 330);
		
		OptionScreen_TimeMaskTexture = new TextureRegion();
		LoadTextureRegion(OptionScreen_TimeMaskTexture, LoadingScreenTexture, 830, 376, 201, 137);
		OptionScreen_TXTOnTexture = new TextureRegion();
		OptionScreen_TXTOffTexture = new TextureRegion();
		OptionScreen_TXTHighTexture = new TextureRegion();
		OptionScreen_TXTMidTexture = new TextureRegion();
		OptionScreen_TXTLowTexture = new TextureRegion();
		// The five labels sit in one column at x 830, stacked from y 513: the on and off labels
		// share a 46-pixel row, then each label's y is the previous y plus its height, so 513 plus
		// 46 gives 559, 559 plus 47 gives 606, and so on.
		LoadTextureRegion(OptionScreen_TXTOnTexture, LoadingScreenTexture, 830, 513, 78, 46);
		LoadTextureRegion(OptionScreen_TXTOffTexture, LoadingScreenTexture, 908, 513, 100, 46);
		LoadTextureRegion(OptionScreen_TXTHighTexture, LoadingScreenTexture, 830, 559, 110, 47);
		LoadTextureRegion(OptionScreen_TXTMidTexture, LoadingScreenTexture, 830, 606, 94, 47);
		LoadTextureRegion(OptionScreen_TXTLowTexture, LoadingScreenTexture, 830, 653, 105, 46);
	}
	
	/**
	 * Disposes only the loading atlas and clears only the four loading-screen regions; the
	 * option-screen regions from LoadLoading and HelpScreen_DiskTexture keep referring to this
	 * texture, so they must not be drawn after this call.
	 */
	public static void UnloadLoading()
	{
		// The null check lets a repeated call, or a call before LoadLoading, skip dispose rather
		// than throw.
		if(LoadingScreenTexture != null)
		{
			LoadingScreenTexture.dispose();
			// Nulling after dispose stops a second call from disposing the same texture twice.
			LoadingScreenTexture = null;
		}
		LoadingScreen_DiskTexture = null;
		LoadingScreen_AxisTexture = null;
		LoadingScreen_ReaderDownTexture = null;
		LoadingScreen_LableTexture = null;
	}
	
	/**
	 * Loads the help atlas and cuts one 480 by 512 region from its top-left corner; UnloadHelp
	 * undoes both steps.
	 */
	public static void LoadHelp()
	{
		HelpScreenTexture = LoadTexture("helpscreen_note.png");
		HelpScreen_HelpNoteTexture = new TextureRegion();
		LoadTextureRegion(HelpScreen_HelpNoteTexture, HelpScreenTexture, 0, 0, 480, 512);
	}
	
	/**
	 * The null check lets this run when LoadHelp was never called; the region is cleared either
	 * way.
	 */
	public static void UnloadHelp()
	{
		if(HelpScreenTexture != null)
		{
			HelpScreenTexture.dispose();
			HelpScreenTexture = null;
		}
		HelpScreen_HelpNoteTexture = null;
	}
	
	/**
	 * Builds the fonts, the sound pool and every region cut from the five main atlases. It needs
	 * gameActivity and GameGlobal.gameActivity set, Init and LoadResouces for indices 0 to 4 done,
	 * and LoadLoading done; a missing atlas makes LoadTextureRegion throw NullPointerException
	 * when setRegion reads the texture size. Each call creates new region objects, replacing
	 * whatever the fields held before.
	 */
	public static void LoadElements()
	{
		font = Typeface.createFromAsset(gameActivity.getAssets(), "fonts/venus_rising.ttf");
		subTitleFont = Typeface.createFromAsset(gameActivity.getAssets(), "fonts/a750-sans-bold.ttf");
		// Up to four sounds can play at once on the music stream; the third argument is the
		// sample-rate-converter quality, where 0 is the default.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		
		// SoundPool loads asynchronously, so the ID comes back at once but playing it before
		// loading has finished can produce no sound; the last argument is the load priority.
		clickSoundID = soundPool.load(GameGlobal.gameActivity, R.raw.click, 1);
		
		HelpScreen_DiskTexture = new TextureRegion();
		// Same 793-pixel square as LoadingScreen_DiskTexture but a separate object, so the help
		// screen gets its own copy of the disk region.
		LoadTextureRegion(HelpScreen_DiskTexture, LoadingScreenTexture, 0, 0, 793, 793); 
		
		MainMenuScreen_BackgroundTransTexture = new TextureRegion();
		MainMenuScreen_WhiteLightTexture = new TextureRegion();
		LogoScreen_LogoTexture = new TextureRegion();
		// Atlas 0 supplies the main-menu background, the white light strip and the logo.
		LoadTextureRegion(MainMenuScreen_BackgroundTransTexture, GameTextures[0], 0, 0, 480, 800);
		LoadTextureRegion(MainMenuScreen_WhiteLightTexture, GameTextures[0], 480, 0, 14, 552);
		LoadTextureRegion(LogoScreen_LogoTexture, GameTextures[0], 19, 807, 420, 208);
		
		LogoScreen_BlueLightTexture = new TextureRegion();
		LogoScreen_YellowLightTexture = new TextureRegion();
		LoadTextureRegion(LogoScreen_BlueLightTexture, GameTextures[1], 815, 602, 209, 422);
		LoadTextureRegion(LogoScreen_YellowLightTexture, GameTextures[1], 608, 592, 207, 432);
		
		MainMenuScreen_MenuStripTexture = new TextureRegion[4];
		MainMenuScreen_MenuStripTexture[0] = new TextureRegion();
		MainMenuScreen_MenuStripTexture[1] = new TextureRegion();
		MainMenuScreen_MenuStripTexture[2] = new TextureRegion();
		MainMenuScreen_MenuStripTexture[3] = new TextureRegion();
		// The strips are stacked with no gaps: heights 119, 121, 124 and 117 give y offsets 0,
		// 119, 240 and 364, and the last strip ends at 481, where the menu text regions begin.
		LoadTextureRegion(MainMenuScreen_MenuStripTexture[0], GameTextures[1], 0, 0, 826, 119);
		LoadTextureRegion(MainMenuScreen_MenuStripTexture[1], GameTextures[1], 0, 119, 826, 121);
		LoadTextureRegion(MainMenuScreen_MenuStripTexture[2], GameTextures[1], 0, 240, 826, 124);
		LoadTextureRegion(MainMenuScreen_MenuStripTexture[3], GameTextures[1], 0, 364, 826, 117);
		MainMenuScreen_BlockTexture = new TextureRegion();
		LoadTextureRegion(MainMenuScreen_BlockTexture, GameTextures[1], 1020, 0, 4, 4);
		
		MainMenuScreen_MenuTextTexture = new TextureRegion[4];
		MainMenuScreen_MenuTextTexture[0] = new TextureRegion();
		MainMenuScreen_MenuTextTexture[1] = new TextureRegion();
		MainMenuScreen_MenuTextTexture[2] = new TextureRegion();
		MainMenuScreen_MenuTextTexture[3] = new TextureRegion();
		// The four text regions continue the same column: 481 plus 53 gives 534, plus 44 gives
		// 578, plus 55 gives 633, ending at 713.
		LoadTextureRegion(MainMenuScreen_MenuTextTexture[0], GameTextures[1], 0, 481, 158, 53);
		LoadTextureRegion(MainMenuScreen_MenuTextTexture[1], GameTextures[1], 0, 534, 233, 44);
		LoadTextureRegion(MainMenuScreen_MenuTextTexture[2], GameTextures[1], 0, 578, 172, 55);
		LoadTextureRegion(MainMenuScreen_MenuTextTexture[3], GameTextures[1], 0, 633, 180, 80);
		
		MainMenuScreen_HelpTexture = new TextureRegion();
		LoadTextureRegion(MainMenuScreen_HelpTexture, GameTextures[1], 414, 913, 47, 47);
		
		SelectScreen_SelectBannerTexture = new TextureRegion();
		SelectScreen_SimpleTextTexture = new TextureRegion();
		SelectScreen_StandardTextTexture = new TextureRegion();
		SelectScreen_HardTextTexture = new TextureRegion();
		SelectScreen_SelectDefinedBannerTexture = new TextureRegion();
		SelectScreen_SelectButtonTexture = new TextureRegion();
		SelectScreen_PreloadLabel = new TextureRegion();
		SelectScreen_LocalLabel = new TextureRegion();
		// The three difficulty labels share x 863 and are 19 pixels tall, at y 45, 65 and 84.
		LoadTextureRegion(SelectScreen_SelectBannerTexture, GameTextures[1], 4, 848, 463, 60);
		LoadTextureRegion(SelectScreen_SimpleTextTexture, GameTextures[1], 863, 45, 92, 19);
		LoadTextureRegion(SelectScreen_StandardTextTexture, GameTextures[1], 863, 65, 137, 19);
		LoadTextureRegion(SelectScreen_HardTextTexture, GameTextures[1], 863, 84, 110, 19);
		LoadTextureRegion(SelectScreen_SelectDefinedBannerTexture, GameTextures[1], 308, 508, 440, 65);
		LoadTextureRegion(SelectScreen_SelectButtonTexture, GameTextures[1], 785, 508, 193, 72);
		LoadTextureRegion(SelectScreen_PreloadLabel, GameTextures[1], 7, 799, 244, 23);
		LoadTextureRegion(SelectScreen_LocalLabel, GameTextures[1], 7, 750, 197, 23);
		
		Score_MissesTexture = new TextureRegion();
		Score_CompletedTexture = new TextureRegion();
		// The completed and misses labels are both 42 pixels tall, placed at y 922 and 972 in
		// atlas 1.
		LoadTextureRegion(Score_CompletedTexture, GameTextures[1], 0, 922, 297, 42);
		LoadTextureRegion(Score_MissesTexture, GameTextures[1], 0, 972, 445, 42);
		
		OptionScreen_SoundStripTexture = new TextureRegion();
		OptionScreen_MusicStripTexture = new TextureRegion();
		// These reuse the exact rectangles of menu strips 0 and 3, so changing those strip
		// coordinates in the atlas means changing both places.
		LoadTextureRegion(OptionScreen_SoundStripTexture, GameTextures[1], 0, 0, 826, 119);
		LoadTextureRegion(OptionScreen_MusicStripTexture, GameTextures[1], 0, 364, 826, 117);
		
		SelectScreen_PlayTextTexture = new TextureRegion();
		LoadTextureRegion(SelectScreen_PlayTextTexture, GameTextures[1], 866, 137, 104, 30);
		
		OptionScreen_ButtonTexture = new TextureRegion();
		LoadTextureRegion(OptionScreen_ButtonTexture, GameTextures[1], 860, 195, 117, 49);
		
		OptionScreen_SpeakerLTexture = new TextureRegion();
		OptionScreen_SpeakerLBackTexture = new TextureRegion();
		// As with the right speaker, two region objects share one rectangle so they can be altered
		// separately.
		LoadTextureRegion(OptionScreen_SpeakerLTexture, GameTextures[1], 830, 250, 194, 212);
		LoadTextureRegion(OptionScreen_SpeakerLBackTexture, GameTextures[1], 830, 250, 194, 212);
		
		OptionScreen_SoundMaxTexture = new TextureRegion();
		OptionScreen_SoundMinTexture = new TextureRegion();
		OptionScreen_MusicMaxTexture = new TextureRegion();
		OptionScreen_MusicMinTexture = new TextureRegion();
		OptionScreen_SoundButtonTexture = new TextureRegion();
		OptionScreen_MusicButtonTexture = new TextureRegion();
		OptionScreen_TXTVibrateTexture = new TextureRegion();
		OptionScreen_TXTEffectsTexture = new TextureRegion();
		OptionScreen_PlusTexture = new TextureRegion();
		OptionScreen_MinusTexture = new TextureRegion();
		// All option controls below come from the block of atlas 1 starting at x 262, y 610, next
		// to the menu text column.
		LoadTextureRegion(OptionScreen_SoundMaxTexture, GameTextures[1], 262, 718, 67, 22);
		LoadTextureRegion(OptionScreen_SoundMinTexture, GameTextures[1], 329, 718, 38, 14);
		LoadTextureRegion(OptionScreen_MusicMaxTexture, GameTextures[1], 372, 610, 67, 30);
		LoadTextureRegion(OptionScreen_MusicMinTexture, GameTextures[1], 439, 610, 39, 20);
		LoadTextureRegion(OptionScreen_SoundButtonTexture, GameTextures[1], 262, 611, 55, 107);
		LoadTextureRegion(OptionScreen_MusicButtonTexture, GameTextures[1], 317, 611, 55, 107);
		LoadTextureRegion(OptionScreen_TXTVibrateTexture, GameTextures[1], 372, 640, 217, 50);
		LoadTextureRegion(OptionScreen_TXTEffectsTexture, GameTextures[1], 372, 690, 233, 50);
		LoadTextureRegion(OptionScreen_PlusTexture, GameTextures[1], 540, 610, 28, 30);
		LoadTextureRegion(OptionScreen_MinusTexture, GameTextures[1], 568, 611, 29, 29);
		
		Score_RingtoneButtonTexture = new TextureRegion();
		LoadTextureRegion(Score_RingtoneButtonTexture, GameTextures[1], 297, 782, 220, 28);
		
		InGame_BackgroundTransTexture = new TextureRegion();
		InGame_BlackHoleBackgroundTexture = new TextureRegion();
		InGame_BannerTexture = new TextureRegion();
		InGame_HitRateTexture = new TextureRegion();
		InGame_PauseTexture = new TextureRegion();
		InGame_ProgressTexture = new TextureRegion();
		InGame_FullStripTexture = new TextureRegion();
		InGame_FullStripGlowTexture = new TextureRegion();
		InGame_HoshiTexture = new TextureRegion();
		InGame_DotTexture = new TextureRegion();
		InGame_BlueNoteTexture = new TextureRegion();
		InGame_GreenNoteTexture = new TextureRegion();
		InGame_RedNoteTexture = new TextureRegion();
		InGame_BlueLongPointTexture_S = new TextureRegion();
		InGame_GreenLongPointTexture_S = new TextureRegion();
		InGame_RedLongPointTexture_S = new TextureRegion();
		InGame_BlueLongPointTexture = new TextureRegion();
		InGame_GreenLongPointTexture = new TextureRegion();
		InGame_RedLongPointTexture = new TextureRegion();
		InGame_TapBlueGlowTexture = new TextureRegion();
		InGame_TapGreenGlowTexture = new TextureRegion();
		InGame_TapRedGlowTexture = new TextureRegion();
		InGame_BlueRayTexture = new TextureRegion();
		InGame_GreenRayTexture = new TextureRegion();
		InGame_RedRayTexture = new TextureRegion();
		InGame_BarLineTexture = new TextureRegion();
		InGame_BlueBlowTexture = new TextureRegion();
		InGame_GreenBlowTexture = new TextureRegion();
		InGame_RedBlowTexture = new TextureRegion();
		InGame_BlueRingTexture = new TextureRegion();
		InGame_GreenRingTexture = new TextureRegion();
		InGame_RedRingTexture = new TextureRegion();
		// The arrays are sized 5 here and filled with empty regions in the loop below; their
		// coordinates are set further down, and UnloadElements clears them with the same bound of
		// 5.
		InGame_BlueNotesTexture = new TextureRegion[5];
		InGame_GreenNotesTexture = new TextureRegion[5];
		InGame_RedNotesTexture = new TextureRegion[5];
		for(int i = 0; i < 5; i ++)
		{
			InGame_BlueNotesTexture[i] = new TextureRegion();
			InGame_GreenNotesTexture[i] = new TextureRegion();
			InGame_RedNotesTexture[i] = new TextureRegion();
		}
		InGame_BluePieceTexture = new TextureRegion();
		InGame_GreenPieceTexture = new TextureRegion();
		InGame_RedPieceTexture = new TextureRegion();
		InGame_TXTGreatTexture = new TextureRegion();
		InGame_TXTGoodTexture = new TextureRegion();
		InGame_TXTBadTexture = new TextureRegion();
		InGame_TXTMissTexture = new TextureRegion();
		InGame_TXTComboTexture = new TextureRegion();
		InGame_TXTPerfectTexture = new TextureRegion();
		InGame_TXTNumberTexture = new TextureRegion();
		// Atlas 2 holds the two full-screen 480 by 800 backgrounds side by side, the banner
		// beneath them, small HUD pieces in the top-right corner and the judgement labels along
		// the bottom.
		LoadTextureRegion(InGame_BackgroundTransTexture, GameTextures[2], 0, 0, 480, 800);
		LoadTextureRegion(InGame_BlackHoleBackgroundTexture, GameTextures[2], 480, 0, 480, 800);
		LoadTextureRegion(InGame_BannerTexture, GameTextures[2], 0, 800, 480, 66);
		LoadTextureRegion(InGame_HitRateTexture, GameTextures[2], 960, 36, 31, 10);
		LoadTextureRegion(InGame_PauseTexture, GameTextures[2], 960, 0, 42, 36);
		LoadTextureRegion(InGame_ProgressTexture, GameTextures[2], 1021, 0, 3, 4);
		LoadTextureRegion(InGame_HoshiTexture, GameTextures[2], 1016, 5, 8, 7);
		LoadTextureRegion(InGame_DotTexture, GameTextures[2], 1002, 0, 5, 5);
		// Judgement label widths differ, but all except the combo label are 71 pixels tall; the
		// digits region is a single 599-pixel strip rather than separate regions per digit.
		LoadTextureRegion(InGame_TXTGreatTexture, GameTextures[2], 717, 801, 285, 71);
		LoadTextureRegion(InGame_TXTGoodTexture, GameTextures[2], 480, 801, 237, 71);
		LoadTextureRegion(InGame_TXTBadTexture, GameTextures[2], 599, 871, 184, 71);
		LoadTextureRegion(InGame_TXTMissTexture, GameTextures[2], 783, 871, 216, 71);
		LoadTextureRegion(InGame_TXTComboTexture, GameTextures[2], 0, 942, 258, 64);
		LoadTextureRegion(InGame_TXTPerfectTexture, GameTextures[2], 258, 942, 385, 71);
		LoadTextureRegion(InGame_TXTNumberTexture, GameTextures[2], 0, 871, 599, 64);
		
		InGame_TipTexture = new TextureRegion();
		// Atlas 3 supplies the tip, the main-menu picture, the full-strip overlays, the three
		// colored rays stacked at y 800, 855 and 910, the bar line and the pause-menu labels.
		LoadTextureRegion(InGame_TipTexture, GameTextures[3], 580, 630, 425, 170);
		
		MainMenuScreen_BackgroundPicTexture = new TextureRegion();
		LoadTextureRegion(MainMenuScreen_BackgroundPicTexture, GameTextures[3], 480, 0, 544, 622);
		LoadTextureRegion(InGame_FullStripTexture, GameTextures[3], 0, 0, 480, 800);
		LoadTextureRegion(InGame_FullStripGlowTexture, GameTextures[3], 480, 0, 480, 800);
		LoadTextureRegion(InGame_BlueRayTexture, GameTextures[3], 0, 800, 711, 55);
		LoadTextureRegion(InGame_GreenRayTexture, GameTextures[3], 0, 855, 711, 55);
		LoadTextureRegion(InGame_RedRayTexture, GameTextures[3], 0, 910, 711, 55);
		LoadTextureRegion(InGame_BarLineTexture, GameTextures[3], 0, 965, 478, 22);
		
		PauseScreen_PauseTexture = new TextureRegion();
		PauseScreen_BackTexture = new TextureRegion();
		PauseScreen_RestartTexture = new TextureRegion();
		PauseScreen_SelectTexture = new TextureRegion();
		// The back, restart and select labels are each 24 pixels tall and stacked at y 800, 824
		// and 848 in a column at x 710.
		LoadTextureRegion(PauseScreen_PauseTexture, GameTextures[3], 711, 872, 257, 62);
		LoadTextureRegion(PauseScreen_BackTexture, GameTextures[3], 710, 800, 166, 24);
		LoadTextureRegion(PauseScreen_RestartTexture, GameTextures[3], 710, 824, 150, 24);
		LoadTextureRegion(PauseScreen_SelectTexture, GameTextures[3], 710, 848, 116, 24);
		
		// The three tap notes sit side by side, 152 pixels wide each, at x 0, 152 and 304 in atlas
		// 4.
		LoadTextureRegion(InGame_BlueNoteTexture, GameTextures[4], 0, 201, 152, 74);
		LoadTextureRegion(InGame_GreenNoteTexture, GameTextures[4], 152, 201, 152, 74);
		LoadTextureRegion(InGame_RedNoteTexture, GameTextures[4], 304, 201, 152, 74);
		LoadTextureRegion(InGame_BlueLongPointTexture_S, GameTextures[4], 207, 417, 59, 94);
		LoadTextureRegion(InGame_GreenLongPointTexture_S, GameTextures[4], 270, 417, 59, 94);
		LoadTextureRegion(InGame_RedLongPointTexture_S, GameTextures[4], 333, 417, 59, 94);
		// The long-hold bodies have different widths, 98 for blue and red and 50 for green, all
		// 290 pixels tall.
		LoadTextureRegion(InGame_BlueLongPointTexture, GameTextures[4], 31, 712, 98, 290);
		LoadTextureRegion(InGame_GreenLongPointTexture, GameTextures[4], 126, 712, 50, 290);
		LoadTextureRegion(InGame_RedLongPointTexture, GameTextures[4], 215, 712, 98, 290);
		LoadTextureRegion(InGame_TapBlueGlowTexture, GameTextures[4], 0, 0, 244, 201);
		LoadTextureRegion(InGame_TapGreenGlowTexture, GameTextures[4], 244, 0, 305, 201);
		LoadTextureRegion(InGame_TapRedGlowTexture, GameTextures[4], 549, 0, 248, 201);
		LoadTextureRegion(InGame_BlueBlowTexture, GameTextures[4], 0, 275, 105, 132);
		LoadTextureRegion(InGame_GreenBlowTexture, GameTextures[4], 105, 275, 101, 132);
		LoadTextureRegion(InGame_RedBlowTexture, GameTextures[4], 206, 275, 98, 132);
		LoadTextureRegion(InGame_BlueRingTexture, GameTextures[4], 808, 113, 205, 113);
		LoadTextureRegion(InGame_GreenRingTexture, GameTextures[4], 808, 5, 205, 113);
		LoadTextureRegion(InGame_RedRingTexture, GameTextures[4], 808, 225, 208, 110);
		// Frames advance 32 pixels along x, from 0 to 128; the rows for blue, green and red are at
		// y 422, 454 and 486, each 32 below the last, and frame 3 in every row is 31 pixels tall.
		LoadTextureRegion(InGame_BlueNotesTexture[0], GameTextures[4], 0, 422, 32, 32);
		LoadTextureRegion(InGame_BlueNotesTexture[1], GameTextures[4], 32, 422, 32, 32);
		LoadTextureRegion(InGame_BlueNotesTexture[2], GameTextures[4], 64, 422, 32, 32);
		LoadTextureRegion(InGame_BlueNotesTexture[3], GameTextures[4], 96, 422, 32, 31);
		LoadTextureRegion(InGame_BlueNotesTexture[4], GameTextures[4], 128, 422, 32, 32);
		LoadTextureRegion(InGame_GreenNotesTexture[0], GameTextures[4], 0, 454, 32, 32);
		LoadTextureRegion(InGame_GreenNotesTexture[1], GameTextures[4], 32, 454, 32, 32);
		LoadTextureRegion(InGame_GreenNotesTexture[2], GameTextures[4], 64, 454, 32, 32);
		LoadTextureRegion(InGame_GreenNotesTexture[3], GameTextures[4], 96, 454, 32, 31);
		LoadTextureRegion(InGame_GreenNotesTexture[4], GameTextures[4], 128, 454, 32, 32);
		LoadTextureRegion(InGame_RedNotesTexture[0], GameTextures[4], 0, 486, 32, 32);
		LoadTextureRegion(InGame_RedNotesTexture[1], GameTextures[4], 32, 486, 32, 32);
		LoadTextureRegion(InGame_RedNotesTexture[2], GameTextures[4], 64, 486, 32, 32);
		LoadTextureRegion(InGame_RedNotesTexture[3], GameTextures[4], 96, 486, 32, 31);
		LoadTextureRegion(InGame_RedNotesTexture[4], GameTextures[4], 128, 486, 32, 32);
		// Each color's piece sits at x 160, right after frame 4 ends, in that color's row.
		LoadTextureRegion(InGame_BluePieceTexture, GameTextures[4], 160, 422, 32, 32);
		LoadTextureRegion(InGame_GreenPieceTexture, GameTextures[4], 160, 454, 32, 32);
		LoadTextureRegion(InGame_RedPieceTexture, GameTextures[4], 160, 486, 32, 32);
		
		Score_ScoreBoardTexture = new TextureRegion();
		Score_ReplayButtonTexture = new TextureRegion();
		Score_SelectButtonTexture = new TextureRegion();
		// The score board and its two buttons come from atlas 4; the buttons are stacked at y 290
		// and 309, and 290 plus 19 gives 309.
		LoadTextureRegion(Score_ScoreBoardTexture, GameTextures[4], 0, 520, 424, 179);
		LoadTextureRegion(Score_ReplayButtonTexture, GameTextures[4], 333, 290, 141, 19);
		LoadTextureRegion(Score_SelectButtonTexture, GameTextures[4], 333, 309, 141, 33);
		
		OptionScreen_TVTexture = new TextureRegion();
		LoadTextureRegion(OptionScreen_TVTexture, GameTextures[4], 521, 417, 480, 336);
		OptionScreen_TVNoiseTexture = new TextureRegion[2];
		OptionScreen_TVNoiseTexture[0] = new TextureRegion();
		OptionScreen_TVNoiseTexture[1] = new TextureRegion();
		// The two noise frames touch: 354 plus 335 gives 689, where the second frame starts, and
		// 689 plus 335 gives 1024.
		LoadTextureRegion(OptionScreen_TVNoiseTexture[0], GameTextures[4], 354, 754, 335, 270);
		LoadTextureRegion(OptionScreen_TVNoiseTexture[1], GameTextures[4], 689, 754, 335, 270);
		
		OptionScreen_SoundVolumeTexture = new TextureRegion();
		OptionScreen_MusicVolumeTexture = new TextureRegion();
		LoadTextureRegion(OptionScreen_SoundVolumeTexture, GameTextures[4], 485, 331, 337, 86);
		LoadTextureRegion(OptionScreen_MusicVolumeTexture, GameTextures[4], 480, 202, 310, 113);
	}
	
	/**
	 * Disposes all five main atlases, releases the sound pool and clears most regions. It needs
	 * GameTextures non-null with every slot loaded and soundPool non-null, otherwise it throws
	 * NullPointerException at dispose or release. LoadLoading's texture is not disposed here,
	 * though HelpScreen_DiskTexture, which points into it, is cleared; fields left set are
	 * replaced when LoadElements runs again.
	 */
	public static void UnloadElements()
	{
		for(int i = 0; i < GameTextures.length; i ++)
		{
			// Disposing frees each atlas's GPU memory; any region still pointing at it must not be
			// drawn afterwards.
			GameTextures[i].dispose();
			GameTextures[i] = null;
		}
		// After this, LoadResouces throws NullPointerException until Init allocates a new array.
		GameTextures = null;
		
		font = null;
		subTitleFont = null;
		audioManager = null;
		// Releasing frees the pool's native resources, making clickSoundID stale; it must run
		// before the field is nulled or the pool could no longer be released from here.
		soundPool.release();
		soundPool = null;
		MainMenuScreen_BlockTexture = null;
		MainMenuScreen_BackgroundTransTexture = null;
		MainMenuScreen_BackgroundPicTexture = null;
		MainMenuScreen_WhiteLightTexture = null;
		LogoScreen_LogoTexture = null;
		LogoScreen_BlueLightTexture = null;
		LogoScreen_YellowLightTexture = null;
		MainMenuScreen_MenuStripTexture[0] = null;
		MainMenuScreen_MenuStripTexture[1] = null;
		MainMenuScreen_MenuStripTexture[2] = null;
		MainMenuScreen_MenuStripTexture[3] = null;
		MainMenuScreen_MenuStripTexture = null;
		MainMenuScreen_MenuTextTexture[0] = null;
		MainMenuScreen_MenuTextTexture[1] = null;
		MainMenuScreen_MenuTextTexture[2] = null;
		MainMenuScreen_MenuTextTexture[3] = null;
		MainMenuScreen_MenuTextTexture = null;
		HelpScreen_HelpNoteTexture = null;
		HelpScreen_DiskTexture = null;
		SelectScreen_PlayTextTexture = null;
		SelectScreen_SelectBannerTexture = null;
		SelectScreen_SimpleTextTexture = null;
		SelectScreen_StandardTextTexture = null;
		OptionScreen_TVTexture = null;
		OptionScreen_TimeMaskTexture = null;
		OptionScreen_TVNoiseTexture[0] = null;
		OptionScreen_TVNoiseTexture[1] = null;
		OptionScreen_TVNoiseTexture = null;
		OptionScreen_SpeakerLTexture = null;
		OptionScreen_SpeakerLBackTexture = null;
		OptionScreen_SpeakerRTexture = null;
		OptionScreen_SpeakerRBackTexture = null;
		OptionScreen_SoundStripTexture = null;
		OptionScreen_MusicStripTexture = null;
		OptionScreen_SoundVolumeTexture = null;
		OptionScreen_MusicVolumeTexture = null;
		OptionScreen_SoundMaxTexture = null;
		OptionScreen_SoundMinTexture = null;
		OptionScreen_MusicMaxTexture = null;
		OptionScreen_MusicMinTexture = null;
		OptionScreen_SoundButtonTexture = null;
		OptionScreen_MusicButtonTexture = null;
		OptionScreen_TXTVibrateTexture = null;
		OptionScreen_TXTEffectsTexture = null;
		OptionScreen_ButtonTexture = null;
		OptionScreen_TXTOnTexture = null;
		OptionScreen_TXTOffTexture = null;
		OptionScreen_TXTHighTexture = null;
		OptionScreen_TXTMidTexture = null;
		OptionScreen_TXTLowTexture = null;
		OptionScreen_PlusTexture = null;
		OptionScreen_MinusTexture = null;
		InGame_BackgroundTransTexture = null;
		InGame_BlackHoleBackgroundTexture = null;
		InGame_BannerTexture = null;
		InGame_HitRateTexture = null;
		InGame_PauseTexture = null;
		InGame_ProgressTexture = null;
		InGame_FullStripTexture = null;
		InGame_FullStripGlowTexture = null;
		InGame_HoshiTexture = null;
		InGame_DotTexture = null;
		InGame_BlueNoteTexture = null;
		InGame_GreenNoteTexture = null;
		InGame_RedNoteTexture = null;
		InGame_BlueLongPointTexture = null;
		InGame_GreenLongPointTexture = null;
		InGame_RedLongPointTexture = null;
		InGame_TapBlueGlowTexture = null;
		InGame_TapGreenGlowTexture = null;
		InGame_TapRedGlowTexture = null;
		InGame_BlueRayTexture = null;
		InGame_GreenRayTexture = null;
		InGame_RedRayTexture = null;
		InGame_BarLineTexture = null;
		InGame_BlueBlowTexture = null;
		InGame_GreenBlowTexture = null;
		InGame_RedBlowTexture = null;
		InGame_BlueRingTexture = null;
		InGame_GreenRingTexture = null;
		InGame_RedRingTexture = null;
		// The bound of 5 matches the array size set in LoadElements; the null checks skip a color
		// whose array is already null instead of throwing.
		for(int i = 0; i < 5; i ++)
		{
			if(InGame_BlueNotesTexture != null) InGame_BlueNotesTexture[i] = null;
			if(InGame_GreenNotesTexture != null) InGame_GreenNotesTexture[i] = null;
			if(InGame_RedNotesTexture != null) InGame_RedNotesTexture[i] = null;
		}
		InGame_BlueNotesTexture = null;
		InGame_GreenNotesTexture = null;
		InGame_RedNotesTexture = null;
		InGame_BluePieceTexture = null;
		InGame_GreenPieceTexture = null;
		InGame_RedPieceTexture = null;
		InGame_TXTGreatTexture = null;
		InGame_TXTGoodTexture = null;
		InGame_TXTBadTexture = null;
		InGame_TXTMissTexture = null;
		InGame_TXTComboTexture = null;
		InGame_TXTPerfectTexture = null;
		InGame_TXTNumberTexture = null;
		
		PauseScreen_PauseTexture = null;
		PauseScreen_BackTexture = null;
		PauseScreen_RestartTexture = null;
		PauseScreen_SelectTexture = null;
	}
	
	/**
	 * Reads the file from the app's internal assets through libGDX and creates a new Texture,
	 * which needs the rendering thread's GL context; the caller owns the result and must dispose
	 * it.
	 */
	public static Texture LoadTexture(String file)
	{
		return new Texture(Gdx.files.internal(file));
	}
	
	/**
	 * The texture has to be set before the rectangle, because setRegion divides the pixel
	 * coordinates by the texture's size to get texture coordinates; on an atlas 1024 pixels wide,
	 * x 793 with width 231 gives u 0.774 and u2 1.0. A null texture makes setRegion throw
	 * NullPointerException.
	 */
	static void LoadTextureRegion(TextureRegion textureRegion, Texture texture, int x, int y, int width, int height)
	{
		textureRegion.setTexture(texture);
		textureRegion.setRegion(x, y, width, height);
	}
}
