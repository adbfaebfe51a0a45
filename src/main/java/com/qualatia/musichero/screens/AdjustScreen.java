/*
 * Runs a timing-calibration play screen. It plays one fixed song with its parsed chart, scrolls
 * three lanes of notes along a perspective track and grades taps on them. The player sets
 * GameSaveData.TimeAdjust with a slider and plus/minus buttons in the band below Y 100. Each
 * frame, render calls UpdateTime, then UpdateLogic (start-up state machine, song clock, effects,
 * DoInput, then Judge), then Draw. Judge and Draw both rebuild the track position, offset, from
 * realMusicPlayingTime plus userFixTime (TimeAdjust hundredths of a second), so moving the slider
 * shifts where notes are drawn and when they are graded. Judge rewrites the chart's note codes in
 * place, Draw picks what to draw from those codes, and once the song clock passes the chart length
 * plus one second control returns to the option screen.
 */
package com.qualatia.musichero.screens;

import android.app.Service;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GLCommon;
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

/**
 * Keeps all of its state in fields shared by UpdateLogic, Judge and Draw. The constructor builds
 * the fixed objects, RestartGame resets the run and the chart, and LoadContent reads textures and
 * derives layout from their sizes. The song clock realMusicPlayingTime and the calibration shift
 * userFixTime are the two inputs every note position is computed from.
 */
public class AdjustScreen extends GameScreen implements Screen {

	/**
	 * Start-up phases stepped through by UpdateLogic. JustBegin records the screen start, Begin
	 * waits gameBeginTime, WaitForMusic waits out the chart's lead-in before starting playback,
	 * and MusicPlaying covers the rest of the song.
	 */
	enum GameState {
		JustBegin, Begin, PlayJustBegin, WaitForMusic, MusicPlaying
	}

	// Services
	Game game;
	/**
	 * The screen's own clock. UpdateTime starts it on the first rendered frame and advances it on
	 * later ones, and its TotalTime and ElapsedTime, in seconds, drive every timer in this class.
	 */
	GameTime gameTime;
	/**
	 * Sprite batch wrapper that everything is drawn through. Its Width and Height also size the
	 * lane touch zones, the time slider and the popup position, and dispose releases it and sets
	 * it to null.
	 */
	ViewPort viewport;

	/**
	 * Fixed 480 by 800 orthographic camera centred on (240, 400). Its combined matrix is handed to
	 * the viewport once, and DoInput uses it to unproject touch points.
	 */
	OrthographicCamera camera;
	/**
	 * Gates the call to DoInput. While it is false, the lane and button flags keep their last
	 * values and no push is raised, because UpdateLogic clears the push flags before checking
	 * this.
	 */
	boolean enableInput;
	/**
	 * Makes UpdateTime call gameTime.InitStart on the first rendered frame and gameTime.UpdateTime
	 * on every later one.
	 */
	boolean firstRunTime;

	/**
	 * Set by hide. Once it is true, UpdateLogic restarts the global main music player and returns
	 * at the top of the frame.
	 */
	boolean quit;
	Vector2 backPos;
	/**
	 * Tint for the heated background; UpdateLogic copies TransitionAlpha into all four channels
	 * each frame.
	 */
	Color backColor;
	boolean isTouching;
	/**
	 * Shared random source for streak spawns, particle spread and the per-frame ray jitter in
	 * Draw; RestartGame replaces it.
	 */
	Random ran;

	/**************************************************************/
	// World default status info
	GameState gameState;
	boolean firstRun;

	// ///////////////////////////////////////////////////////////////////////
	// Reference
	Rect mRect;
	/**
	 * Touch zones for the left, middle and right lanes, built in LoadContent. The middle zone is
	 * as wide as the green note texture around the horizontal centre, the side zones take the
	 * rest, and all three start at Y 500 in the Y-flipped coordinates that DoInput produces.
	 */
	Rect lRect;
	Rect rRect;

	// ///////////////////////////////////////////////////////////////////////
	// Texture and Vector2
	TextureRegion backgroundTransTexture;

	/**
	 * Normal-state background. Draw tints it with blackHoleColor, so it fades out as the heated
	 * look comes in.
	 */
	TextureRegion blackholeBackgroundTexture;
	TextureRegion blackholeTexture;
	/**
	 * All four channels are set to 1 - heatTransAlpha each frame, which cross-fades the normal
	 * background over the heated one drawn beneath it.
	 */
	Color blackHoleColor;

	TextureRegion whiteLightTexture;
	/**
	 * Pivot at the bottom middle of the beam texture (full region height), so each beam of the fan
	 * rotates about its base.
	 */
	Vector2 whiteLightCenter;
	Vector2 whiteLightPos;
	/**
	 * Radius of the circle around whiteLightPos on which Draw places the 22 beams of the fan.
	 */
	float whiteLightR;
	/**
	 * Swings the beam fan. UpdateLogic updates it every frame and Draw adds its CurrentAngle to
	 * every beam's angle; LoadContent gives it limits of ±0.05.
	 */
	RotateSpotLight whiteSpotLight;

	/**
	 * Lane-coloured sparks from holds and completed long notes. UpdateLogic updates them and drops
	 * each one once its LifeTime reaches 0, and Draw picks the colour set from Type % 10 and the
	 * image from Type / 10.
	 */
	List<BillboardParticle> particles;
	/**
	 * White dots spread along the three lane strips. CreateFullStripParticles fills this list, and
	 * Draw shows it only at EffectsDetail 2 or more.
	 */
	List<BillboardParticle> dotParticles;
	/**
	 * Background streaks spawned at random in UpdateLogic and removed once their LifeTime drops to
	 * 0.
	 */
	List<RyuuseiObject> ryuuseiParticles;
	TextureRegion hoshiTexture;
	/**
	 * Per-frame chance of spawning a streak, set from comboCount in UpdateLogic: 0 below 10, 0.02
	 * to 0.03 from 11 to 50, 0.03 to 0.05 from 51 to 99, and 0.05 from 100 up.
	 */
	float ryuuseiProbability;

	// ////////////////////////////////////////////////////////////////////////
	// Option
	TextureRegion timeStripTexture;
	/**
	 * Knob of the calibration slider, drawn between timeButtonMaxPos and timeButtonMinPos
	 * according to TimeAdjust.
	 */
	TextureRegion timeButtonTexture;
	TextureRegion txtComboTexture;
	TextureRegion txtNumberTexture;

	/**
	 * Formats userFixTime with three decimals for the read-out. Draw prefixes "+" when the value
	 * is zero or more, so 0.25 shows as +0.250.
	 */
	DecimalFormat timeDF;
	/**
	 * Default bitmap font, drawn at scale 2 for the seconds read-out; dispose releases it.
	 */
	BitmapFont timeFont;
	/**
	 * Text sprite holding the "sec" label, rendered from mLabelPaint into a texture. resume
	 * rebuilds it and dispose releases it.
	 */
	private StringSprite hsSprite;
	/**
	 * Android paint (18 px, anti-aliased, opaque white, the game's typeface) that hsSprite renders
	 * its text with. It is kept in a field so resume can rebuild the label.
	 */
	private Paint mLabelPaint;

	/**
	 * Pivots at the centre of each judgement text, so the popup scales about its middle.
	 */
	Vector2 txtMissCenter;
	Vector2 txtBadCenter;
	Vector2 txtGoodCenter;
	Vector2 txtGreatCenter;
	Vector2 txtPerfectCenter;

	/**
	 * Popup images chosen by popupResult.ItemType in Draw: 0 is the perfect text (given for COOL),
	 * 1 great, 2 good (given for OK), 3 bad and 4 miss.
	 */
	TextureRegion txtMissTexture;
	TextureRegion txtBadTexture;
	TextureRegion txtGoodTexture;
	TextureRegion txtGreatTexture;
	TextureRegion txtPerfectTexture;

	/**
	 * Pivot at the right end of the strip texture, vertically centred; Draw places that point at
	 * timeStripPos, 10 px beyond the viewport's right edge, and draws the strip flipped
	 * horizontally.
	 */
	Vector2 timeStripCenter;
	/**
	 * Tilt in radians shared by the strip, both buttons and the knob.
	 */
	float timeStripAngle;
	Vector2 timeStripPos;

	/**
	 * timeMaxPos is where the plus button is drawn, near the left edge; timeMinPos is where the
	 * minus button is drawn, near the right edge.
	 */
	Vector2 timeMinPos;
	Vector2 timeMaxPos;

	/**
	 * Ends of the knob's travel, each 10% in from its button along the line between them. DoInput
	 * maps a touch between their X values to TimeAdjust, from +100 at timeButtonMaxPos down to
	 * -100 at timeButtonMinPos, and Draw maps the value back to a knob position.
	 */
	Vector2 timeButtonMinPos;
	Vector2 timeButtonMaxPos;

	TextureRegion plusTexture;
	TextureRegion minusTexture;

	Vector2 plusCenter;
	Vector2 minusCenter;

	/**
	 * Touching flags are read only for hold notes. While one is set, the held note keeps earning
	 * points; once it clears, the hold drops to the released state.
	 *
	 * These are touch flags for the left, middle and right lanes. Each one shows its lane's blow
	 * sprite while it is set.
	 */
	boolean lTouching;
	boolean mTouching;
	boolean rTouching;
	/**
	 * Set by DoInput when a pointer in the band below Y 100 is left of the knob's travel (plus) or
	 * right of it (minus). Only the rising edge changes TimeAdjust, so a finger resting on a
	 * button steps it once.
	 */
	boolean plusTouching;
	boolean minusTouching;
	/**
	 * The previous frame's flags. DoInput compares against them to detect new touches and copies
	 * the current flags into them at the end.
	 */
	boolean lTouching_old;
	boolean mTouching_old;
	boolean rTouching_old;
	boolean plusTouching_old;
	boolean minusTouching_old;
	/**
	 * One-frame press events. DoInput sets one on a lane's rising edge, UpdateLogic clears them
	 * before each DoInput call, and every graded window in Judge requires one; a MISS needs none.
	 */
	boolean lPush;
	boolean mPush;
	boolean rPush;

	TextureRegion blueNoteTexture;
	TextureRegion greenNoteTexture;
	TextureRegion redNoteTexture;

	/**
	 * Lane anchors measured from the viewport's horizontal centre, all 110 up; the hit points
	 * below are derived from them.
	 */
	Vector2 blueStripPos;
	Vector2 greenStripPos;
	Vector2 redStripPos;

	/**
	 * Per-lane hit points. Tap glows, blow sprites, particles and hit rings are placed on them,
	 * and rings keep a reference to the same object.
	 */
	Vector2 blueNotePos;
	Vector2 greenNotePos;
	Vector2 redNotePos;

	Vector2 blueNoteCenter;
	Vector2 greenNoteCenter;
	Vector2 redNoteCenter;

	/**
	 * Pivots of the five particle images per lane, indexed like the textures by particle Type /
	 * 10.
	 */
	Vector2[] blueParticleCenter;
	Vector2[] greenParticleCenter;
	Vector2[] redParticleCenter;

	// ////////////////////////////////////////////////////////////////////////
	// MAIN
	TextureRegion dotTexture;

	/**
	 * Overlay drawn over the track at alpha 0.8 times heatTransAlpha when EffectsDetail is 1 or
	 * more.
	 */
	TextureRegion fullStripGlowTexture;
	TextureRegion fullStripTexture;

	TextureRegion barLineTexture;
	Vector2 barLineCenter;

	/**
	 * Arms CreateFullStripParticles. It is cleared when the dots are made as the combo reaches
	 * heatLV3Count and set again once the combo falls below heatLV1Count, so the dots are
	 * generated once per heated stretch.
	 */
	boolean createFullParticles;

	/**
	 * Dot image stamped repeatedly along a long note's body by DrawBlueLong, DrawGreenLong and
	 * DrawRedLong.
	 */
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

	/**
	 * Scratch colour that the long-body drawers scale by perspective before each stamp.
	 */
	Color longColor;

	/**
	 * Hit rings added on graded hits. Draw picks the lane colour by comparing a ring's Pos.X with
	 * greenNotePos.X ± 10, and UpdateLogic removes rings whose Alpha has reached 0.
	 */
	List<ZoomingPic> rings;

	// ////////////////////////////////////////////////////////////////////////
	// NOTE
	TextureRegion bluePieceTexture;
	TextureRegion greenPieceTexture;
	TextureRegion redPieceTexture;

	/**
	 * Note heads collected by the three lane scans in Draw and then popped. Because it is a stack,
	 * the last pushed (the farthest red notes) are drawn first, and the blue lane's nearest note
	 * is drawn last, on top.
	 */
	Stack<SimpleNote> toDrawNotes;

	// ////////////////////////////////////////////////////////////////////////
	// BLOW and Particle
	TextureRegion blueBlowTexture;
	TextureRegion greenBlowTexture;
	TextureRegion redBlowTexture;

	/**
	 * Blow pivots: half the texture width across and a fixed 105 down, so the sprite is offset
	 * from the hit point rather than centred on it.
	 */
	Vector2 blueBlowCenter;
	Vector2 greenBlowCenter;
	Vector2 redBlowCenter;

	/**
	 * Five images per lane copied from GameStaticContent and indexed by particle Type / 10;
	 * CreateMoreParticles produces indices 0 to 4.
	 */
	TextureRegion[] blueParticleTexture;
	TextureRegion[] greenParticleTexture;
	TextureRegion[] redParticleTexture;

	/**
	 * Streaks drawn over note heads while heatTransAlpha is above 0 and EffectsDetail is at least
	 * 1; their alpha is zero once the heat reaches 1.
	 */
	TextureRegion blueRayTexture;
	TextureRegion greenRayTexture;
	TextureRegion redRayTexture;

	Vector2 blueRayCenter;
	Vector2 greenRayCenter;
	Vector2 redRayCenter;

	TextureRegion tapBlueGlowTexture;
	TextureRegion tapGreenGlowTexture;
	TextureRegion tapRedGlowTexture;
	/**
	 * Glow pivots. The blue and red ones are fixed numbers and the green one is the texture's
	 * horizontal centre, all 115 down.
	 */
	Vector2 tapBlueGlowCenter;
	Vector2 tapGreenGlowCenter;
	Vector2 tapRedGlowCenter;
	/**
	 * Glow strength per lane. UpdateLogic sets it to 1 on any frame the lane is touched and
	 * otherwise lowers it toward 0, and Draw uses it both as alpha and in the scale 1 +
	 * temperature.
	 */
	float tapBlueGlowTemperature;
	float tapGreenGlowTemperature;
	float tapRedGlowTemperature;

	/**
	 * Brightness shift of a long body while its tail approaches. Judge raises it by 0.4 per 0.05 s
	 * up to 1 while the head is held, and lowers it by 0.15 per 0.05 s down to -1 once released;
	 * Draw renders positive values as a brighter, slightly transparent body and negative values as
	 * fading.
	 */
	float blueChangeAlpha;
	float greenChangeAlpha;
	float redChangeAlpha;
	/**
	 * Time of the last change-alpha step, which limits those steps to one per 0.05 s.
	 */
	double blueChangeTime;
	double greenChangeTime;
	double redChangeTime;

	/**
	 * Hold state inside one lane pass of Judge: 1 while the pending long note is held, 2 once it
	 * has been released or missed, 0 otherwise.
	 */
	int changeType;

	/**
	 * Time the lane's long head was hit; the running hold bonus counts beats from it.
	 */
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
	/**
	 * Latest raw player position in seconds, read every frame in UpdateLogic.
	 */
	double musicPlayingTime;
	/**
	 * Song clock used by Judge and Draw; UpdateLogic advances it between player readings.
	 */
	double realMusicPlayingTime;
	double musicRefixCountTime;
	double musicRefixTime;
	double musicTotalTime;
	/**
	 * The previous frame's raw reading, compared with the new one to tell whether the player
	 * position has moved.
	 */
	double lastSyncResult;
	/**
	 * Game time recorded at JustBegin; Begin waits gameBeginTime past it.
	 */
	double screenBeginTime;
	double gameBeginTime;
	double gameCountTime;
	/**
	 * Game time when the lead-in wait starts; WaitForMusic measures the lead-in from it.
	 */
	double gamePlayingTime;
	/**
	 * Calibration shift in seconds, TimeAdjust × 0.01, so from -1.00 to +1.00 s. It is added to
	 * the song clock before the clock becomes a track position.
	 */
	double userFixTime;
	boolean musicPause;
	/**
	 * The chart's MinBPM. The scroll rate, bar lengths and hold bonus rate all derive from it.
	 */
	float bpm;

	/**
	 * Beats per bar, passed to CalcLength and used as the length of an empty bar.
	 */
	int beatsPerBar;
	/**
	 * Beats that fit in one unit of track position, 72 / bpm × 60: 36 at 120 bpm.
	 */
	float beatsOnLine;

	/**
	 * Track position of the first bar. Each lane scan recomputes it from the clock and lowers it
	 * bar by bar, so a note's position is offset minus its step; 0 is the far end of the track and
	 * 1 is the judge line.
	 */
	float offset;
	/**
	 * Track position at song time 0, five beats short of the judge line: 1 - 5/36 ≈ 0.861 at 120
	 * bpm.
	 */
	float offsetBegin;
	/**
	 * Track units per second: bpm / 60 beats per second divided by beatsOnLine, times speedRate.
	 * At 120 bpm that is 2/36 ≈ 0.0556.
	 */
	float offsetV;
	/**
	 * Track distance scrolled during the lead-in. It is set when MusicPlaying begins, so positions
	 * continue from the wait without a jump.
	 */
	float offsetOffset;

	int track;
	/**
	 * Multiplies bar lengths and offsetV together, so it changes the spacing of notes on the track
	 * without changing their timing.
	 */
	float speedRate;
	float turnAlpha;
	float turnAlphaV;

	/**
	 * Grading windows on track position around 1: BAD 0.980 to 0.985, OK to 0.990, GREAT to 0.995,
	 * COOL to 1.003, then GREAT to 1.006, OK to 1.009, BAD to 1.012, and MISS beyond that. A value
	 * exactly on a boundary falls into the earlier branch.
	 */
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

	/**
	 * Consecutive graded hits; BAD and MISS reset it to 0. It scales scores by 1 + combo / 100 and
	 * sets the heat effects.
	 */
	int comboCount;
	int maxComboCount;
	double tempComboTime;
	int score;
	/**
	 * Pending hold bonus of the lane's held long note, recomputed each frame from blueHoldTime. It
	 * is added to score on release, or at the tail together with an extra 30 × multiplier.
	 */
	int blueExtraHoldScore;
	int greenExtraHoldScore;
	int redExtraHoldScore;

	/**
	 * Combo thresholds, set by RestartGame to 10, 50, 100 and 200, for the streak chance, the
	 * strip dots and the heated look.
	 */
	int heatLV1Count;
	int heatLV2Count;
	int heatLV3Count;
	int heatLV4Count;
	/**
	 * Blend from 0 to 1 toward the heated look. It rises at 2 per second while the combo is at
	 * least heatLV3Count and falls at 2 per second below heatLV1Count, so a full swing takes 0.5
	 * s.
	 */
	float heatTransAlpha;

	float hitRate;

	/**
	 * Lets PlayGame start the player; RestartGame sets it to true.
	 */
	boolean enableMediaPlayer;

	/**
	 * Spacing in track units between stamps of a long body, indexed by EffectsDetail: 0.02 at
	 * level 0 and 0.01 at levels 1 and 2. Bodies shorter than one step are not drawn.
	 */
	float[] longStepLv;

	/**
	 * These are scratch values shared by every draw call. Each use sets the fields it needs first.
	 */
	///////////////////////////////////////////////////////////////////////////
	// Universal VIEW tool
	Vector2 universalDrawPos;
	Color universalDrawColor;
	Vector2 universalDrawCenter;
	Vector2 universalDrawScale;
	Vector2 vector2Zero;

	Rect pauseRect;

	/**
	 * Judgement popup. Judge sets ItemType and calls Restart, UpdateLogic updates it, and Draw
	 * shows it while it is not NotActive and sizes the combo number from its Scale.
	 */
	PopupObject popupResult;
	Vector2 popupPos;
	/**
	 * Digit renderer for the combo count; the constructor lays out its ten 60 by 64 digit rects.
	 */
	NumberObject numObject;

	/**
	 * Scratch vector reused for every unprojected touch point.
	 */
	Vector3 touchLocation;
	Vector2 location;

	/***********************************************************************************/

	public AdjustScreen(Game argGame) {

		// Builds the screen. It registers itself in GameGlobal, sets up the camera and viewport,
		// lays out lane anchors, creates the media player for the fixed song, and ends with
		// RestartGame, which also loads content.
		enableInput = true;

		// Publishes this instance globally as soon as construction begins.
		GameGlobal.adjustScreen = this;

		game = argGame;

		gameTime = new GameTime();
		viewport = new ViewPort();

		// Fixed 480 by 800 projection with the camera centred, so world coordinates span 0 to 480
		// by 0 to 800 on any device.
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

		// Lane anchors relative to the viewport centre: blue 245 left of it, green 96 left of it,
		// red at the centre, all at Y 110.
		blueStripPos = new Vector2(viewport.Width / 2f - 245, 110);
		greenStripPos = new Vector2(viewport.Width / 2f - 96, 110);
		redStripPos = new Vector2(viewport.Width / 2f, 110);

		// Hit points 604 above each anchor with lane-specific X offsets.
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

		longStepLv[0] = 0.02f; // lv 0
		longStepLv[1] = 0.01f; // lv 1
		longStepLv[2] = 0.01f; // lv 2

		// System vibrator used by VibrateAPieceOfTime, which calls it only when
		// GameSaveData.VibrateOn is set.
		vibrator = (Vibrator) GameStaticContent.gameActivity
				.getSystemService(Service.VIBRATOR_SERVICE);

		universalDrawPos = new Vector2();
		universalDrawColor = new Color();
		universalDrawCenter = new Vector2();
		universalDrawScale = new Vector2();
		vector2Zero = new Vector2(0, 0);

		pauseRect = new Rect(0, 0, viewport.Width, 110);

		popupResult = new PopupObject();
		popupPos = new Vector2(viewport.Width / 2f, 300);
		numObject = new NumberObject();

		// Digit rects in the number sheet. Digit 0 uses the tile at X 533.5, and digits 1 to 9
		// step 60 apart starting from -5.5, so digit 9 is at 474.5.
		numObject.numRect[0] = new Rect(533.5f, 0, 60, 64);
		for (int i = 1; i < 10; ++i) {
			numObject.numRect[i] = new Rect(i * 60 - 60 - 5.5f, 0, 60, 64);
		}

		mhnPath = "";

		// The player is created here only when the activity is known; RestartGame tries again if
		// this leaves it null.
		if (GameGlobal.gameActivity != null) {
			mMediaPlayer = MediaPlayer.create(GameGlobal.gameActivity,
					R.raw.little_star);
		}

		////////////////////////////////////////////////////////////////////////////////
		// select theme and mhn

		mhnPath = "mhn/little_star.mhn";

		// Any exception from prepare or setLooping is ignored, and construction carries on; if
		// prepare throws, setLooping is not reached.
		try {
			mMediaPlayer.prepare();
			mMediaPlayer.setLooping(false);
		} catch (Exception e) {
		}

		touchLocation = new Vector3();
		location = new Vector2(-100, -100);
		// RestartGame and LoadContent read the lists, viewport size, player and numObject set
		// above, so this call stays last.
		RestartGame();
		
		
	}

	String mhnPath;
	MediaPlayer mMediaPlayer;

	/**
	 * Resets everything for a fresh run. It clears effect lists, counters and hold bonuses,
	 * rewinds or recreates the player, reparses the chart from mhnPath, derives the scroll
	 * constants from its MinBPM, sets the grading windows and timing, and reloads content. A new
	 * MusicalNotation is parsed because Judge overwrites note codes in the chart arrays.
	 */
	private void RestartGame() {
		
		particles.clear();
		dotParticles.clear();
		ryuuseiParticles.clear();
		rings.clear();
		toDrawNotes.clear();

		// A new popup and popup position replace those from any earlier run.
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

		// Combo thresholds for the streak chance, the strip dots and the heated look.
		heatLV1Count = 10;
		heatLV2Count = 50;
		heatLV3Count = 100;
		heatLV4Count = 200;
		heatTransAlpha = 0;

		// Back to the start of the state machine with the song clock paused, so
		// realMusicPlayingTime stays still until PlayGame.
		gameState = GameState.JustBegin;
		musicPause = true;
		enableMediaPlayer = true;

		// An existing player is rewound. A null one gets one creation attempt, and if that also
		// fails, or anything here throws, the game switches to a new OptionScreen; the rest of
		// this method still runs afterwards.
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

		// A fresh chart object for each restart, since Judge marks notes in place.
		musicNotation = new MusicalNotation();

		MusicNotationProcessor.Process(musicNotation, mhnPath);

		turnAlpha = 1f;
		turnAlphaV = 10f;

		beatsPerBar = 4;

		// Scrolling uses the chart's minimum BPM for the whole song.
		bpm = musicNotation.MusicInfo.MinBPM;
		speedRate = 1f;

		// At 120 bpm: beatsOnLine = 72 / 120 × 60 = 36, offsetV = 1/36 × 120/60 × 1 ≈ 0.0556 units
		// per second, and offsetBegin = 1 - 5/36 ≈ 0.861. The first bar therefore starts 5 beats
		// (2.5 s) before the judge line at song time 0, before the lead-in shift is added.
		beatsOnLine = 72 / bpm * 60;
		offsetV = 1f / beatsOnLine * bpm / 60 * speedRate;
		offsetBegin = 1 - (1f / beatsOnLine) * 5;
		offset = offsetBegin;

		// At 120 bpm each 0.005 step of track position is 0.09 s, so the COOL window, 0.008 units
		// wide, spans about 0.144 s.
		badPos = 0.980f;
		okPos = 0.985f;
		greatPos = 0.990f;
		coolPos = 0.995f;

		coolEndPos = 1.003f;
		greatEndPos = 1.006f;
		okEndPos = 1.009f;
		badEndPos = 1.012f;

		screenBeginTime = 0f;

		// Wait 0.2 s after the first frame before priming the player.
		gameBeginTime = 0.2;
		// Lead-in before playback: the chart's own music offset plus 0.4 s.
		musicOffsetTime = musicNotation.MusicInfo.MusicOffsetTime + 0.4f;
		musicTotalTime = musicNotation.MusicInfo.Time;
		// Calibration seconds from the saved value; for example, TimeAdjust 25 gives +0.25 s.
		userFixTime = 0.01 * GameSaveData.TimeAdjust;

		// Content loads after the chart and timing are set, and each restart reassigns the texture
		// and layout fields.
		LoadContent();

	}

	
	
	/**
	 * Copies shared textures from GameStaticContent and derives pivots, the lane touch zones, the
	 * slider geometry and the "sec" label from their sizes. The label sprite and the bitmap font
	 * are the objects created here, and dispose releases both.
	 */
	public void LoadContent() {
		backgroundTransTexture = GameStaticContent.InGame_BackgroundTransTexture;
		blackholeBackgroundTexture = GameStaticContent.InGame_BlackHoleBackgroundTexture;
		fullStripTexture = GameStaticContent.InGame_FullStripTexture;
		fullStripGlowTexture = GameStaticContent.InGame_FullStripGlowTexture;
		hoshiTexture = GameStaticContent.InGame_HoshiTexture;
		dotTexture = GameStaticContent.InGame_DotTexture;
		barLineTexture = GameStaticContent.InGame_BarLineTexture;
		// Integer halves of the region size give the pivot, so an odd size rounds down.
		barLineCenter = new Vector2(barLineTexture.getRegionWidth() / 2, barLineTexture.getRegionHeight() / 2);
		
		blueNoteTexture = GameStaticContent.InGame_BlueNoteTexture;
		greenNoteTexture = GameStaticContent.InGame_GreenNoteTexture;
		redNoteTexture = GameStaticContent.InGame_RedNoteTexture;

		blueNoteCenter = new Vector2(blueNoteTexture.getRegionWidth() / 2, blueNoteTexture.getRegionHeight() / 2);
		greenNoteCenter = new Vector2(greenNoteTexture.getRegionWidth() / 2, greenNoteTexture.getRegionHeight() / 2);
		redNoteCenter = new Vector2(redNoteTexture.getRegionWidth() / 2, redNoteTexture.getRegionHeight() / 2);
		
		// The zones depend on the green note texture's width, so they are built after that texture
		// is read.
		lRect = new Rect(0, 500, viewport.Width / 2.0f - greenNoteTexture.getRegionWidth() / 2, viewport.Height - 500.0f);
		mRect = new Rect(viewport.Width / 2.0f - greenNoteTexture.getRegionWidth() / 2, 500, greenNoteTexture.getRegionWidth(), viewport.Height - 500.0f);
		rRect = new Rect(viewport.Width / 2.0f + greenNoteTexture.getRegionWidth() / 2, 500, viewport.Width / 2.0f - greenNoteTexture.getRegionWidth() / 2, viewport.Height - 500.0f);

		blueRayTexture = GameStaticContent.InGame_BlueRayTexture;
		greenRayTexture = GameStaticContent.InGame_GreenRayTexture;
		redRayTexture = GameStaticContent.InGame_RedRayTexture;
		
		blueRayCenter = new Vector2(
				blueRayTexture.getRegionWidth() / 2,
				blueRayTexture.getRegionHeight() / 2);
		greenRayCenter = new Vector2(
				greenRayTexture.getRegionWidth() / 2,
				greenRayTexture.getRegionHeight() / 2);
		redRayCenter = new Vector2(
				redRayTexture.getRegionWidth() / 2,
				redRayTexture.getRegionHeight() / 2);
		
		blueLongPointTexture = GameStaticContent.InGame_BlueLongPointTexture;
		greenLongPointTexture = GameStaticContent.InGame_GreenLongPointTexture;
		redLongPointTexture = GameStaticContent.InGame_RedLongPointTexture;
		
		blueLongPointTexture = GameStaticContent.InGame_BlueLongPointTexture;
		greenLongPointTexture = GameStaticContent.InGame_GreenLongPointTexture;
		redLongPointTexture = GameStaticContent.InGame_RedLongPointTexture;
		
		blueLongPointCenter = new Vector2(
				blueLongPointTexture.getRegionWidth() / 2,
				blueLongPointTexture.getRegionHeight() / 2);
		
		greenLongPointCenter = new Vector2(
				greenLongPointTexture.getRegionWidth() / 2,
				greenLongPointTexture.getRegionHeight() / 2);
		
		redLongPointCenter = new Vector2(
				redLongPointTexture.getRegionWidth() / 2,
				redLongPointTexture.getRegionHeight() / 2);
		
		blueBlowTexture = GameStaticContent.InGame_BlueBlowTexture;
		greenBlowTexture = GameStaticContent.InGame_GreenBlowTexture;
		redBlowTexture = GameStaticContent.InGame_RedBlowTexture;
		
		blueBlowCenter = new Vector2(blueBlowTexture.getRegionWidth() / 2, 105);
		greenBlowCenter = new Vector2(greenBlowTexture.getRegionWidth() / 2, 105);
		redBlowCenter = new Vector2(redBlowTexture.getRegionWidth() / 2, 105);
		
		tapBlueGlowTexture = GameStaticContent.InGame_TapBlueGlowTexture;
		tapGreenGlowTexture = GameStaticContent.InGame_TapGreenGlowTexture;
		tapRedGlowTexture = GameStaticContent.InGame_TapRedGlowTexture;
		
		tapBlueGlowCenter = new Vector2(85, 115);
		tapGreenGlowCenter = new Vector2(tapGreenGlowTexture.getRegionWidth() / 2, 115);   
		tapRedGlowCenter = new Vector2(150, 115);
		
		blueRingTexture = GameStaticContent.InGame_BlueRingTexture;
		greenRingTexture = GameStaticContent.InGame_GreenRingTexture;
		redRingTexture = GameStaticContent.InGame_RedRingTexture;
		
		blueRingCenter = new Vector2(
				blueRingTexture.getRegionWidth() / 2,
				blueRingTexture.getRegionHeight() / 2);
		greenRingCenter = new Vector2(
				greenRingTexture.getRegionWidth() / 2,
				greenRingTexture.getRegionHeight() / 2);
		redRingCenter = new Vector2(
				redRingTexture.getRegionWidth() / 2,
				redRingTexture.getRegionHeight() / 2);
		
		bluePieceTexture = GameStaticContent.InGame_BluePieceTexture;
		greenPieceTexture = GameStaticContent.InGame_GreenPieceTexture;
		redPieceTexture = GameStaticContent.InGame_RedPieceTexture;
		
		blueParticleTexture = new TextureRegion[5];
		greenParticleTexture = new TextureRegion[5];
		redParticleTexture = new TextureRegion[5];
		blueParticleCenter = new Vector2[5];
		greenParticleCenter = new Vector2[5];
		redParticleCenter = new Vector2[5];
		
		// Five particle images per lane, each with its centre as pivot; Draw indexes them with
		// particle Type / 10.
		for(int i = 0; i < 5; i++){
			blueParticleTexture[i] = GameStaticContent.InGame_BlueNotesTexture[i];
			blueParticleCenter[i] = new Vector2(
					blueParticleTexture[i].getRegionWidth() / 2,
					blueParticleTexture[i].getRegionHeight() / 2);
			greenParticleTexture[i] = GameStaticContent.InGame_GreenNotesTexture[i];
			greenParticleCenter[i] = new Vector2(
					greenParticleTexture[i].getRegionWidth() / 2,
					greenParticleTexture[i].getRegionHeight() / 2);
			redParticleTexture[i] = GameStaticContent.InGame_RedNotesTexture[i];
			redParticleCenter[i] = new Vector2(
					redParticleTexture[i].getRegionWidth() / 2,
					redParticleTexture[i].getRegionHeight() / 2);
		}
		
		txtPerfectTexture = GameStaticContent.InGame_TXTPerfectTexture;
		txtGreatTexture = GameStaticContent.InGame_TXTGreatTexture;
		txtGoodTexture = GameStaticContent.InGame_TXTGoodTexture;
		txtBadTexture = GameStaticContent.InGame_TXTBadTexture;
		txtMissTexture = GameStaticContent.InGame_TXTMissTexture;
		
		txtPerfectCenter = new Vector2(
				txtPerfectTexture.getRegionWidth() / 2,
				txtPerfectTexture.getRegionHeight() / 2);
		txtGreatCenter = new Vector2(
				txtGreatTexture.getRegionWidth() / 2,
				txtGreatTexture.getRegionHeight() / 2);
		txtGoodCenter = new Vector2(
				txtGoodTexture.getRegionWidth() / 2,
				txtGoodTexture.getRegionHeight() / 2);
		txtBadCenter = new Vector2(
				txtBadTexture.getRegionWidth() / 2,
				txtBadTexture.getRegionHeight() / 2);
		txtMissCenter = new Vector2(
				txtMissTexture.getRegionWidth() / 2,
				txtMissTexture.getRegionHeight() / 2);
		
		// The combo digits are drawn from the shared number sheet.
		numObject.sprite = GameStaticContent.InGame_TXTNumberTexture;
		txtComboTexture = GameStaticContent.InGame_TXTComboTexture;
		
		whiteLightTexture = GameStaticContent.MainMenuScreen_WhiteLightTexture;
		
		// The beam fan is centred horizontally at Y 500.
		whiteLightPos = new Vector2(viewport.Width / 2.0f, 500);
		whiteLightCenter = new Vector2(
				whiteLightTexture.getRegionWidth() / 2,
				whiteLightTexture.getRegionHeight());
		
		whiteLightR = 80;
		whiteSpotLight = new RotateSpotLight();
		
		// Swing limits of ±0.05 rad, with velocity, maximum velocity and acceleration all 0.05.
		whiteSpotLight.CurrentAngle = 0;
		whiteSpotLight.MinAngle = -0.05f;
		whiteSpotLight.MaxAngle = 0.05f;
		whiteSpotLight.Velocity = 0.05f;
		whiteSpotLight.MaxVelocity = 0.05f;
		whiteSpotLight.Acceleration = 0.05f;
		
		
		// Paint for the "sec" label, kept in a field so resume can render the label again with the
		// same look.
		Typeface font = GameStaticContent.font;
		mLabelPaint = new Paint();
		mLabelPaint.setTextSize(18);
		mLabelPaint.setAntiAlias(true);		
		mLabelPaint.setTypeface(font);
		mLabelPaint.setARGB(0xff, 0xff, 0xff, 0xff);
		hsSprite = new StringSprite();
		hsSprite.SetPaint( mLabelPaint );
		hsSprite.setText("sec");
		hsSprite.SetTexture(128, 64, 20);
		
		timeFont = new BitmapFont();
		// Three decimals match the hundredths-of-a-second steps of TimeAdjust with room to spare,
		// e.g. +0.070.
		timeDF = new DecimalFormat("0.000");
		timeStripTexture = GameStaticContent.OptionScreen_MusicStripTexture;
		timeButtonTexture = GameStaticContent.OptionScreen_MusicButtonTexture;
		timeStripCenter = new Vector2(timeStripTexture.getRegionWidth(), timeStripTexture.getRegionHeight() / 2);
		timeStripPos = new Vector2(viewport.Width + 10.0f, 15);
		timeStripAngle = -0.1f;
		// Plus sits at (20, 60) and minus at (width - 10, 17), which gives the slider line its
		// tilt.
		timeMaxPos = new Vector2(20, 60);
		timeMinPos = new Vector2(viewport.Width - 10.0f, 17);
		// Knob travel runs from 10% to 90% of the way between the two buttons; if the width were
		// 480, that is X 65 to 425.
		timeButtonMaxPos = new Vector2(timeMaxPos.X + (timeMinPos.X - timeMaxPos.X) * 0.1f, timeMaxPos.Y + (timeMinPos.Y - timeMaxPos.Y) * 0.1f);
		timeButtonMinPos = new Vector2(timeMinPos.X + (timeMaxPos.X - timeMinPos.X) * 0.1f, timeMinPos.Y + (timeMaxPos.Y - timeMinPos.Y) * 0.1f);
		
		plusTexture = GameStaticContent.OptionScreen_PlusTexture;
		minusTexture = GameStaticContent.OptionScreen_MinusTexture;
		plusCenter = new Vector2(plusTexture.getRegionWidth() / 2, plusTexture.getRegionHeight() / 2);
		minusCenter = new Vector2(minusTexture.getRegionWidth() / 2, minusTexture.getRegionHeight() / 2);
	}

	/**
	 * Polls up to four pointers, maps each into screen coordinates and sets this frame's lane,
	 * plus and minus flags, then turns rising edges into pushes or TimeAdjust steps. The flags are
	 * cleared first, so they describe only pointers down in this frame, and several fingers in one
	 * lane still set a single flag.
	 */
	private void DoInput(GameTime gameTime) {
		int count = 4;

		lTouching = false;
		mTouching = false;
		rTouching = false;
		plusTouching = false;
		minusTouching = false;

		// Pointer indices 0 to 3 are checked; a fifth finger is ignored.
		for (int i = 0; i < count; ++i) {
			if (Gdx.input.isTouched(i)) {
				if (!isTouching) {
					isTouching = true;
				}

				// Screen pixels to world coordinates through the fixed camera.
				camera.unproject(touchLocation
						.set((float) (Gdx.input.getX(i)),
								(float) (Gdx.input.getY(i)), (float) (0)));

				// flip Y so the origin is at the bottom of the 800-high screen
				touchLocation.set(touchLocation.x, 800.0f
						- touchLocation.y, 0);

				if (lRect.Contains(touchLocation)) {
					lTouching = true;
				}

				if (mRect.Contains(touchLocation)) {
					mTouching = true;
				}

				if (rRect.Contains(touchLocation)) {
					rTouching = true;
				}

				// The band below Y 100 is the calibration strip. Inside the knob's travel a touch
				// sets TimeAdjust directly; before it acts as plus and after it as minus.
				if (touchLocation.y < 100) {
					if (touchLocation.x > timeButtonMaxPos.X
							&& touchLocation.x < timeButtonMinPos.X) {
						// Linear map, with the cast truncating: at 25% of the travel, 100 -
						// (int)(0.25 × 200) = 50, so userFixTime becomes +0.50 s. Because both
						// ends are excluded and the cast truncates, dragging reaches +100 near the
						// left end and -99 near the right.
						GameSaveData.TimeAdjust = 100 - (int) ((touchLocation.x - timeButtonMaxPos.X)
								/ (timeButtonMinPos.X - timeButtonMaxPos.X) * 200);
						userFixTime = GameSaveData.TimeAdjust * 0.01;
					} else if (touchLocation.x < timeButtonMaxPos.X) {
						plusTouching = true;
					} else if (touchLocation.x > timeButtonMinPos.X) {
						minusTouching = true;
					}
				}
			}
		}
		// Rising edges only: a lane push fires on the first frame the lane is touched, and a
		// resting finger does not fire again until it lifts.
		if (lTouching && !lTouching_old) {
			lPush = true;
		}
		if (mTouching && !mTouching_old) {
			mPush = true;
		}
		if (rTouching && !rTouching_old) {
			rPush = true;
		}
		// Plus and minus move the value by one hundredth of a second per new press, clamped to
		// ±100, and update userFixTime at once.
		if (plusTouching && !plusTouching_old) {
			GameSaveData.TimeAdjust = Math.min(100,
					GameSaveData.TimeAdjust + 1);
			userFixTime = GameSaveData.TimeAdjust * 0.01;
		}
		if (minusTouching && !minusTouching_old) {
			GameSaveData.TimeAdjust = Math.max(-100,
					GameSaveData.TimeAdjust - 1);
			userFixTime = GameSaveData.TimeAdjust * 0.01;
		}

		// Stored for the next frame's edge detection.
		lTouching_old = lTouching;
		mTouching_old = mTouching;
		rTouching_old = rTouching;
		plusTouching_old = plusTouching;
		minusTouching_old = minusTouching;
	}

	/**
	 * Starts playback and lets the song clock run. musicPause is cleared even when
	 * enableMediaPlayer is false; the clock then advances on frame time alone, since the player
	 * reading does not change.
	 */
	public void PlayGame(GameTime gameTime) {
		musicPause = false;
		if (enableMediaPlayer) {
			mMediaPlayer.start();
			mMediaPlayer.setVolume(GameSaveData.MusicVolume,
					GameSaveData.MusicVolume);
		}
	}

	/**
	 * Pauses the player and stops the song clock, because the clock's advance in UpdateLogic runs
	 * only while musicPause is false.
	 */
	public void PauseGame(GameTime gameTime) {
		mMediaPlayer.pause();
		musicPause = true;
	}

	/**
	 * Advances one frame in this order: base-class update, quit handling, the start-up state
	 * machine, the song clock, the end-of-song exit, effect timers and lists, heat level and
	 * streak spawns, then input and Judge. Input is read just before Judge, so Judge sees this
	 * frame's pushes.
	 */
	public void UpdateLogic() {
		// TransitionAlpha, used below and throughout Draw, is inherited from GameScreen.
		super.Update(gameTime);

		if (quit) {
			if (GameGlobal.mainMediaPlayer != null) {
				GameGlobal.mainMediaPlayer.start();
			}
			return;
		}

		// First frame: remember when the screen started and move on to the start delay.
		if (gameState == GameState.JustBegin) {
			realMusicPlayingTime = 0;
			screenBeginTime = gameTime.TotalTime;
			gameState = GameState.Begin;
		} else if (gameState == GameState.Begin) {
			// After gameBeginTime the player is started and paused straight away, and the lead-in
			// wait begins.
			if (gameTime.TotalTime - screenBeginTime >= gameBeginTime) {
				gamePlayingTime = gameTime.TotalTime;

				mMediaPlayer.start();
				mMediaPlayer.pause();

				gameState = GameState.WaitForMusic;
			}
		} else if (gameState == GameState.WaitForMusic) {
			// During the wait the track already scrolls: offsetOffset grows with the time since
			// gamePlayingTime. getCurrentPosition() / 1000 here is integer division, so the player
			// position adds whole seconds only.
			offsetOffset = offsetV
					* (float) (gameTime.TotalTime
							+ (double) (mMediaPlayer.getCurrentPosition() / 1000) - gamePlayingTime);
			// Playback starts once the lead-in has passed; with a chart offset of 1.0 s, that is
			// 1.4 s after the wait began.
			if ((gameTime.TotalTime - gamePlayingTime)
					+ (double) (mMediaPlayer.getCurrentPosition() / 1000) >= musicOffsetTime) {
				PlayGame(gameTime);
				musicBeginTime = gameTime.TotalTime;

				musicPlayingTime = 0;
				musicFixedTime = 0;
				musicRefixCountTime = 0;
				// The song clock starts from the player's actual position in seconds, and
				// offsetOffset is recomputed from the full-precision position, so positions carry
				// on from where the wait left them.
				lastSyncResult = mMediaPlayer.getCurrentPosition() / 1000.0f;
				realMusicPlayingTime = lastSyncResult;

				offsetOffset = offsetV
						* (float) (gameTime.TotalTime
								+ (double) (mMediaPlayer.getCurrentPosition() / 1000.0f) - gamePlayingTime);
				gameState = GameState.MusicPlaying;
			}
		} else if (gameState == GameState.MusicPlaying) {
			musicRefixCountTime = musicRefixCountTime + gameTime.ElapsedTime;

			if (musicRefixCountTime > musicRefixTime) {
				musicRefixCountTime = musicRefixCountTime - musicRefixTime;
			} else {
				if (musicPause) {
					musicFixedTime = musicFixedTime + gameTime.ElapsedTime;
				}
			}
		}
		musicPlayingTime = mMediaPlayer.getCurrentPosition() / 1000.0f;

		// the player position updates coarsely, so interpolate between identical readings
		if (!musicPause) {
			// For example, a reading stuck at 3.200 over frames of 0.016 s gives 3.216, 3.232 and
			// so on, until the player reports a new value such as 3.250, which the clock takes
			// over directly even if that moves it backwards.
			if (musicPlayingTime == lastSyncResult) {
				realMusicPlayingTime = realMusicPlayingTime
						+ gameTime.ElapsedTime;
			} else {
				realMusicPlayingTime = musicPlayingTime;
			}
		}
		lastSyncResult = musicPlayingTime;

		// End of run: one second after the chart's Time, counting the calibration shift, control
		// returns to the option screen. A shared option screen is reused, and in that case this
		// screen disposes itself; otherwise a new one is built.
		if (realMusicPlayingTime + userFixTime > musicTotalTime + 1) {
			GameGlobal.gameScreen = GameGlobal.GameScreens.OptionScreen;
			if (GameGlobal.optionScreen != null) {
				game.setScreen(GameGlobal.optionScreen);

				dispose();
			} else {
				game.setScreen(new OptionScreen(game));
			}
			return;
		}
		// Glows fade at 0.6629834 per second, so a full glow dies about 1.51 s after the finger
		// lifts.
		tapBlueGlowTemperature = Math.max(0, tapBlueGlowTemperature
				- (float) gameTime.ElapsedTime * 0.6629834f);

		tapGreenGlowTemperature = Math
				.max(0, tapGreenGlowTemperature
						- (float) gameTime.ElapsedTime * 0.6629834f);
		tapRedGlowTemperature = Math
				.max(0, tapRedGlowTemperature
						- 0.6629834f * (float) gameTime.ElapsedTime);

		{
			// Index-based removal with --i, so the element that shifts into slot i is not skipped;
			// the particle and streak lists below are pruned the same way.
			for (int i = 0; i < rings.size(); ++i) {
				ZoomingPic ring = rings.get(i);
				ring.Update(gameTime);
				if (ring.Alpha <= 0) {
					rings.remove(i);
					--i;
				}
			}
		}

		popupResult.Update(gameTime);

		backColor.B = backColor.G = backColor.R = backColor.A = TransitionAlpha;
		blackHoleColor.B = blackHoleColor.G = blackHoleColor.R = blackHoleColor.A = (1.0f - heatTransAlpha);

		{
			whiteSpotLight.Update(gameTime);

			turnAlpha += turnAlphaV * (float) gameTime.ElapsedTime;
			turnAlpha = Math.min(turnAlpha, 1.0f);
			turnAlpha = Math.max(turnAlpha, 0.0f);
		}

		BillboardParticle[] particlesArray = particles
				.toArray(new BillboardParticle[particles.size()]);
		for (int i = 0; i < particles.size(); ++i) {
			BillboardParticle down = particles.get(i);
			down.Update(gameTime);
			if (down.LifeTime <= 0) {
				particles.remove(i);
				--i;
			}
		}
		for (int i = 0; i < ryuuseiParticles.size(); ++i) {
			RyuuseiObject down = ryuuseiParticles.get(i);
			down.Update(gameTime);
			if (down.LifeTime <= 0) {
				ryuuseiParticles.remove(i);
				--i;
			}
		}
		for (int i = 0; i < dotParticles.size(); ++i) {
			BillboardParticle down = dotParticles.get(i);
			down.Update(gameTime);
			if (down.LifeTime <= 0) {
				dotParticles.remove(i);
				--i;
			}
		}

		// Heat tiers from the combo. At heatLV3Count (100) or more, streaks spawn with chance 0.05
		// per frame, the strip dots are made once, and heatTransAlpha rises at 2 per second up to
		// 1.
		if (comboCount >= heatLV3Count) {
			ryuuseiProbability = (float) 0.05;
			if (createFullParticles) {
				createFullParticles = false;
				CreateFullStripParticles();
			}
			if (heatTransAlpha < 1.0f) {
				heatTransAlpha += (float) gameTime.ElapsedTime * 2.0f;
				if (heatTransAlpha > 1.0f) {
					heatTransAlpha = 1.0f;
				}
			}
		} else if (comboCount > heatLV2Count) {
			// Linear between tiers: combo 75 gives (75 - 50) / 50 × 0.02 + 0.03 = 0.04, and combo
			// 30 in the lower tier gives 20 / 40 × 0.01 + 0.02 = 0.025.
			ryuuseiProbability = (float) (comboCount - heatLV2Count)
					/ (heatLV3Count - heatLV2Count) * 0.02f + 0.03f;
		} else if (comboCount > heatLV1Count) {
			ryuuseiProbability = (float) (comboCount - heatLV1Count)
					/ (heatLV2Count - heatLV1Count) * 0.01f + 0.02f;
		}
		// Below heatLV1Count the streaks stop, the dot burst is re-armed and the heated look fades
		// out. At exactly 10 no branch runs, so the previous chance is kept.
		if (comboCount < heatLV1Count) {
			ryuuseiProbability = 0;
			createFullParticles = true;
			if (heatTransAlpha > 0.0f) {
				heatTransAlpha -= (float) gameTime.ElapsedTime * 2.0f;
				if (heatTransAlpha < 0.0f) {
					heatTransAlpha = 0.0f;
				}
			}
		}

		// The spawn test is made once per frame, so the real rate follows the frame rate: at 0.05
		// and 60 frames per second, about three streaks a second.
		if (GameSaveData.EffectsDetail >= 0)
			if (ran.nextDouble() > 1.0f - ryuuseiProbability) {
				RyuuseiObject ryuusei = new RyuuseiObject();
				ryuusei.LifeTime = 16 + ran.nextDouble() * 4;
				ryuusei.Length = (float) ran.nextDouble() * 15000f + 15000f;
				// Every streak starts from the same point; its last two values equal the track
				// projection's numbers at position 0 (58110 and 165.55556). It flies toward a
				// random point to the left or right.
				ryuusei.OriginalPos = new com.qualatia.musichero.graphics.Vector3(
						0.0f, 58110.0f, 165.55556f);

				// Comparing with 0.99 / 2 makes the left side slightly less likely: 49.5% against
				// 50.5%.
				if (ran.nextDouble() < 0.99 / 2) {
					ryuusei.TargetPos = new com.qualatia.musichero.graphics.Vector3(
							-2000f - (float) ran.nextDouble() * 5000f,
							(float) ran.nextDouble() * 8500.0f - 3140f, 10f);
				} else {
					ryuusei.TargetPos = new com.qualatia.musichero.graphics.Vector3(
							(float) ran.nextDouble() * 5000f + 2000f,
							(float) ran.nextDouble() * 8500.0f - 3140f, 10f);
				}

				ryuusei.Velocity = (float) (5000);
				ryuusei.ColorH = ran.nextFloat() * 360;
				ryuuseiParticles.add(ryuusei);
			}

		// Pushes last one frame: they are cleared here, and only DoInput can set them again before
		// Judge reads them.
		lPush = false;
		mPush = false;
		rPush = false;

		if (enableInput) {
			DoInput(gameTime);
		}

		// A touched lane keeps its glow at full strength for as long as the finger stays.
		if (lTouching) {
			tapBlueGlowTemperature = 1.0f;
		}

		if (mTouching) {
			tapGreenGlowTemperature = 1.0f;
		}

		if (rTouching) {
			tapRedGlowTemperature = 1.0f;
		}

		Judge(gameTime);
	}

    // Judges the notes of the left, middle and right lanes against the current offset.
    private void Judge(GameTime gameTime) {
        // Runs the same scan once per lane: left with blue state and lPush/lTouching, then middle
        // with green, then right with red. Each scan walks bars from the first, tracking each
        // note's track position; it skips judged notes, keeps held long heads scoring, closes long
        // notes whose tail reaches the line, and grades at most one head per frame. Note codes are
        // 0 empty, 1 tap, 5 long head, 101 tap hit, 201 tap bad or missed, 105 long head being
        // held, and 205 long head released or missed.
        float musicTime = (float) realMusicPlayingTime;
        // Track position of bar 0's first step, from the calibrated song clock. Each bar then
        // subtracts its own length, so note j of the current bar sits at offset - j × stepLength.
        offset = (float) (offsetBegin + offsetV * (musicTime + userFixTime) + offsetOffset);
        changeType = 0;
        boolean holding = false;
        boolean breakRound = false;
        for (int i = 0; i < musicNotation.Bars.length; i++) {     //在每個小節裡面
            if (musicNotation.Bars[i] == null) {
                // Empty bars still take up track length: beatsPerBar beats, which is 4/36 of a
                // unit at 120 bpm.
                offset -= (1f / beatsOnLine) * beatsPerBar;
                continue;
            }
            if (null != musicNotation.Bars[i].LNotes) {
                // Steps divide the bar evenly: a bar written as 8 entries has steps one eighth of
                // its length.
                float stepLength = musicNotation.Bars[i].CalcLength(bpm, beatsPerBar) * speedRate / musicNotation.Bars[i].LNotes.length;
                for (int j = 0; j < musicNotation.Bars[i].LNotes.length; j++) {     //遍歷這個小節的所有音符
                    // A negative position means this note and every later one are not yet on the
                    // track, so this lane's scan ends here.
                    if (offset - j * stepLength < 0) {
                        breakRound = true;
                        break;
                    }
                    if (musicNotation.Bars[i].LNotes[j] == 0 || (musicNotation.Bars[i].LNotes[j] != 1 && musicNotation.Bars[i].LNotes[j] % 10 == 1)) {       //空白或已判定的普通音符
                        continue;
                    } else if (musicNotation.Bars[i].LNotes[j] / 100 == 2 && musicNotation.Bars[i].LNotes[j] % 10 == 5) {   //未按住的長按音符
                        changeType = 2;
                        holding = true;
                    } else if (musicNotation.Bars[i].LNotes[j] / 100 == 1 && musicNotation.Bars[i].LNotes[j] % 10 == 5) {   //按住中的長按音符
                        // Releasing a held head adds the pending bonus without the tail bonus and
                        // turns the head into 205. While it is held, the bonus is recomputed as 5
                        // points per beat since the hit, times the combo multiplier, and each
                        // frame has a 3% chance of adding a spark.
                        if (!lTouching) {
                            musicNotation.Bars[i].LNotes[j] = 205;
                            score += blueExtraHoldScore;
                            blueExtraHoldScore = 0;
                        } else {
                            changeType = 1;
                            // Example at 120 bpm with combo 0: holding 2 s is 2 / 0.5 = 4 beats,
                            // so 4 × 5 = 20 points are pending.
                            blueExtraHoldScore = (int) ((gameTime.TotalTime - blueHoldTime) / (60.0f / bpm) * 5.0 * (1 + (comboCount / 100f)));
                            if (ran.nextDouble() > 0.97) {
                                CreateAParticle(0);
                            }
                        }
                        holding = true;
                    } else {
                        // Position along the track; 1 is the judge line, so diff - 1 is how far
                        // the note has moved past it.
                        float diff = offset - j * stepLength;
                        // Heads two full units past the line are ignored: this pass neither grades
                        // nor misses them.
                        if (diff >= 2) {
                            continue;
                        }
                        // While a long head is pending, the next entry in this lane that is not
                        // skipped is treated as its tail, whatever its code.
                        if (holding) {      //長按音符的結尾
                            // Tail not yet at the line: only the body brightness moves, at most
                            // one step per 0.05 s.
                            if (diff < 1) {
                                if (changeType == 1) {
                                    if ((gameTime.TotalTime - blueChangeTime) >= 0.05f) {
                                        blueChangeTime = gameTime.TotalTime;
                                        blueChangeAlpha += 0.4f;
                                        blueChangeAlpha = Math.min(blueChangeAlpha, 1f);
                                    }
                                } else if (changeType == 2) {
                                    if ((gameTime.TotalTime - blueChangeTime) >= 0.05f) {
                                        blueChangeTime = gameTime.TotalTime;
                                        blueChangeAlpha -= 0.15f;
                                        blueChangeAlpha = Math.max(blueChangeAlpha, -1f);
                                    }
                                }
                            } else {
                                // Tail at or past the line: the tail and the nearest earlier head
                                // in this lane are set to 0, so neither is scanned or drawn again.
                                // The head is searched backwards from the entry before the tail,
                                // then through earlier bars from their last entry, stopping at a
                                // bar that is null or has no notes in this lane.
                                musicNotation.Bars[i].LNotes[j] = 0;
                                int k = i;
                                boolean found = false;
                                while (k >= 0) {
                                    if (musicNotation.Bars[k] != null && musicNotation.Bars[k].LNotes != null) {
                                        for (int l = ((k == i) ? (j - 1) : (musicNotation.Bars[k].LNotes.length - 1)); l >= 0; l--) {
                                            if (musicNotation.Bars[k].LNotes[l] % 10 == 5) {
                                                musicNotation.Bars[k].LNotes[l] = 0;
                                                found = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                    if (found == true) {
                                        break;
                                    }
                                    k--;
                                }
                                // A positive bonus means the head was still held when the tail
                                // arrived, and it is paid with an extra 30 × (1 + combo / 100): 20
                                // + 30 = 50 at combo 0. Released or missed heads have 0 here and
                                // get nothing more.
                                if (blueExtraHoldScore > 0) {
                                    score += blueExtraHoldScore + (int) ((1 + (comboCount / 100f)) * 30f);
                                    blueExtraHoldScore = 0;

                                    VibrateAPieceOfTime(0.05f);
                                    CreateMoreParticles(0);
                                }
                            }
                            // Unlike a graded head, a tail does not end the scan, so a later head
                            // can still be graded in the same frame.
                            changeType = 0;
                            holding = false;
                            continue;
                        }
                        // The grading chain runs from early to late. Every window but MISS needs a
                        // push, and a head short of badPos or without a push falls through to the
                        // next note.
                        if (diff >= badPos && diff <= okPos && lPush) {          //BAD
                            badCount++;
                            comboCount = 0;
                            // On BAD a tap becomes 201, and a long head becomes 205 with its body
                            // starting to dim, so it earns no hold bonus.
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 201;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                blueChangeTime = gameTime.TotalTime;
                                blueChangeAlpha = 0;
                                musicNotation.Bars[i].LNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 3;
                            popupResult.Restart();
                            // BAD pays a flat 10 and resets the combo.
                            score += 10;
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= okPos && diff <= greatPos && lPush) {        //OK
                            okCount++;
                            // Hit grades raise the combo before scoring, so the new combo counts:
                            // the first hit of a run scores (int)(10 × 1.01) = 10 on OK.
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                // A tap hit becomes 101; a long head becomes 105 and starts the
                                // hold timer that its bonus counts from.
                                musicNotation.Bars[i].LNotes[j] = 101;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                musicNotation.Bars[i].LNotes[j] = 105;
                                blueChangeAlpha = 0;
                                blueChangeTime = gameTime.TotalTime;
                                blueHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            // Ring at the lane's hit point. It keeps a reference to blueNotePos,
                            // and Draw reads its X to choose the blue ring texture.
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = blueNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 2;
                            popupResult.Restart();
                            score += (int) (10f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= greatPos && diff <= coolPos && lPush) {     //GREAT
                            greatCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 101;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                musicNotation.Bars[i].LNotes[j] = 105;
                                blueChangeAlpha = 0;
                                blueChangeTime = gameTime.TotalTime;
                                blueHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = blueNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 1;
                            popupResult.Restart();
                            // GREAT pays 30 × (1 + combo / 100): 36 at a new combo of 20.
                            score += (int) (30f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= coolPos && diff <= coolEndPos && lPush) {    //COOL
                            coolCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 101;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                musicNotation.Bars[i].LNotes[j] = 105;
                                blueChangeAlpha = 0;
                                blueChangeTime = gameTime.TotalTime;
                                blueHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = blueNotePos;
                            tempZP.Scale = 0.4f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.8f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 0;
                            popupResult.Restart();
                            // COOL pays most, (int)(50 × 1.5) = 75 at a new combo of 50, and gets
                            // a larger ring that grows from 0.4 toward 0.8.
                            score += (int) (50f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= coolEndPos && diff <= greatEndPos && lPush) {    //GREAT
                            greatCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 101;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                musicNotation.Bars[i].LNotes[j] = 105;
                                blueChangeAlpha = 0;
                                blueChangeTime = gameTime.TotalTime;
                                blueHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = blueNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 1;
                            popupResult.Restart();
                            score += (int) (30f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= greatEndPos && diff <= okEndPos && lPush) {    //OK
                            okCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 101;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                musicNotation.Bars[i].LNotes[j] = 105;
                                blueChangeAlpha = 0;
                                blueChangeTime = gameTime.TotalTime;
                                blueHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = blueNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 2;
                            popupResult.Restart();
                            score += (int) (10f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= okEndPos && diff <= badEndPos && lPush) {    //BAD
                            badCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 201;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                blueChangeTime = gameTime.TotalTime;
                                blueChangeAlpha = 0;
                                musicNotation.Bars[i].LNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 3;
                            popupResult.Restart();
                            score += 10;
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff > badEndPos) {      //MISS
                            missCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 201;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                blueChangeTime = gameTime.TotalTime;
                                blueChangeAlpha = 0;
                                musicNotation.Bars[i].LNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 4;
                            popupResult.Restart();
                        } else {
                            continue;
                        }
                        // One graded head per lane per frame: the scan stops once this bar's
                        // length has been subtracted.
                        breakRound = true;
                        break;
                    }
                }
            }
            // Lowers the position by this bar's length so the next bar is measured from there; a
            // bar with no notes in this lane still advances the position.
            offset -= musicNotation.Bars[i].CalcLength(bpm, beatsPerBar) * speedRate;
            if (breakRound == true) {
                break;
            }
        }
/////////GREEN
        changeType = 0;
        holding = false;
        breakRound = false;
        offset = (float) (offsetBegin + offsetV * (musicTime + userFixTime) + offsetOffset);
        for (int i = 0; i < musicNotation.Bars.length; i++) {
            if (musicNotation.Bars[i] == null) {
                offset -= (1f / beatsOnLine) * beatsPerBar;
                continue;
            }
            if (null != musicNotation.Bars[i].MNotes) {
                float stepLength = musicNotation.Bars[i].CalcLength(bpm, beatsPerBar) * speedRate / musicNotation.Bars[i].MNotes.length;
                for (int j = 0; j < musicNotation.Bars[i].MNotes.length; j++) {     //遍歷這個小節的所有音符
                    if (offset - j * stepLength < 0) {
                        breakRound = true;
                        break;
                    }
                    if (musicNotation.Bars[i].MNotes[j] == 0 || (musicNotation.Bars[i].MNotes[j] != 1 && musicNotation.Bars[i].MNotes[j] % 10 == 1)) {     //空白或已判定的普通音符
                        continue;
                    } else if (musicNotation.Bars[i].MNotes[j] / 100 == 2 && musicNotation.Bars[i].MNotes[j] % 10 == 5) {   //未按住的長按音符
                        changeType = 2;
                        holding = true;
                    } else if (musicNotation.Bars[i].MNotes[j] / 100 == 1 && musicNotation.Bars[i].MNotes[j] % 10 == 5) {   //按住中的長按音符
                        if (!mTouching) {
                            musicNotation.Bars[i].MNotes[j] = 205;
                            score += greenExtraHoldScore;
                            greenExtraHoldScore = 0;
                        } else {
                            changeType = 1;
                            // Same hold rate as the left lane: 5 points per beat since
                            // greenHoldTime, times the combo multiplier.
                            greenExtraHoldScore = (int) ((gameTime.TotalTime - greenHoldTime) / (60.0f / bpm) * 5.0 * (1 + (comboCount / 100f)));
                            if (ran.nextDouble() > 0.97) {
                                CreateAParticle(1);
                            }
                        }
                        holding = true;
                    } else {
                        float diff = offset - j * stepLength;
                        if (diff >= 2) {
                            continue;
                        }
                        if (holding) {      //長按音符的結尾
                            if (diff < 1) {
                                if (changeType == 1) {
                                    if ((gameTime.TotalTime - greenChangeTime) >= 0.05f) {
                                        greenChangeTime = gameTime.TotalTime;
                                        greenChangeAlpha += 0.4f;
                                        greenChangeAlpha = Math.min(greenChangeAlpha, 1f);
                                    }
                                } else if (changeType == 2) {
                                    if ((gameTime.TotalTime - greenChangeTime) >= 0.05f) {
                                        greenChangeTime = gameTime.TotalTime;
                                        greenChangeAlpha -= 0.15f;
                                        greenChangeAlpha = Math.max(greenChangeAlpha, -1f);
                                    }
                                }
                            } else {
                                musicNotation.Bars[i].MNotes[j] = 0;
                                int k = i;
                                boolean found = false;
                                while (k >= 0) {
                                    if (musicNotation.Bars[k] != null && musicNotation.Bars[k].MNotes != null) {
                                        for (int l = ((k == i) ? (j - 1) : (musicNotation.Bars[k].MNotes.length - 1)); l >= 0; l--) {
                                            if (musicNotation.Bars[k].MNotes[l] % 10 == 5) {
                                                musicNotation.Bars[k].MNotes[l] = 0;
                                                found = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                    if (found == true) {
                                        break;
                                    }
                                    k--;
                                }
                                if (greenExtraHoldScore > 0) {
                                    score += greenExtraHoldScore + (int) ((1 + (comboCount / 100f)) * 30f);
                                    greenExtraHoldScore = 0;

                                    VibrateAPieceOfTime(0.05f);
                                    CreateMoreParticles(1);
                                }
                            }
                            changeType = 0;
                            holding = false;
                            continue;
                        }
                        if (diff >= badPos && diff <= okPos && mPush) {          //BAD
                            badCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 201;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                greenChangeTime = gameTime.TotalTime;
                                greenChangeAlpha = 0;
                                musicNotation.Bars[i].MNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 3;
                            popupResult.Restart();
                            score += 10;
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= okPos && diff <= greatPos && mPush) {        //OK
                            okCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 101;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                musicNotation.Bars[i].MNotes[j] = 105;
                                greenChangeAlpha = 0;
                                greenChangeTime = gameTime.TotalTime;
                                greenHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            // Green rings sit at greenNotePos, which Draw recognises as within 10
                            // of the centre lane's X.
                            tempZP.Pos = greenNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 2;
                            popupResult.Restart();
                            score += (int) (10f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= greatPos && diff <= coolPos && mPush) {     //GREAT
                            greatCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 101;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                musicNotation.Bars[i].MNotes[j] = 105;
                                greenChangeAlpha = 0;
                                greenChangeTime = gameTime.TotalTime;
                                greenHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = greenNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 1;
                            popupResult.Restart();
                            score += (int) (30f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= coolPos && diff <= coolEndPos && mPush) {    //COOL
                            coolCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 101;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                musicNotation.Bars[i].MNotes[j] = 105;
                                greenChangeAlpha = 0;
                                greenChangeTime = gameTime.TotalTime;
                                greenHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = greenNotePos;
                            tempZP.Scale = 0.4f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.8f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 0;
                            popupResult.Restart();
                            score += (int) (50f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= coolEndPos && diff <= greatEndPos && mPush) {    //GREAT
                            greatCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 101;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                musicNotation.Bars[i].MNotes[j] = 105;
                                greenChangeAlpha = 0;
                                greenChangeTime = gameTime.TotalTime;
                                greenHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = greenNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 1;
                            popupResult.Restart();
                            score += (int) (30f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= greatEndPos && diff <= okEndPos && mPush) {    //OK
                            okCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 101;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                musicNotation.Bars[i].MNotes[j] = 105;
                                greenChangeAlpha = 0;
                                greenChangeTime = gameTime.TotalTime;
                                greenHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = greenNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 2;
                            popupResult.Restart();
                            score += (int) (10f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= okEndPos && diff <= badEndPos && mPush) {    //BAD
                            badCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 201;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                greenChangeTime = gameTime.TotalTime;
                                greenChangeAlpha = 0;
                                musicNotation.Bars[i].MNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 3;
                            popupResult.Restart();
                            score += 10;
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff > badEndPos) {      //MISS
                            missCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 201;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                greenChangeTime = gameTime.TotalTime;
                                greenChangeAlpha = 0;
                                musicNotation.Bars[i].MNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 4;
                            popupResult.Restart();
                        } else {
                            continue;
                        }
                        breakRound = true;
                        break;
                    }
                }
            }
            offset -= musicNotation.Bars[i].CalcLength(bpm, beatsPerBar) * speedRate;
            if (breakRound == true) {
                break;
            }
        }
///////////////RED
        changeType = 0;
        holding = false;
        breakRound = false;
        offset = (float) (offsetBegin + offsetV * (musicTime + userFixTime) + offsetOffset);
        for (int i = 0; i < musicNotation.Bars.length; i++) {
            if (musicNotation.Bars[i] == null) {
                offset -= (1f / beatsOnLine) * beatsPerBar;
                continue;
            }
            if (null != musicNotation.Bars[i].RNotes) {
                float stepLength = musicNotation.Bars[i].CalcLength(bpm, beatsPerBar) * speedRate / musicNotation.Bars[i].RNotes.length;
                for (int j = 0; j < musicNotation.Bars[i].RNotes.length; j++) {     //遍歷這個小節的所有音符
                    if (offset - j * stepLength < 0) {
                        breakRound = true;
                        break;
                    }
                    if (musicNotation.Bars[i].RNotes[j] == 0 || (musicNotation.Bars[i].RNotes[j] != 1 && musicNotation.Bars[i].RNotes[j] % 10 == 1)) {     //空白或已判定的普通音符
                        continue;
                    } else if (musicNotation.Bars[i].RNotes[j] / 100 == 2 && musicNotation.Bars[i].RNotes[j] % 10 == 5) {   //未按住的長按音符
                        changeType = 2;
                        holding = true;
                    } else if (musicNotation.Bars[i].RNotes[j] / 100 == 1 && musicNotation.Bars[i].RNotes[j] % 10 == 5) {   //按住中的長按音符
                        if (!rTouching) {
                            musicNotation.Bars[i].RNotes[j] = 205;
                            score += redExtraHoldScore;
                            redExtraHoldScore = 0;
                        } else {
                            changeType = 1;
                            redExtraHoldScore = (int) ((gameTime.TotalTime - redHoldTime) / (60.0f / bpm) * 5.0 * (1 + (comboCount / 100f)));
                            if (ran.nextDouble() > 0.97) {
                                CreateAParticle(2);
                            }
                        }
                        holding = true;
                    } else {
                        float diff = offset - j * stepLength;
                        if (diff >= 2) {
                            continue;
                        }
                        if (holding) {      //長按音符的結尾
                            if (diff < 1) {
                                if (changeType == 1) {
                                    if ((gameTime.TotalTime - redChangeTime) >= 0.05f) {
                                        redChangeTime = gameTime.TotalTime;
                                        redChangeAlpha += 0.4f;
                                        redChangeAlpha = Math.min(redChangeAlpha, 1f);
                                    }
                                } else if (changeType == 2) {
                                    if ((gameTime.TotalTime - redChangeTime) >= 0.05f) {
                                        redChangeTime = gameTime.TotalTime;
                                        redChangeAlpha -= 0.15f;
                                        redChangeAlpha = Math.max(redChangeAlpha, -1f);
                                    }
                                }
                            } else {
                                musicNotation.Bars[i].RNotes[j] = 0;
                                int k = i;
                                boolean found = false;
                                while (k >= 0) {
                                    if (musicNotation.Bars[k] != null && musicNotation.Bars[k].RNotes != null) {
                                        for (int l = ((k == i) ? (j - 1) : (musicNotation.Bars[k].RNotes.length - 1)); l >= 0; l--) {
                                            if (musicNotation.Bars[k].RNotes[l] % 10 == 5) {
                                                musicNotation.Bars[k].RNotes[l] = 0;
                                                found = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                    if (found == true) {
                                        break;
                                    }
                                    k--;
                                }
                                if (redExtraHoldScore > 0) {
                                    score += redExtraHoldScore + (int) ((1 + (comboCount / 100f)) * 30f);
                                    redExtraHoldScore = 0;

                                    VibrateAPieceOfTime(0.05f);
                                    CreateMoreParticles(2);
                                }
                            }
                            changeType = 0;
                            holding = false;
                            continue;
                        }
                        if (diff >= badPos && diff <= okPos && rPush) {          //BAD
                            badCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 201;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                redChangeTime = gameTime.TotalTime;
                                redChangeAlpha = 0;
                                musicNotation.Bars[i].RNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 3;
                            popupResult.Restart();
                            score += 10;
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= okPos && diff <= greatPos && rPush) {        //OK
                            okCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 101;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                musicNotation.Bars[i].RNotes[j] = 105;
                                redChangeAlpha = 0;
                                redChangeTime = gameTime.TotalTime;
                                redHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            // Red rings sit at redNotePos, right of greenNotePos.X + 10, which is
                            // how Draw picks the red ring texture.
                            tempZP.Pos = redNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 2;
                            popupResult.Restart();
                            score += (int) (10f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= greatPos && diff <= coolPos && rPush) {     //GREAT
                            greatCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 101;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                musicNotation.Bars[i].RNotes[j] = 105;
                                redChangeAlpha = 0;
                                redChangeTime = gameTime.TotalTime;
                                redHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = redNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 1;
                            popupResult.Restart();
                            score += (int) (30f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= coolPos && diff <= coolEndPos && rPush) {    //COOL
                            coolCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 101;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                musicNotation.Bars[i].RNotes[j] = 105;
                                redChangeAlpha = 0;
                                redChangeTime = gameTime.TotalTime;
                                redHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = redNotePos;
                            tempZP.Scale = 0.4f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.8f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 0;
                            popupResult.Restart();
                            score += (int) (50f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= coolEndPos && diff <= greatEndPos && rPush) {    //GREAT
                            greatCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 101;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                musicNotation.Bars[i].RNotes[j] = 105;
                                redChangeAlpha = 0;
                                redChangeTime = gameTime.TotalTime;
                                redHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = redNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 1;
                            popupResult.Restart();
                            score += (int) (30f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= greatEndPos && diff <= okEndPos && rPush) {    //OK
                            okCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 101;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                musicNotation.Bars[i].RNotes[j] = 105;
                                redChangeAlpha = 0;
                                redChangeTime = gameTime.TotalTime;
                                redHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = redNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 2;
                            popupResult.Restart();
                            score += (int) (10f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= okEndPos && diff <= badEndPos && rPush) {    //BAD
                            badCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 201;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                redChangeTime = gameTime.TotalTime;
                                redChangeAlpha = 0;
                                musicNotation.Bars[i].RNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 3;
                            popupResult.Restart();
                            score += 10;
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff > badEndPos) {      //MISS
                            missCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 201;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                redChangeTime = gameTime.TotalTime;
                                redChangeAlpha = 0;
                                musicNotation.Bars[i].RNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 4;
                            popupResult.Restart();
                        } else {
                            continue;
                        }
                        breakRound = true;
                        break;
                    }
                }
            }
            offset -= musicNotation.Bars[i].CalcLength(bpm, beatsPerBar) * speedRate;
            if (breakRound == true) {
                break;
            }
        }
    }

  
    /**
     * Converts seconds to milliseconds for the vibrator: the 0.05 used by Judge gives a 50 ms
     * pulse. Nothing happens when vibration is off in the save data.
     */
    public void VibrateAPieceOfTime(float time) {
        if (GameSaveData.VibrateOn) {
            vibrator.vibrate((long) (time * 1000));
        }
    }

    /**
     * Adds one spark near the lane's hit point while a long note is held, at EffectsDetail 2 or
     * more only. Type is the bare lane number, so Draw uses image 0 of that lane's colour set.
     */
    public void CreateAParticle(int type) {
        if (GameSaveData.EffectsDetail < 2) return;
        BillboardParticle s = new BillboardParticle();
        s.LifeTime = 1;
        // Random scale of 0.8 to 1.2 times 1.7, so 1.36 to 2.04, and brightness from 0.8 to 1.6.
        s.Scale = (float) (ran.nextDouble() * 0.4 + 0.8) * 1.7f;
        s.OriginalBrightness = (float) (ran.nextDouble() * 0.8 + 0.8);
        // One random H from -30 to 30 sets both the sideways start offset and the sideways speed
        // (4 × H), so a spark drifts further the further off-centre it starts.
        float H = (float) ran.nextDouble() * 60 - 30;
        s.Rotation = ((float) ran.nextDouble() - 0.5f) * 2;
        s.RotationVelocity = ((float) ran.nextDouble() - 0.5f) * 2;
        s.Type = type;


        s.Velocity.X = H * 4;
        s.Velocity.Y = -200 - (float) ran.nextDouble() * 100;
        s.Acceleration = 300;
        // Lane numbers 0, 1 and 2 choose the blue, green and red hit points; any other value
        // leaves the particle's default position.
        if (type == 0) {
            s.Pos.X = blueNotePos.X + H;
            s.Pos.Y = blueNotePos.Y + (float) (ran.nextDouble() * 20 - 10);
        }
        if (type == 1) {
            s.Pos.X = greenNotePos.X + H;
            s.Pos.Y = greenNotePos.Y + (float) (ran.nextDouble() * 20 - 10);
        }
        if (type == 2) {
            s.Pos.X = redNotePos.X + H;
            s.Pos.Y = redNotePos.Y + (float) (ran.nextDouble() * 20 - 10);
        }
        particles.add(s);
    }

    /**
     * Burst for a completed hold: none below EffectsDetail 1, 3 sparks at level 1 and 5 at level 2
     * or above, each living 1.5.
     */
    public void CreateMoreParticles(int type) {

        if (GameSaveData.EffectsDetail < 1) return;
        int createParticleSize = 3;
        if (GameSaveData.EffectsDetail >= 2) createParticleSize = 5;


        for (int i = 0; i < createParticleSize; i++) {

            BillboardParticle s = new BillboardParticle();
            s.LifeTime = 1.5;
            s.Scale = (float) (ran.nextDouble() * 0.4 + 0.8) * 1.7f;
            s.OriginalBrightness = (float) (ran.nextDouble() * 0.8 + 0.8);
            float H = (float) ran.nextDouble() * 60 - 30;
            s.Rotation = ((float) ran.nextDouble() - 0.5f) * 2;
            s.RotationVelocity = ((float) ran.nextDouble() - 0.5f) * 2;
            s.Velocity.X = H * 4;
            s.Velocity.Y = -200 - (float) ran.nextDouble() * 100;
            s.Acceleration = 300;
            // Type packs the image index × 10 plus the lane number; normally images 0 to 3 of the
            // lane's own colour are used.
            s.Type = (int) (ran.nextDouble() * 4) * 10 + type;
            // From heatLV3Count combo up, images 0 to 4 may be used and colours mix: own lane 60%,
            // next lane 0.4 × 0.8 = 32% and the one after 8%, since the second test draws a fresh
            // random number.
            if (comboCount >= heatLV3Count) {
                if (ran.nextDouble() < 0.6) {
                    s.Type = (int) (ran.nextDouble() * 5) * 10 + type;
                } else if (ran.nextDouble() < 0.8) {
                    s.Type = (int) (ran.nextDouble() * 5) * 10 + (type + 1) % 3;
                } else {
                    s.Type = (int) (ran.nextDouble() * 5) * 10 + (type + 2) % 3;
                }
            }
            if (type == 0) {
                s.Pos.X = blueNotePos.X + H;
                s.Pos.Y = blueNotePos.Y + (float) (ran.nextDouble() * 20 - 10);
            }
            if (type == 1) {
                s.Pos.X = greenNotePos.X + H;
                s.Pos.Y = greenNotePos.Y + (float) (ran.nextDouble() * 20 - 10);
            }
            if (type == 2) {
                s.Pos.X = redNotePos.X + H;
                s.Pos.Y = redNotePos.Y + (float) (ran.nextDouble() * 20 - 10);
            }
            particles.add(s);
        }
    }

    /**
     * Replaces dotParticles with dots spread along all three lane strips. Rows i = 1 to 9 sit at
     * track position 1 - 0.25 × (1 - log10 i), from 0.75 up to about 0.989, and Depth and rate are
     * the prez and prey that Draw's projection gives at that position.
     */
    public void CreateFullStripParticles() {

        dotParticles.clear();

        for (int i = 0; i < 10; i++) {

            // depth and perspective rate of the strip row; row 0 yields NaN and spawns nothing
            float Depth = -3140 + 61250 * (float) (1.0 - Math.log10(i)) * 0.25f;
            float rate = 10 + 155.55556f * (float) (1.0 - Math.log10(i)) * 0.25f;

            // Same formula as a note's preScale: row 1 gives about 0.20 and row 9 about 0.85, so
            // nearer rows get wider spread and faster dots.
            float dotMoveSpeed = 1 - ((rate - 1) * 1.010101f / rate - 0.9090909f) / 0.101010084f;

            // Dots per lane per row, rounded up by the loop test: row 1 gives 0.73, so one dot,
            // and row 9 gives 9.3, so ten.
            float GenCount = (dotMoveSpeed - 0.15f) / 0.15f * 2;

            // Left strip: dots start around the X a left-lane note has at this depth.
            for (int a = 0; a < GenCount; a++) {
                BillboardParticle s = new BillboardParticle();
                s.LifeTime = 1;
                s.OriginalBrightness = 1.0f;

                float H = ((float) ran.nextDouble() * 60 - 30) * dotMoveSpeed;

                s.Rotation = 0 / 2;
                s.RotationVelocity = 0;

                s.Velocity.X = H * 25;
                s.Velocity.Y = -100 - (float) ran.nextDouble() * 100;
                s.Acceleration = 1200;

                // Same lane X as the note heads, -1490 / rate + 240.
                float strip_X = -1490 / rate + 240;

                s.Pos.X = strip_X + ((float) ran.nextDouble() * 100 - 50) * dotMoveSpeed;
                s.Pos.Y = 400 - Depth / rate + ((float) ran.nextDouble() * 100 - 50) * dotMoveSpeed;
                dotParticles.add(s);
            }


            // Middle strip, centred on X 240 at every depth.
            for (int a = 0; a < GenCount; a++) {
                BillboardParticle s = new BillboardParticle();
                s.LifeTime = 1;
                s.OriginalBrightness = 1.0f;

                float H = ((float) ran.nextDouble() * 60 - 30) * dotMoveSpeed;

                s.Rotation = 0 / 2;
                s.RotationVelocity = 0;

                s.Velocity.X = H * 25;
                s.Velocity.Y = -100 - (float) ran.nextDouble() * 100;
                s.Acceleration = 1200;

                float strip_X = 000 / rate + 240;

                s.Pos.X = strip_X + ((float) ran.nextDouble() * 100 - 50) * dotMoveSpeed;
                s.Pos.Y = 400 - Depth / rate + ((float) ran.nextDouble() * 100 - 50) * dotMoveSpeed;
                dotParticles.add(s);
            }

            // Right strip, mirrored at +1490 / rate + 240.
            for (int a = 0; a < GenCount; a++) {
                BillboardParticle s = new BillboardParticle();
                s.LifeTime = 1;
                s.OriginalBrightness = 1.0f;

                float H = ((float) ran.nextDouble() * 60 - 30) * dotMoveSpeed;

                s.Rotation = 0 / 2;
                s.RotationVelocity = 0;

                s.Velocity.X = H * 25;
                s.Velocity.Y = -100 - (float) ran.nextDouble() * 100;
                s.Acceleration = 1200;

                float strip_X = 1490 / rate + 240;

                s.Pos.X = strip_X + ((float) ran.nextDouble() * 100 - 50) * dotMoveSpeed;
                s.Pos.Y = 400 - Depth / rate + ((float) ran.nextDouble() * 100 - 50) * dotMoveSpeed;
                dotParticles.add(s);
            }

        }
    }

    /**
     * Draws back to front in one viewport batch: backgrounds, streaks, beam fan, tap glows, track,
     * bar lines, track glow, rings, then long bodies and note heads per lane, blow sprites,
     * particles, dots, judgement popup, combo, and the calibration strip with its read-out. It
     * recomputes offset from the clock for the bar lines and for each lane, stepping through bars
     * exactly as Judge does, so drawn notes match graded ones.
     */
    @Override
    public void Draw() {
        GLCommon gl = Gdx.gl;
        // 16384 is GL_COLOR_BUFFER_BIT, so only colour is cleared.
        gl.glClear(16384);
        this.viewport.Begin(gl);
        // The heated background is drawn first and the normal one over it at alpha 1 -
        // heatTransAlpha; each is skipped when fully hidden.
        if (this.heatTransAlpha > 0.0F)
            this.viewport.Draw(this.backgroundTransTexture, this.backPos.X, this.backPos.Y, this.backColor.R, this.backColor.G, this.backColor.B, this.backColor.A);
        if (this.heatTransAlpha < 1.0F)
            this.viewport.Draw(this.blackholeBackgroundTexture, this.backPos.X, this.backPos.Y, this.blackHoleColor.R, this.blackHoleColor.G, this.blackHoleColor.B, this.blackHoleColor.A);
        if (GameSaveData.EffectsDetail >= 0)
            for (int i = 0; i < this.ryuuseiParticles.size(); i++) {
                RyuuseiObject ry = this.ryuuseiParticles.get(i);
                // The plain star fades out as heatTransAlpha rises, while the second, stretched pass
                // fades in with it.
                this.universalDrawColor.A = TransitionAlpha * ry.Alpha * (1.0F - this.heatTransAlpha);
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * ry.Alpha;
                this.universalDrawCenter.X = 8.0F;
                this.universalDrawCenter.Y = 3.5F;
                this.viewport.Draw(this.hoshiTexture, ry.Position.X, ry.Position.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, ry.Rotation, this.universalDrawCenter.X, this.universalDrawCenter.Y, ry.Scale.X, ry.Scale.Y, ViewPort.SpriteEffects.None);
                this.universalDrawColor.A = TransitionAlpha * ry.Alpha * this.heatTransAlpha * 0.5F;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * ry.Alpha * this.heatTransAlpha * 0.5F;
                this.universalDrawScale.X = ry.Scale.X;
                this.universalDrawScale.Y = ry.Scale.Y + this.heatTransAlpha * 2.0F;
                this.viewport.Draw(this.hoshiTexture, ry.Position.X, ry.Position.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, ry.Rotation, this.universalDrawCenter.X, this.universalDrawCenter.Y, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);
            }
        if (GameSaveData.EffectsDetail >= 1)
            for (int i = -11; i < 11; i++) {
                // 22 beams, i from -11 to 10, about 0.109 rad apart. Each is placed on a circle of
                // radius whiteLightR around whiteLightPos at its angle and rotated by that angle,
                // with brightness cos(angle) × 0.4 × heatTransAlpha, so no beam shows until the
                // heated look starts.
                float angle = this.whiteSpotLight.CurrentAngle + (float) (i * 0.10927278957924076D);
                float lightX = this.whiteLightPos.X + this.whiteLightR * (float) Math.cos(1.5707963267948966D - angle);
                float lightY = this.whiteLightPos.Y - this.whiteLightR * (float) Math.sin(1.5707963267948966D - angle);
                float lightAlpha = (float) Math.cos(angle) * 0.4F;
                this.viewport.Draw(this.whiteLightTexture, lightX, lightY, null, TransitionAlpha * lightAlpha * this.heatTransAlpha, TransitionAlpha * lightAlpha * this.heatTransAlpha, TransitionAlpha * lightAlpha * this.heatTransAlpha, TransitionAlpha * lightAlpha * this.heatTransAlpha, angle, this.whiteLightCenter.X, this.whiteLightCenter.Y, 1.5F, 0.9F, ViewPort.SpriteEffects.None);
            }
        if (GameSaveData.EffectsDetail >= 1) {
            if (this.tapBlueGlowTemperature > 0.0F) {
                this.universalDrawColor.A = TransitionAlpha * this.tapBlueGlowTemperature;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * this.tapBlueGlowTemperature;
                // A glow is drawn at scale 1 + temperature: 2 at a fresh touch, shrinking toward 1
                // as it fades.
                this.viewport.Draw(this.tapBlueGlowTexture, this.blueNotePos.X, this.blueNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.tapBlueGlowCenter.X, this.tapBlueGlowCenter.Y, this.tapBlueGlowTemperature * 1.0F + 1.0F, ViewPort.SpriteEffects.None);
            }
            if (this.tapGreenGlowTemperature > 0.0F) {
                this.universalDrawColor.A = TransitionAlpha * this.tapGreenGlowTemperature;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * this.tapGreenGlowTemperature;
                this.viewport.Draw(this.tapGreenGlowTexture, this.greenNotePos.X, this.greenNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.tapGreenGlowCenter.X, this.tapGreenGlowCenter.Y, this.tapGreenGlowTemperature * 1.0F + 1.0F, ViewPort.SpriteEffects.None);
            }
            if (this.tapRedGlowTemperature > 0.0F) {
                this.universalDrawColor.A = TransitionAlpha * this.tapRedGlowTemperature;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * this.tapRedGlowTemperature;
                this.viewport.Draw(this.tapRedGlowTexture, this.redNotePos.X, this.redNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.tapRedGlowCenter.X, this.tapRedGlowCenter.Y, this.tapRedGlowTemperature * 1.0F + 1.0F, ViewPort.SpriteEffects.None);
            }
        }
        this.universalDrawColor.A = TransitionAlpha;
        this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha;
        this.viewport.Draw(this.fullStripTexture, 0.0F, 0.0F, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
        // Bar lines: walks bars from the first while the position is not negative, drawing each
        // bar's start on the centre line.
        this.offset = this.offsetBegin + this.offsetV * (float) (this.realMusicPlayingTime + this.userFixTime) + this.offsetOffset;
        int barIdx;
        for (barIdx = 0; barIdx < MusicNotationProcessor.BarLenth && !(this.offset < 0.0F); barIdx++) {
            // Perspective projection of track position o: prez = -61250 o + 58110, prey =
            // -155.55556 o + 165.55556, and screen Y = 400 - prez / prey. At o = 1, prey = 10 and
            // prez = -3140, giving Y 714 and preScale 1; at o = 0, Y is about 49 and preScale
            // about 0.06.
            float prez = -61250.0F * this.offset + 58110.0F;
            float prey = -155.55556F * this.offset + 165.55556F;
            this.universalDrawPos.X = 0.0F / prey + 240.0F;
            this.universalDrawPos.Y = 400.0F - prez / prey;
            float preScale = 1.0F - ((prey - 1.0F) * 1.010101F / prey - 0.9090909F) / 0.101010084F;
            // Bar lines fade in between preScale 0.15 and 0.40, and are drawn while preScale is
            // within 0 to 1, that is, until they pass the judge line.
            float alpha = Math.max(0.0F, Math.min(1.0F, (preScale - 0.15F) / 0.25F));
            this.universalDrawColor.A = TransitionAlpha * alpha;
            this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * alpha;
            if (preScale >= 0.0F && preScale <= 1.0F)
                this.viewport.Draw(this.barLineTexture, this.universalDrawPos.X, this.universalDrawPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.barLineCenter.X, this.barLineCenter.Y, preScale, ViewPort.SpriteEffects.None);
            // Same per-bar step as Judge, so the lines stay aligned with note positions.
            if (this.musicNotation.Bars[barIdx] != null) {
                this.offset -= this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                continue;
            }
            this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
        }
        if (GameSaveData.EffectsDetail >= 1) {
            this.universalDrawColor.A = TransitionAlpha * 0.8F * this.heatTransAlpha;
            this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * this.heatTransAlpha;
            this.viewport.Draw(this.fullStripGlowTexture, 0.0F, 0.0F, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
        }
        if (GameSaveData.EffectsDetail >= 0)
            for (int i = 0; i < this.rings.size(); i++) {
                ZoomingPic pic = this.rings.get(i);
                if (pic.Pos.X < this.greenNotePos.X - 10.0F) {
                    this.universalDrawColor.A = TransitionAlpha * pic.Alpha;
                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * pic.Alpha;
                    this.viewport.Draw(this.blueRingTexture, this.blueNotePos.X, this.blueNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.blueRingCenter.X, this.blueRingCenter.Y, pic.Scale, ViewPort.SpriteEffects.None);
                    continue;
                }
                if (pic.Pos.X > this.greenNotePos.X + 10.0F) {
                    this.universalDrawColor.A = TransitionAlpha * pic.Alpha;
                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * pic.Alpha;
                    this.viewport.Draw(this.redRingTexture, this.redNotePos.X, this.redNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.redRingCenter.X, this.redRingCenter.Y, pic.Scale, ViewPort.SpriteEffects.None);
                    continue;
                }
                this.universalDrawColor.A = TransitionAlpha * pic.Alpha;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * pic.Alpha;
                this.viewport.Draw(this.greenRingTexture, this.greenNotePos.X, this.greenNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.greenRingCenter.X, this.greenRingCenter.Y, pic.Scale, ViewPort.SpriteEffects.None);
            }
        // Left lane: rebuilds the position and collects heads and long bodies.
        this.offset = this.offsetBegin + this.offsetV * (float) (this.realMusicPlayingTime + this.userFixTime) + this.offsetOffset;
        boolean stop = false;
        boolean leftStarted = false;
        // the long-note kind and start time are shared by all three lanes
        int lLongNoteState = 0;
        float lLongNoteTime = 0.0F;
        for (barIdx = 0; barIdx < this.musicNotation.Bars.length; barIdx++) {
            if (this.musicNotation.Bars[barIdx] != null) {
                if (this.musicNotation.Bars[barIdx].LNotes != null) {
                    float timeNeeded = this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                    float timePerStep = timeNeeded / this.musicNotation.Bars[barIdx].LNotes.length;
                    for (int k = 0; k < this.musicNotation.Bars[barIdx].LNotes.length; k++) {
                        // Stops at the first step not yet on the track unless a body is open; an
                        // open long note keeps the scan going until its tail is found, even beyond
                        // the far end.
                        if (!leftStarted && this.offset - k * timePerStep < 0.0F) {
                            stop = true;
                            break;
                        }
                        if (this.musicNotation.Bars[barIdx].LNotes[k] == 0)
                            continue;
                        // Projection at this note's position, offset - k × timePerStep, written as
                        // the bar's projection shifted by k steps.
                        float prez = -61250.0F * this.offset + 58110.0F - -61250.0F * timePerStep * k;
                        float prey = -155.55556F * this.offset + 165.55556F - -155.55556F * timePerStep * k;
                        float preScale = 1.0F - ((prey - 1.0F) * 1.010101F / prey - 0.9090909F) / 0.101010084F;
                        // Heads fade in faster than bar lines, between preScale 0.15 and 0.30.
                        float alpha = Math.max(0.0F, Math.min(1.0F, (preScale - 0.15F) / 0.15F));
                        // With a body open, this entry is its tail. The body runs from the tail's
                        // position (raised to 0 if negative, or set to 1 once prey is not
                        // positive) up to the head's, and the tail gets no head sprite.
                        if (leftStarted) {
                            float timeStart = (prey <= 0.0F) ? 1.0F : Math.max(this.offset - k * timePerStep, 0.0F);
                            // State 0 is an unjudged head: full alpha and a 0.9 grey tint.
                            if (lLongNoteState == 0) {
                                this.universalDrawColor.A = TransitionAlpha;
                                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * 0.9F;
                                DrawBlueLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                            } else if (lLongNoteState == 1) {
                                // Held head with positive change alpha: the body is brighter and
                                // more transparent, and a head sprite is placed at (91, 714), the
                                // left lane's projection at position 1, so the head stays on the
                                // judge line while held.
                                if (this.blueChangeAlpha > 0.0F) {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.blueChangeAlpha * 0.5F);
                                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (0.9F + this.blueChangeAlpha * 0.1F);
                                    DrawBlueLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                    SimpleNote note = new SimpleNote();
                                    note.Type = 0;
                                    note.Pos.X = 91.0F;
                                    note.Pos.Y = 714.0F;
                                    note.Alpha = 1.0F;
                                    note.Scale = 1.0F;
                                    this.toDrawNotes.push(note);
                                } else {
                                    // Change alpha at or below 0: the body fades with it and is
                                    // fully transparent at -1.
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F + this.blueChangeAlpha);
                                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (0.9F + this.blueChangeAlpha * 0.9F);
                                    DrawBlueLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                }
                            } else if (lLongNoteState == 2) {
                                if (this.blueChangeAlpha > 0.0F) {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.blueChangeAlpha * 0.5F);
                                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (0.9F + this.blueChangeAlpha * 0.1F);
                                    DrawBlueLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                } else {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F + this.blueChangeAlpha);
                                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (0.9F + this.blueChangeAlpha * 0.9F);
                                    DrawBlueLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                }
                            }
                            leftStarted = false;
                        } else {
                            // Any long head opens a body (5 unjudged, 105 held, 205 released). The
                            // head's position is capped at 1, so a held body is drawn from the
                            // judge line.
                            if (this.musicNotation.Bars[barIdx].LNotes[k] == 5) {
                                leftStarted = true;
                                lLongNoteState = 0;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            } else if (this.musicNotation.Bars[barIdx].LNotes[k] / 100 == 1 && this.musicNotation.Bars[barIdx].LNotes[k] % 10 == 5) {
                                leftStarted = true;
                                lLongNoteState = 1;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            } else if (this.musicNotation.Bars[barIdx].LNotes[k] / 100 == 2 && this.musicNotation.Bars[barIdx].LNotes[k] % 10 == 5) {
                                leftStarted = true;
                                lLongNoteState = 2;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            }
                            // Heads are drawn only for unjudged taps and long heads (1 and 5) with
                            // preScale from 0 up to 2. Judged notes therefore vanish, and a missed
                            // head disappears at about position 1.032, where prey reaches 5.
                            if (preScale >= 0.0F && preScale < 2.0F && (this.musicNotation.Bars[barIdx].LNotes[k] == 1 || this.musicNotation.Bars[barIdx].LNotes[k] == 5)) {
                                SimpleNote note = new SimpleNote();
                                note.Type = 0;
                                note.Pos.X = -1490.0F / prey + 240.0F;
                                note.Pos.Y = 400.0F - prez / prey;
                                note.Alpha = alpha;
                                note.Scale = preScale;
                                this.toDrawNotes.push(note);
                            }
                        }
                    }
                }
                this.offset -= this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                if (stop)
                    break;
                continue;
            }
            this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
        }
        // Middle lane: the same scan. It reads lLongNoteState as set by its own heads, and its
        // held-head sprite uses greenNotePos.
        this.offset = this.offsetBegin + this.offsetV * (float) (this.realMusicPlayingTime + this.userFixTime) + this.offsetOffset;
        stop = false;
        boolean midStarted = false;
        for (barIdx = 0; barIdx < this.musicNotation.Bars.length; barIdx++) {
            if (this.musicNotation.Bars[barIdx] != null) {
                if (this.musicNotation.Bars[barIdx].MNotes != null) {
                    float timeNeeded = this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                    float timePerStep = timeNeeded / this.musicNotation.Bars[barIdx].MNotes.length;
                    for (int k = 0; k < this.musicNotation.Bars[barIdx].MNotes.length; k++) {
                        if (!midStarted && this.offset - k * timePerStep < 0.0F) {
                            stop = true;
                            break;
                        }
                        if (this.musicNotation.Bars[barIdx].MNotes[k] == 0)
                            continue;
                        float prez = -61250.0F * this.offset + 58110.0F - -61250.0F * timePerStep * k;
                        float prey = -155.55556F * this.offset + 165.55556F - -155.55556F * timePerStep * k;
                        float preScale = 1.0F - ((prey - 1.0F) * 1.010101F / prey - 0.9090909F) / 0.101010084F;
                        float alpha = Math.max(0.0F, Math.min(1.0F, (preScale - 0.15F) / 0.15F));
                        if (midStarted) {
                            float timeStart = (prey <= 0.0F) ? 1.0F : Math.max(this.offset - k * timePerStep, 0.0F);
                            if (lLongNoteState == 0) {
                                this.universalDrawColor.A = TransitionAlpha;
                                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * 0.9F;
                                DrawGreenLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                            } else if (lLongNoteState == 1) {
                                if (this.greenChangeAlpha > 0.0F) {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.greenChangeAlpha * 0.5F);
                                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (0.9F + this.greenChangeAlpha * 0.1F);
                                    DrawGreenLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                    SimpleNote note = new SimpleNote();
                                    note.Type = 1;
                                    // Assigns the shared greenNotePos object itself rather than
                                    // copying its values.
                                    note.Pos = this.greenNotePos;
                                    note.Alpha = 1.0F;
                                    note.Scale = 1.0F;
                                    this.toDrawNotes.push(note);
                                } else {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F + this.greenChangeAlpha);
                                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (0.9F + this.greenChangeAlpha * 0.9F);
                                    DrawGreenLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                }
                            } else if (lLongNoteState == 2) {
                                if (this.greenChangeAlpha > 0.0F) {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.greenChangeAlpha * 0.5F);
                                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (0.9F + this.greenChangeAlpha * 0.1F);
                                    DrawGreenLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                } else {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F + this.greenChangeAlpha);
                                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (0.9F + this.greenChangeAlpha * 0.9F);
                                    DrawGreenLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                }
                            }
                            midStarted = false;
                        } else {
                            if (this.musicNotation.Bars[barIdx].MNotes[k] == 5) {
                                midStarted = true;
                                lLongNoteState = 0;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            } else if (this.musicNotation.Bars[barIdx].MNotes[k] / 100 == 1 && this.musicNotation.Bars[barIdx].MNotes[k] % 10 == 5) {
                                midStarted = true;
                                lLongNoteState = 1;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            } else if (this.musicNotation.Bars[barIdx].MNotes[k] / 100 == 2 && this.musicNotation.Bars[barIdx].MNotes[k] % 10 == 5) {
                                midStarted = true;
                                lLongNoteState = 2;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            }
                            if (preScale >= 0.0F && preScale < 2.0F && (this.musicNotation.Bars[barIdx].MNotes[k] == 1 || this.musicNotation.Bars[barIdx].MNotes[k] == 5)) {
                                SimpleNote note = new SimpleNote();
                                note.Type = 1;
                                note.Pos.X = 0.0F / prey + 240.0F;
                                note.Pos.Y = 400.0F - prez / prey;
                                note.Alpha = alpha;
                                note.Scale = preScale;
                                this.toDrawNotes.push(note);
                            }
                        }
                    }
                }
                this.offset -= this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                if (stop)
                    break;
                continue;
            }
            this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
        }
        // Right lane: the same scan; (389, 714) below is the right lane's projection at position
        // 1.
        this.offset = this.offsetBegin + this.offsetV * (float) (this.realMusicPlayingTime + this.userFixTime) + this.offsetOffset;
        stop = false;
        boolean rightStarted = false;
        for (barIdx = 0; barIdx < this.musicNotation.Bars.length; barIdx++) {
            if (this.musicNotation.Bars[barIdx] != null) {
                if (this.musicNotation.Bars[barIdx].RNotes != null) {
                    float timeNeeded = this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                    float timePerStep = timeNeeded / this.musicNotation.Bars[barIdx].RNotes.length;
                    for (int k = 0; k < this.musicNotation.Bars[barIdx].RNotes.length; k++) {
                        if (!rightStarted && this.offset - k * timePerStep < 0.0F) {
                            stop = true;
                            break;
                        }
                        if (this.musicNotation.Bars[barIdx].RNotes[k] == 0)
                            continue;
                        float prez = -61250.0F * this.offset + 58110.0F - -61250.0F * timePerStep * k;
                        float prey = -155.55556F * this.offset + 165.55556F - -155.55556F * timePerStep * k;
                        float preScale = 1.0F - ((prey - 1.0F) * 1.010101F / prey - 0.9090909F) / 0.101010084F;
                        float alpha = Math.max(0.0F, Math.min(1.0F, (preScale - 0.15F) / 0.15F));
                        if (rightStarted) {
                            float timeStart = (prey <= 0.0F) ? 1.0F : Math.max(this.offset - k * timePerStep, 0.0F);
                            if (lLongNoteState == 0) {
                                this.universalDrawColor.A = TransitionAlpha;
                                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * 0.9F;
                                DrawRedLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                            } else if (lLongNoteState == 1) {
                                if (this.redChangeAlpha > 0.0F) {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.redChangeAlpha * 0.5F);
                                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (0.9F + this.redChangeAlpha * 0.1F);
                                    DrawRedLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                    SimpleNote note = new SimpleNote();
                                    note.Type = 2;
                                    note.Pos.X = 389.0F;
                                    note.Pos.Y = 714.0F;
                                    note.Alpha = 1.0F;
                                    note.Scale = 1.0F;
                                    this.toDrawNotes.push(note);
                                } else {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F + this.redChangeAlpha);
                                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (0.9F + this.redChangeAlpha * 0.9F);
                                    DrawRedLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                }
                            } else if (lLongNoteState == 2) {
                                if (this.redChangeAlpha > 0.0F) {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.redChangeAlpha * 0.5F);
                                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (0.9F + this.redChangeAlpha * 0.1F);
                                    DrawRedLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                } else {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F + this.redChangeAlpha);
                                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (0.9F + this.redChangeAlpha * 0.9F);
                                    DrawRedLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                }
                            }
                            rightStarted = false;
                        } else {
                            if (this.musicNotation.Bars[barIdx].RNotes[k] == 5) {
                                rightStarted = true;
                                lLongNoteState = 0;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            } else if (this.musicNotation.Bars[barIdx].RNotes[k] / 100 == 1 && this.musicNotation.Bars[barIdx].RNotes[k] % 10 == 5) {
                                rightStarted = true;
                                lLongNoteState = 1;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            } else if (this.musicNotation.Bars[barIdx].RNotes[k] / 100 == 2 && this.musicNotation.Bars[barIdx].RNotes[k] % 10 == 5) {
                                rightStarted = true;
                                lLongNoteState = 2;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            }
                            if (preScale >= 0.0F && preScale < 2.0F && (this.musicNotation.Bars[barIdx].RNotes[k] == 1 || this.musicNotation.Bars[barIdx].RNotes[k] == 5)) {
                                SimpleNote note = new SimpleNote();
                                note.Type = 2;
                                note.Pos.X = 1490.0F / prey + 240.0F;
                                note.Pos.Y = 400.0F - prez / prey;
                                note.Alpha = alpha;
                                note.Scale = preScale;
                                this.toDrawNotes.push(note);
                            }
                        }
                    }
                }
                this.offset -= this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                if (stop)
                    break;
                continue;
            }
            this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
        }
        while (this.toDrawNotes.size() > 0) {
            SimpleNote note = this.toDrawNotes.pop();
            if (note.Type == 0) {
                // While heated, head alpha drops by up to half. With EffectsDetail 1 or more, a
                // randomly jittered ray is added whose alpha, (1 - heat) × heat, peaks at heat 0.5
                // and vanishes at full heat; rays stretch more the lower the head sits (Y / 800 +
                // 1).
                if (this.heatTransAlpha > 0.0F) {
                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.heatTransAlpha * 0.5F) * note.Alpha;
                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * note.Alpha;
                    this.viewport.Draw(this.blueNoteTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.blueNoteCenter.X, this.blueNoteCenter.Y, note.Scale, ViewPort.SpriteEffects.None);
                    float rayStretch = note.Pos.Y / 800.0F + 1.0F;
                    if (GameSaveData.EffectsDetail >= 1) {
                        this.universalDrawColor.A = TransitionAlpha * (1.0F - this.heatTransAlpha * 1.0F) * note.Alpha * this.heatTransAlpha;
                        this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * note.Alpha * this.heatTransAlpha;
                        this.universalDrawScale.X = note.Scale * (0.7F + (float) this.ran.nextDouble() * 0.6F);
                        this.universalDrawScale.Y = note.Scale * rayStretch * (0.7F + (float) this.ran.nextDouble() * 0.6F);
                        this.viewport.Draw(this.blueRayTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.blueRayCenter.X, this.blueRayCenter.Y, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);
                        continue;
                    }
                    continue;
                }
                this.universalDrawColor.A = TransitionAlpha * note.Alpha;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * note.Alpha;
                this.viewport.Draw(this.blueNoteTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.blueNoteCenter.X, this.blueNoteCenter.Y, note.Scale, ViewPort.SpriteEffects.None);
                continue;
            }
            if (note.Type == 1) {
                if (this.heatTransAlpha > 0.0F) {
                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.heatTransAlpha * 0.5F) * note.Alpha;
                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * note.Alpha;
                    this.viewport.Draw(this.greenNoteTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.greenNoteCenter.X, this.greenNoteCenter.Y, note.Scale, ViewPort.SpriteEffects.None);
                    float rayStretch = note.Pos.Y / 800.0F + 1.0F;
                    if (GameSaveData.EffectsDetail >= 1) {
                        this.universalDrawColor.A = TransitionAlpha * (1.0F - this.heatTransAlpha * 1.0F) * note.Alpha * this.heatTransAlpha;
                        this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * note.Alpha * this.heatTransAlpha;
                        this.universalDrawScale.X = note.Scale * (0.7F + (float) this.ran.nextDouble() * 0.6F);
                        this.universalDrawScale.Y = note.Scale * rayStretch * (0.7F + (float) this.ran.nextDouble() * 0.6F);
                        this.viewport.Draw(this.greenRayTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.greenRayCenter.X, this.greenRayCenter.Y, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);
                        continue;
                    }
                    continue;
                }
                this.universalDrawColor.A = TransitionAlpha * note.Alpha;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * note.Alpha;
                this.viewport.Draw(this.greenNoteTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.greenNoteCenter.X, this.greenNoteCenter.Y, note.Scale, ViewPort.SpriteEffects.None);
                continue;
            }
            if (note.Type == 2) {
                if (this.heatTransAlpha > 0.0F) {
                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.heatTransAlpha * 0.5F) * note.Alpha;
                    this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * note.Alpha;
                    this.viewport.Draw(this.redNoteTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.redNoteCenter.X, this.redNoteCenter.Y, note.Scale, ViewPort.SpriteEffects.None);
                    float rayStretch = note.Pos.Y / 800.0F + 1.0F;
                    if (GameSaveData.EffectsDetail >= 1) {
                        this.universalDrawColor.A = TransitionAlpha * (1.0F - this.heatTransAlpha * 1.0F) * note.Alpha * this.heatTransAlpha;
                        this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * note.Alpha * this.heatTransAlpha;
                        this.universalDrawScale.X = note.Scale * (0.7F + (float) this.ran.nextDouble() * 0.6F);
                        this.universalDrawScale.Y = note.Scale * rayStretch * (0.7F + (float) this.ran.nextDouble() * 0.6F);
                        this.viewport.Draw(this.redRayTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.redRayCenter.X, this.redRayCenter.Y, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);
                        continue;
                    }
                    continue;
                }
                this.universalDrawColor.A = TransitionAlpha * note.Alpha;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * note.Alpha;
                this.viewport.Draw(this.redNoteTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.redNoteCenter.X, this.redNoteCenter.Y, note.Scale, ViewPort.SpriteEffects.None);
            }
        }
        if (GameSaveData.EffectsDetail >= 0) {
            this.universalDrawColor.A = TransitionAlpha;
            this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha;
            if (this.lTouching)
                this.viewport.Draw(this.blueBlowTexture, this.blueNotePos.X, this.blueNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.blueBlowCenter.X, this.blueBlowCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
            if (this.mTouching)
                this.viewport.Draw(this.greenBlowTexture, this.greenNotePos.X, this.greenNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.greenBlowCenter.X, this.greenBlowCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
            if (this.rTouching)
                this.viewport.Draw(this.redBlowTexture, this.redNotePos.X, this.redNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.redBlowCenter.X, this.redBlowCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
        }
        // Particles are drawn at half alpha once the combo is heated.
        float particleFade = 1.0F;
        if (this.comboCount >= this.heatLV3Count)
            particleFade = 0.5F;
        if (GameSaveData.EffectsDetail >= 1)
            for (int i = 0; i < this.particles.size(); i++) {
                BillboardParticle particle = this.particles.get(i);
                this.universalDrawColor.A = TransitionAlpha * particle.OriginalBrightness * particleFade * (float) particle.LifeTime;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * (float) particle.LifeTime;
                // Type % 10 picks the lane colour and Type / 10 picks the image.
                if (particle.Type % 10 == 0)
                    this.viewport.Draw(this.blueParticleTexture[particle.Type / 10], particle.Pos.X, particle.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, particle.Rotation, this.blueParticleCenter[particle.Type / 10].X, this.blueParticleCenter[particle.Type / 10].Y, particle.Scale, ViewPort.SpriteEffects.None);
                if (particle.Type % 10 == 1)
                    this.viewport.Draw(this.greenParticleTexture[particle.Type / 10], particle.Pos.X, particle.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, particle.Rotation, this.greenParticleCenter[particle.Type / 10].X, this.greenParticleCenter[particle.Type / 10].Y, particle.Scale, ViewPort.SpriteEffects.None);
                if (particle.Type % 10 == 2)
                    this.viewport.Draw(this.redParticleTexture[particle.Type / 10], particle.Pos.X, particle.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, particle.Rotation, this.redParticleCenter[particle.Type / 10].X, this.redParticleCenter[particle.Type / 10].Y, particle.Scale, ViewPort.SpriteEffects.None);
            }
        if (GameSaveData.EffectsDetail >= 2) {
            // Dots share one bound texture and use the position-only draw. Their scale is 2 -
            // LifeTime, which is 1 at a fresh LifeTime of 1.
            this.viewport.BindTexture(this.dotTexture, null, ViewPort.SpriteEffects.None);
            for (int i = 0; i < this.dotParticles.size(); i++) {
                BillboardParticle particle = this.dotParticles.get(i);
                float shade = TransitionAlpha * particle.OriginalBrightness * (float) particle.LifeTime;
                this.universalDrawColor.A = shade * 0.5F;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = shade;
                this.universalDrawCenter.X = 2.5F;
                this.universalDrawCenter.Y = 2.5F;
                this.viewport.Draw(particle.Pos.X, particle.Pos.Y, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.universalDrawCenter.X, this.universalDrawCenter.Y, 2.0F - (float) particle.LifeTime);
            }
        }
        if (this.popupResult.State != PopupObject.ActState.NotActive) {
            if (this.popupResult.ItemType == 0) {
                this.universalDrawColor.A = TransitionAlpha * this.popupResult.Alpha;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * this.popupResult.Alpha;
                this.viewport.Draw(this.txtPerfectTexture, this.popupPos.X, this.popupPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.txtPerfectCenter.X, this.txtPerfectCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            } else if (this.popupResult.ItemType == 1) {
                this.universalDrawColor.A = TransitionAlpha * this.popupResult.Alpha;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * this.popupResult.Alpha;
                this.viewport.Draw(this.txtGreatTexture, this.popupPos.X, this.popupPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.txtGreatCenter.X, this.txtGreatCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            } else if (this.popupResult.ItemType == 2) {
                this.universalDrawColor.A = TransitionAlpha * this.popupResult.Alpha;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * this.popupResult.Alpha;
                this.viewport.Draw(this.txtGoodTexture, this.popupPos.X, this.popupPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.txtGoodCenter.X, this.txtGoodCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            } else if (this.popupResult.ItemType == 3) {
                this.universalDrawColor.A = TransitionAlpha * this.popupResult.Alpha;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * this.popupResult.Alpha;
                this.viewport.Draw(this.txtBadTexture, this.popupPos.X, this.popupPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.txtBadCenter.X, this.txtBadCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            } else if (this.popupResult.ItemType == 4) {
                this.universalDrawColor.A = TransitionAlpha * this.popupResult.Alpha;
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * this.popupResult.Alpha;
                this.viewport.Draw(this.txtMissTexture, this.popupPos.X, this.popupPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.txtMissCenter.X, this.txtMissCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            }
        }
        // The combo is shown from 2 upward at the popup's scale capped at 1, times 1.25. The
        // number is centred by its measured width and the combo label is drawn below it.
        float showScale = Math.min(this.popupResult.Scale, 1.0F);
        if (this.comboCount > 1) {
            this.universalDrawPos.X = this.viewport.Width / 2.0F + 6.0F;
            this.universalDrawPos.Y = 200.0F;
            this.universalDrawColor.A = TransitionAlpha;
            this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha;
            this.universalDrawCenter.X = this.numObject.MeasureLength(this.comboCount) / 2.0F;
            this.universalDrawCenter.Y = 64.0F;
            this.numObject.Draw(this.comboCount, this.viewport, this.universalDrawPos.X, this.universalDrawPos.Y, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, this.universalDrawCenter.X, this.universalDrawCenter.Y, showScale * 1.25F);
            this.universalDrawPos.X = this.viewport.Width / 2.0F;
            this.universalDrawPos.Y = 185.0F;
            this.universalDrawCenter.X = (this.txtComboTexture.getRegionWidth() / 2);
            this.universalDrawCenter.Y = 0.0F;
            this.viewport.Draw(this.txtComboTexture, this.universalDrawPos.X, this.universalDrawPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.universalDrawCenter.X, this.universalDrawCenter.Y, showScale * 1.25F, ViewPort.SpriteEffects.None);
        }
        this.viewport.Draw(this.timeStripTexture, this.timeStripPos.X, this.timeStripPos.Y, null, TransitionAlpha, TransitionAlpha, TransitionAlpha, TransitionAlpha, this.timeStripAngle, this.timeStripCenter.X, this.timeStripCenter.Y, 1.0F, ViewPort.SpriteEffects.FlipHorizontally);
        this.viewport.Draw(this.plusTexture, this.timeMaxPos.X, this.timeMaxPos.Y, null, TransitionAlpha, TransitionAlpha, TransitionAlpha, TransitionAlpha, this.timeStripAngle, this.plusCenter.X, this.plusCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
        this.viewport.Draw(this.minusTexture, this.timeMinPos.X, this.timeMinPos.Y, null, TransitionAlpha, TransitionAlpha, TransitionAlpha, TransitionAlpha, this.timeStripAngle, this.minusCenter.X, this.minusCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
        // The knob position inverts DoInput's mapping: TimeAdjust 100 sits at timeButtonMaxPos,
        // -100 at timeButtonMinPos and 0 halfway. Its scale grows from 0.35 at -100 to 0.85 at
        // +100.
        this.viewport.Draw(this.timeButtonTexture, this.timeButtonMaxPos.X + (100 - GameSaveData.TimeAdjust) * (this.timeButtonMinPos.X - this.timeButtonMaxPos.X) / 200.0F, this.timeButtonMaxPos.Y + (100 - GameSaveData.TimeAdjust) * (this.timeButtonMinPos.Y - this.timeButtonMaxPos.Y) / 200.0F, null, TransitionAlpha, TransitionAlpha, TransitionAlpha, TransitionAlpha, this.timeStripAngle, (this.timeButtonTexture.getRegionWidth() / 2), (this.timeButtonTexture.getRegionHeight() / 2), GameSaveData.TimeAdjust * 0.0025F + 0.6F, ViewPort.SpriteEffects.None);
        // Read-out in seconds; negative values already carry their minus sign from the format.
        String dt = this.timeDF.format((float) this.userFixTime);
        if (this.userFixTime >= 0.0D)
            dt = "+" + dt;
        this.timeFont.setScale(2F);
        this.timeFont.draw(this.viewport.sprite, dt, 380.0F, 750.0F);
        this.viewport.Draw(this.hsSprite.textRegion, 415.0F, 75.0F, 1.0F, 1.0F, 1.0F, 1.0F);
        this.viewport.End();
    }

	
	/**
	 * While frozen, render skips both update and draw.
	 */
	public void SetFreeze(boolean freeze) {
		IsFreezing = freeze;
	}

	
	/**
	 * Called by render before UpdateLogic: the first call starts the clock and later calls advance
	 * it.
	 */
	public void UpdateTime() {
		if (firstRunTime) {
		 	gameTime.InitStart();
		 	firstRunTime = false;
		} else {
			gameTime.UpdateTime();
		}
	}

	/**
	 * Nothing happens on show; setup is done in the constructor.
	 */
	@Override
	public void show() {
	}

	/**
	 * One frame: clock, update, draw. Exceptions thrown while drawing are logged under the tag MH
	 * and the frame ends normally; exceptions from UpdateLogic are not caught here.
	 */
	@Override
	public void render(float delta) {
		if (IsFreezing) {
			return;
		}
		
		UpdateTime();	
		UpdateLogic();
		
		try {
			Draw();
		} catch (Exception e) {
			Log.d("MH", "AdjustScreen Draw Error: " + e.toString());
		}
	}

	@Override
	public void resize(int width, int height) {
		
	}

	/**
	 * Runs when the game switches away from this screen. It sets quit, saves through the activity,
	 * stops playback if running and calls ExitScreen; failures while stopping or exiting are only
	 * logged.
	 */
	@Override
	public void hide() {
		quit = true;
		
		GameGlobal.gameActivity.SaveSaveData();
		
		try {
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			ExitScreen();
		} catch(Exception e) {
			Log.d("MH", "adjust screen exit error.");
		}
	}

	/**
	 * An application pause leaves calibration for a new OptionScreen instead of pausing in place.
	 */
	@Override
	public void pause() {	
		GameGlobal.gameScreen = GameGlobal.GameScreens.OptionScreen;
		GameGlobal.game.setScreen(new OptionScreen(GameGlobal.game));
	}

	
	/**
	 * Pauses the player only; unlike PauseGame(GameTime), it leaves musicPause as it is.
	 */
	public void PauseGame() {
		mMediaPlayer.pause();
	}

	
	/**
	 * Restarts the player only; musicPause is not changed.
	 */
	public void ResumeGame() {
		mMediaPlayer.start();
	}

	/**
	 * Rebuilds the "sec" label sprite with the same paint and size as LoadContent, freezing render
	 * while the old sprite is released and the new one is made.
	 */
	@Override
	public void resume() {
		SetFreeze(true);
		
		try {
			if (hsSprite != null) {
				hsSprite.Dispose();
			}
		} catch (Exception e) {
			Log.d("MH", "AdjustScreen dispose error: " + e.toString());
		}
		
		// initial graph
		hsSprite = new StringSprite();
		hsSprite.SetPaint(mLabelPaint);
		hsSprite.setText("sec");
		hsSprite.SetTexture(128, 64, 20);
		
		SetFreeze(false);
	}

	/**
	 * Freezes rendering, then frees the player, label sprite, font and viewport, setting the
	 * player and viewport to null. An exception is logged and skips the remaining steps.
	 */
	@Override
	public void dispose() {
		try {
			Log.d("MH", "AdjustScreen dispose.");
			SetFreeze(true);
			UnloadContent();		
		
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		
			if (hsSprite != null) {
				hsSprite.Dispose();
			}
			
			if (timeFont != null) {
				timeFont.dispose();
			}
		
			if (viewport != null) {
				viewport.dispose();
				viewport = null;
			}		
		} catch (Exception e) {
			Log.d("MH", "AdjustScreen dispose error: " + e.toString());
		}
	}

	// distant in screen
		
	public void DrawBlueLong(ViewPort viewport, float beat, float toBeat
			, float colorR, float colorG, float colorB, float colorA) {
		
		// Draws a long body as a row of dots from track position beat to toBeat, stepping by
		// longStepLv[EffectsDetail]. Each dot is projected like a left-lane note head, sized by
		// its preScale-style d and dimmed by perspective, which rises from d 0.17 to 0.42. Below
		// EffectsDetail 2, dots with perspective under 0.2 are skipped; for example, 0.8 to 1.0 at
		// step 0.02 stamps about 11 dots.
		if (Math.abs(beat - toBeat) < longStepLv[GameSaveData.EffectsDetail]) {
			return;		
		}
		
		// One texture bind, then position-only draws for every dot.
		viewport.BindTexture(blueLongPointTexture, null, ViewPort.SpriteEffects.None);
				
		for (float b = beat; b <= toBeat; b += longStepLv[GameSaveData.EffectsDetail]) {
			// project the beat onto the perspective track
			float depth = -155.55556f * b + 165.55556f;
			// The body's lane X uses 1420 where the left note heads use 1490.
			universalDrawPos.X = -1420.0f / depth + 240.0f;
			universalDrawPos.Y = 400.0f - (-61250.0f * b + 58110.0f) / depth;
			float d = 1.0f - ((depth - 1.0f) * 1.010101f / depth - 0.9090909f) / 0.101010084f;
			
			float perspective = Math.max(0.0f, Math.min(1.0f, (d - 0.17f) / 0.25f));
			
			if (GameSaveData.EffectsDetail < 2 && perspective < 0.2f) {
				continue;
			}
			
			longColor.A = colorA * perspective;
			longColor.R = colorR * perspective;
			longColor.G = colorG * perspective;
			longColor.B = colorB * perspective;
			
			viewport.Draw(universalDrawPos.X, universalDrawPos.Y
					, longColor.R, longColor.G, longColor.B, longColor.A
					, 0, blueLongPointCenter.X, blueLongPointCenter.Y, d);
			
		}
	}

	
	public void DrawGreenLong(ViewPort viewport, float beat, float toBeat
			, float colorR, float colorG, float colorB, float colorA) {
	
		// Same as DrawBlueLong along the centre line, with X fixed at 240.
		if (Math.abs(beat - toBeat) < longStepLv[GameSaveData.EffectsDetail]) {
			return;		
		}
		
		viewport.BindTexture(greenLongPointTexture, null, ViewPort.SpriteEffects.None);
				
		for (float b = beat; b <= toBeat; b += longStepLv[GameSaveData.EffectsDetail]) {
			// project the beat onto the perspective track
			float depth = -155.55556f * b + 165.55556f;
			universalDrawPos.X = 0.0f / depth + 240.0f;
			universalDrawPos.Y = 400.0f - (-61250.0f * b + 58110.0f) / depth;
			float d = 1.0f - ((depth - 1.0f) * 1.010101f / depth - 0.9090909f) / 0.101010084f;
			
			float perspective = Math.max(0.0f, Math.min(1.0f, (d - 0.17f) / 0.25f));
			
			if (GameSaveData.EffectsDetail < 2 && perspective < 0.2f) {
				continue;
			}
			
			longColor.A = colorA * perspective;
			longColor.R = colorR * perspective;
			longColor.G = colorG * perspective;
			longColor.B = colorB * perspective;
			
			viewport.Draw(universalDrawPos.X, universalDrawPos.Y
					, longColor.R, longColor.G, longColor.B, longColor.A
					, 0, greenLongPointCenter.X, greenLongPointCenter.Y, d);
		}
	}

	
	public void DrawRedLong(ViewPort viewport, float beat, float toBeat
			, float colorR, float colorG, float colorB, float colorA) {

		// Same as DrawBlueLong for the right lane, with X = 1400 / depth + 240.
		if (Math.abs(beat - toBeat) < longStepLv[GameSaveData.EffectsDetail]) {
			return;		
		}
		
		viewport.BindTexture(redLongPointTexture, null, ViewPort.SpriteEffects.None);
				
		for (float b = beat; b <= toBeat; b += longStepLv[GameSaveData.EffectsDetail]) {
			// project the beat onto the perspective track
			float depth = -155.55556f * b + 165.55556f;
			universalDrawPos.X = 1400.0f / depth + 240.0f;
			universalDrawPos.Y = 400.0f - (-61250.0f * b + 58110.0f) / depth;
			float d = 1.0f - ((depth - 1.0f) * 1.010101f / depth - 0.9090909f) / 0.101010084f;
			
			float perspective = Math.max(0.0f, Math.min(1.0f, (d - 0.17f) / 0.25f));
			
			if (GameSaveData.EffectsDetail < 2 && perspective < 0.2f) {
				continue;
			}
			
			longColor.A = colorA * perspective;
			longColor.R = colorR * perspective;
			longColor.G = colorG * perspective;
			longColor.B = colorB * perspective;
			
			viewport.Draw(universalDrawPos.X, universalDrawPos.Y
					, longColor.R, longColor.G, longColor.B, longColor.A
					, 0, redLongPointCenter.X, redLongPointCenter.Y, d);
		}
	}

	
	/**
	 * Empty; dispose calls it. The textures in this class are taken from GameStaticContent.
	 */
	@Override
	public void UnloadContent() {
		
	}
}
