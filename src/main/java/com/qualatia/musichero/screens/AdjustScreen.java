package com.qualatia.musichero.screens;

import android.app.Service;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.R;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Color;
import com.qualatia.musichero.graphics.Rect;
import com.qualatia.musichero.graphics.StringSprite;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.graphics.ViewPort;
import com.qualatia.musichero.music.MusicNotationProcessor;
import com.qualatia.musichero.music.MusicalNotation;
import com.qualatia.musichero.objects.BillboardParticle;
import com.qualatia.musichero.objects.GameSaveData;
import com.qualatia.musichero.objects.GameStaticContent;
import com.qualatia.musichero.objects.NumberObject;
import com.qualatia.musichero.objects.PopupObject;
import com.qualatia.musichero.objects.RotateSpotLight;
import com.qualatia.musichero.objects.RyuuseiObject;
import com.qualatia.musichero.objects.SimpleNote;
import com.qualatia.musichero.objects.ZoomingPic;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class AdjustScreen extends GameScreen implements Screen {

	enum GameState {
		JustBegin, Begin, PlayJustBegin, WaitForMusic, MusicPlaying
	}

	// Services
	Game game;
	GameTime gameTime;
	ViewPort viewport;

	OrthographicCamera camera;
	boolean enableInput;
	boolean firstRunTime;

	boolean quit;
	Vector2 backPos;
	Color backColor;
	boolean isTouching;
	Random ran;

	/**************************************************************/
	// World default status info
	GameState gameState;
	boolean firstRun;

	// ///////////////////////////////////////////////////////////////////////
	// Reference
	Rect mRect;
	Rect lRect;
	Rect rRect;

	// ///////////////////////////////////////////////////////////////////////
	// Texture and Vector2
	TextureRegion backgroundTransTexture;

	TextureRegion blackholeBackgroundTexture;
	TextureRegion blackholeTexture;
	Color blackHoleColor;

	TextureRegion whiteLightTexture;
	Vector2 whiteLightCenter;
	Vector2 whiteLightPos;
	float whiteLightR;
	RotateSpotLight whiteSpotLight;

	List<BillboardParticle> particles;
	List<BillboardParticle> dotParticles;
	List<RyuuseiObject> ryuuseiParticles;
	TextureRegion hoshiTexture;
	float ryuuseiProbability;

	// ////////////////////////////////////////////////////////////////////////
	// Option
	TextureRegion timeStripTexture;
	TextureRegion timeButtonTexture;
	TextureRegion txtComboTexture;
	TextureRegion txtNumberTexture;

	DecimalFormat timeDF;
	BitmapFont timeFont;
	private StringSprite hsSprite;
	private Paint mLabelPaint;

	Vector2 txtMissCenter;
	Vector2 txtBadCenter;
	Vector2 txtGoodCenter;
	Vector2 txtGreatCenter;
	Vector2 txtPerfectCenter;

	TextureRegion txtMissTexture;
	TextureRegion txtBadTexture;
	TextureRegion txtGoodTexture;
	TextureRegion txtGreatTexture;
	TextureRegion txtPerfectTexture;

	Vector2 timeStripCenter;
	float timeStripAngle;
	Vector2 timeStripPos;

	Vector2 timeMinPos;
	Vector2 timeMaxPos;

	Vector2 timeButtonMinPos;
	Vector2 timeButtonMaxPos;

	TextureRegion plusTexture;
	TextureRegion minusTexture;

	Vector2 plusCenter;
	Vector2 minusCenter;

	boolean lTouching;
	boolean mTouching;
	boolean rTouching;
	boolean plusTouching;
	boolean minusTouching;
	boolean lTouching_old;
	boolean mTouching_old;
	boolean rTouching_old;
	boolean plusTouching_old;
	boolean minusTouching_old;
	boolean lPush;
	boolean mPush;
	boolean rPush;

	TextureRegion blueNoteTexture;
	TextureRegion greenNoteTexture;
	TextureRegion redNoteTexture;

	Vector2 blueStripPos;
	Vector2 greenStripPos;
	Vector2 redStripPos;

	Vector2 blueNotePos;
	Vector2 greenNotePos;
	Vector2 redNotePos;

	Vector2 blueNoteCenter;
	Vector2 greenNoteCenter;
	Vector2 redNoteCenter;

	Vector2[] blueParticleCenter;
	Vector2[] greenParticleCenter;
	Vector2[] redParticleCenter;

	// ////////////////////////////////////////////////////////////////////////
	// MAIN
	TextureRegion dotTexture;

	TextureRegion fullStripGlowTexture;
	TextureRegion fullStripTexture;

	TextureRegion barLineTexture;
	Vector2 barLineCenter;

	boolean createFullParticles;

	TextureRegion blueLongPointTexture;
	TextureRegion greenLongPointTexture;
	TextureRegion redLongPointTexture;

	TextureRegion blueRingTexture;
	TextureRegion greenRingTexture;
	TextureRegion redRingTexture;

	Vector2 blueLongPointCenter;
	Vector2 greenLongPointCenter;
	Vector2 redLongPointCenter;

	Vector2 blueRingCenter;
	Vector2 greenRingCenter;
	Vector2 redRingCenter;

	Color longColor;

	List<ZoomingPic> rings;

	// ////////////////////////////////////////////////////////////////////////
	// NOTE
	TextureRegion bluePieceTexture;
	TextureRegion greenPieceTexture;
	TextureRegion redPieceTexture;

	Stack<SimpleNote> toDrawNotes;

	// ////////////////////////////////////////////////////////////////////////
	// BLOW and Particle
	TextureRegion blueBlowTexture;
	TextureRegion greenBlowTexture;
	TextureRegion redBlowTexture;

	Vector2 blueBlowCenter;
	Vector2 greenBlowCenter;
	Vector2 redBlowCenter;

	TextureRegion[] blueParticleTexture;
	TextureRegion[] greenParticleTexture;
	TextureRegion[] redParticleTexture;

	TextureRegion blueRayTexture;
	TextureRegion greenRayTexture;
	TextureRegion redRayTexture;

	Vector2 blueRayCenter;
	Vector2 greenRayCenter;
	Vector2 redRayCenter;

	TextureRegion tapBlueGlowTexture;
	TextureRegion tapGreenGlowTexture;
	TextureRegion tapRedGlowTexture;
	Vector2 tapBlueGlowCenter;
	Vector2 tapGreenGlowCenter;
	Vector2 tapRedGlowCenter;
	float tapBlueGlowTemperature;
	float tapGreenGlowTemperature;
	float tapRedGlowTemperature;

	float blueChangeAlpha;
	float greenChangeAlpha;
	float redChangeAlpha;
	double blueChangeTime;
	double greenChangeTime;
	double redChangeTime;

	int changeType;

	double blueHoldTime;
	double greenHoldTime;
	double redHoldTime;

	// /////////////////////////////////////////////////////////////////////////
	// Vibrator
	Vibrator vibrator;

	// ///////////////////////////////////////////////////////////////////////////
	// CORE function
	// music sync offset
	MusicalNotation musicNotation;
	double musicBeginTime;
	double musicFixedTime;
	double musicOffsetTime;
	double musicPlayingTime;
	double realMusicPlayingTime;
	double musicRefixCountTime;
	double musicRefixTime;
	double musicTotalTime;
	double lastSyncResult;
	double screenBeginTime;
	double gameBeginTime;
	double gameCountTime;
	double gamePlayingTime;
	double userFixTime;
	boolean musicPause;
	float bpm;

	int beatsPerBar;
	float beatsOnLine;

	float offset;
	float offsetBegin;
	float offsetV;
	float offsetOffset;

	int track;
	float speedRate;
	float turnAlpha;
	float turnAlphaV;

	float badPos;
	float okPos;
	float greatPos;
	float coolPos;
	float missPos;

	float coolEndPos;
	float greatEndPos;
	float okEndPos;
	float badEndPos;

	int coolCount;
	int greatCount;
	int okCount;
	int badCount;
	int missCount;

	int comboCount;
	int maxComboCount;
	double tempComboTime;
	int score;
	int blueExtraHoldScore;
	int greenExtraHoldScore;
	int redExtraHoldScore;

	int heatLV1Count;
	int heatLV2Count;
	int heatLV3Count;
	int heatLV4Count;
	float heatTransAlpha;

	float hitRate;

	boolean enableMediaPlayer;

	float[] longStepLv;

	///////////////////////////////////////////////////////////////////////////
	// Universal VIEW tool
	Vector2 universalDrawPos;
	Color universalDrawColor;
	Vector2 universalDrawCenter;
	Vector2 universalDrawScale;
	Vector2 vector2Zero;

	Rect pauseRect;

	PopupObject popupResult;
	Vector2 popupPos;
	NumberObject numObject;

	Vector3 touchLocation;
	Vector2 location;

	/***********************************************************************************/

	public AdjustScreen(Game argGame) {

		enableInput = true;

		GameGlobal.adjustScreen = this;

		game = argGame;

		gameTime = new GameTime();
		viewport = new ViewPort();

		// A 480 by 800 view centred on (240, 400) puts world (0, 0) at the bottom-left corner. All
		// the fixed coordinates below assume this layout.
		camera = new OrthographicCamera(480f, 800f);
		camera.position.set(240f, 400f, 0);
		camera.update();

		viewport.setProjectionMatrix(camera.combined);

		firstRunTime = true;

		ScreenName = "AdjustScreen";
		TransitionOnTime = 0.01;
		TransitionOffTime = 0.01;

		quit = false;
		backPos = new Vector2(0, 0);
		backColor = new Color(1f, 1f, 1f, 1f);
		isTouching = false;
		ran = new Random();
		gameState = GameState.JustBegin;
		enableInput = true;
		firstRun = true;

		blackHoleColor = new Color();

		particles = new ArrayList<BillboardParticle>();
		dotParticles = new ArrayList<BillboardParticle>();
		ryuuseiParticles = new ArrayList<RyuuseiObject>();
		ryuuseiProbability = 0;

		// Strip x positions are offsets from the horizontal centre of the viewport. Each note
		// spawn point sits 604 above its strip.
		blueStripPos = new Vector2(viewport.Width / 2f - 245, 110);
		greenStripPos = new Vector2(viewport.Width / 2f - 96, 110);
		redStripPos = new Vector2(viewport.Width / 2f, 110);

		blueNotePos = new Vector2(blueStripPos.X + 100, blueStripPos.Y + 604);
		greenNotePos = new Vector2(greenStripPos.X + 95, greenStripPos.Y + 604);
		redNotePos = new Vector2(redStripPos.X + 144, redStripPos.Y + 604);

		lTouching = false;
		mTouching = false;
		rTouching = false;

		plusTouching = false;
		minusTouching = false;

		lTouching_old = false;
		mTouching_old = false;
		rTouching_old = false;

		plusTouching_old = false;
		minusTouching_old = false;

		lPush = false;
		mPush = false;
		rPush = false;

		longColor = new Color();

		rings = new ArrayList<ZoomingPic>();
		toDrawNotes = new Stack<SimpleNote>();

		longStepLv = new float[3];

		// One long-note step size for each level, indexed 0 to 2.
		longStepLv[0] = 0.02f; // lv 0
		longStepLv[1] = 0.01f; // lv 1
		longStepLv[2] = 0.01f; // lv 2

		vibrator = (Vibrator) GameStaticContent.gameActivity
				.getSystemService(Service.VIBRATOR_SERVICE);

		universalDrawPos = new Vector2();
		universalDrawColor = new Color();
		universalDrawCenter = new Vector2();
		universalDrawScale = new Vector2();
		vector2Zero = new Vector2(0, 0);

		// This band covers the bottom 110 units, the same height at which the strips begin.
		pauseRect = new Rect(0, 0, viewport.Width, 110);

		popupResult = new PopupObject();
		popupPos = new Vector2(viewport.Width / 2f, 300);
		numObject = new NumberObject();

		// Digit cells are 60 by 64 and sit in the order 1 to 9, then 0. Digit 1 starts at x =
		// -5.5, digit 9 at 474.5, and digit 0 at 533.5.
		numObject.numRect[0] = new Rect(533.5f, 0, 60, 64);
		for (int i = 1; i < 10; ++i) {
			numObject.numRect[i] = new Rect(i * 60 - 60 - 5.5f, 0, 60, 64);
		}

		mhnPath = "";

		// With no activity, mMediaPlayer stays null here. The try below then fails silently, and
		// RestartGame creates the player later.
		if (GameGlobal.gameActivity != null) {
			mMediaPlayer = MediaPlayer.create(GameGlobal.gameActivity,
					R.raw.little_star);
		}

		////////////////////////////////////////////////////////////////////////////////
		// select theme and mhn

		mhnPath = "mhn/little_star.mhn";

		// Any exception here is ignored, so a player that cannot be set up does not stop
		// construction.
		try {
			mMediaPlayer.prepare();
			mMediaPlayer.setLooping(false);
		} catch (Exception e) {
		}

		touchLocation = new Vector3();
		location = new Vector2(-100, -100);
		// This must stay last, since RestartGame reads the viewport, the lists, mhnPath and
		// mMediaPlayer set above.
		RestartGame();
		
		
	}

	String mhnPath;
	MediaPlayer mMediaPlayer;

	/**
	 * Resets everything for one run. It clears particles and notes, zeroes the counters, and
	 * rewinds or recreates the player. It then reparses the notation and derives the scroll speed
	 * and timing from its BPM. The constructor calls it, so any state added here must not depend
	 * on LoadContent having run before.
	 */
	private void RestartGame() {
		
		particles.clear();
		dotParticles.clear();
		ryuuseiParticles.clear();
		rings.clear();
		toDrawNotes.clear();

		// A fresh popup and position are made so nothing from the last run carries over.
		popupResult = new PopupObject();
		popupPos = new Vector2(viewport.Width / 2f, 300);

		ran = new Random();

		quit = false;
		isTouching = false;
		tapBlueGlowTemperature = 0;
		tapGreenGlowTemperature = 0;
		tapRedGlowTemperature = 0;

		musicRefixTime = 2f;
		coolCount = 0;
		greatCount = 0;
		okCount = 0;
		badCount = 0;
		missCount = 0;
		comboCount = 0;
		maxComboCount = 0;
		tempComboTime = 0;
		score = 0;

		blueExtraHoldScore = 0;
		greenExtraHoldScore = 0;
		redExtraHoldScore = 0;

		blueHoldTime = 0;
		greenHoldTime = 0;
		redHoldTime = 0;

		// Heat thresholds rise in the order 10, 50, 100, 200.
		heatLV1Count = 10;
		heatLV2Count = 50;
		heatLV3Count = 100;
		heatLV4Count = 200;
		heatTransAlpha = 0;

		// Every run starts paused in JustBegin, whatever state the last run ended in.
		gameState = GameState.JustBegin;
		musicPause = true;
		enableMediaPlayer = true;

		// An existing player is only rewound. A missing one is created, and if creation yields
		// null or throws, the game switches to OptionScreen. The rest of the method still runs
		// after that switch.
		try {
			if (mMediaPlayer != null)
				mMediaPlayer.seekTo(0);
			else {
				mMediaPlayer = MediaPlayer.create(GameGlobal.gameActivity,
						R.raw.little_star);
				if (mMediaPlayer == null) {
					GameGlobal.gameScreen = GameGlobal.GameScreens.OptionScreen;
					GameGlobal.game.setScreen(new OptionScreen(GameGlobal.game));
				}
			}
		} catch (Exception e) {
			GameGlobal.gameScreen = GameGlobal.GameScreens.OptionScreen;
			GameGlobal.game.setScreen(new OptionScreen(GameGlobal.game));
		}

		musicNotation = new MusicalNotation();

		MusicNotationProcessor.Process(musicNotation, mhnPath);

		turnAlpha = 1f;
		turnAlphaV = 10f;

		beatsPerBar = 4;

		// The slowest BPM in the notation drives all the derived scroll values below.
		bpm = musicNotation.MusicInfo.MinBPM;
		speedRate = 1f;

		// 72 / bpm is float division because bpm is a float, and 72 / bpm * 60 equals 4320 / bpm.
		// At 120 bpm this gives 36. MinBPM must be above zero, or this value and offsetV stop
		// being finite.
		beatsOnLine = 72 / bpm * 60;
		// The offset rises by 1 / beatsOnLine every beat. At 120 bpm that is 1/36 * 2 = about
		// 0.056 per second at speedRate 1.
		offsetV = 1f / beatsOnLine * bpm / 60 * speedRate;
		// Offset starts five beats short of 1. At 120 bpm that is 1 - 5/36 = about 0.861, which
		// offsetV closes in 2.5 seconds.
		offsetBegin = 1 - (1f / beatsOnLine) * 5;
		offset = offsetBegin;

		// Judgement bands are measured in offset units around 1.0. The early side reaches 0.020
		// before it and the late side only 0.012 after it. At 120 bpm, 0.005 is about 0.09
		// seconds.
		badPos = 0.980f;
		okPos = 0.985f;
		greatPos = 0.990f;
		coolPos = 0.995f;

		// Each end position must stay above 1 and grow outward in step with its start position, so
		// the bands nest.
		coolEndPos = 1.003f;
		greatEndPos = 1.006f;
		okEndPos = 1.009f;
		badEndPos = 1.012f;

		screenBeginTime = 0f;

		gameBeginTime = 0.2;
		// 0.4 is added to the notation's own music offset.
		musicOffsetTime = musicNotation.MusicInfo.MusicOffsetTime + 0.4f;
		musicTotalTime = musicNotation.MusicInfo.Time;
		// Each TimeAdjust step is worth 0.01, so a saved value of 15 gives 0.15.
		userFixTime = 0.01 * GameSaveData.TimeAdjust;

		// Content loads only after every timing field above has been set.
		LoadContent();

	}
 }
