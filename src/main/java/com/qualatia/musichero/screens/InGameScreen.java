/*
 * Runs one play session of a three-lane rhythm game as a libGDX Screen. render advances a GameTime
 * clock, then UpdateLogic steps a lead-in state machine that starts the Android MediaPlayer, reads
 * touches and calls Judge, and Draw projects the chart onto a perspective track. Notes live in the
 * shared MusicalNotation lane arrays. Judge rewrites each note code in place (1 tap, 5 hold start,
 * 101/105 hit, 201/205 missed or released, 0 cleared), and Draw reads the same codes to decide
 * what to show. Music time, scroll offset, score, combo and hp are fields shared by these methods.
 * The constructor must run LoadContent before RestartGame, and a session ends through
 * ChangeToScoreScreen or BackToSelectScreen, which restore the effects level and dispose the
 * player and viewport.
 */
package com.qualatia.musichero.screens;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.doodlemobile.gamecenter.Platform;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

/**
 * TransitionAlpha, ScreenName, TransitionOnTime, TransitionOffTime and ExitScreen are used here
 * without being declared, so they come from GameScreen; TransitionAlpha scales the alpha of nearly
 * every draw call.
 */
public class InGameScreen
        extends GameScreen
        implements Screen {
    /**
     * Set true by RestartGame; PlayGame starts the player only while it is true.
     */
    boolean enableMediaPlayer;
    /**
     * Lead-in phase. UpdateLogic moves it from JustBegin to Begin, then WaitForMusic, then
     * MusicPlaying, and ChangeToScoreScreen sets Exiting.
     */
    GameState gameState;
    Game game;
    GameTime gameTime;
    ViewPort viewport;
    OrthographicCamera camera;
    TextureRegion tipTexture;
    /**
     * Makes the first UpdateTime call start the clock with InitStart; later calls advance it with
     * UpdateTime.
     */
    boolean firstRunTime;
    private Paint mLabelPaint;
    private StringSprite timeSprite;
    /**
     * Set when the song cannot be prepared, or when RestartGame finds no player. The next
     * UpdateLogic then goes to the score screen with isGameEnd false.
     */
    boolean fail;
    /**
     * TotalTime at which the Begin phase started; with pauseTime it measures the gameBeginTime
     * wait, which leaves out paused time.
     */
    double screenBeginTime;
    double gameBeginTime;
    /**
     * TotalTime at which WaitForMusic began; the lead-in scroll and the music start test are
     * measured from here.
     */
    double gamePlayingTime;
    double musicBeginTime;
    double musicFixedTime;
    /**
     * Lead-in length in seconds: the chart's MusicOffsetTime plus 0.4 (set in RestartGame).
     */
    double musicOffsetTime;
    double musicRefixTime;
    double musicRefixCountTime;
    double gameCountTime;
    /**
     * Raw player position in seconds, read from getCurrentPosition (milliseconds) on each
     * MusicPlaying frame.
     */
    double musicPlayingTime;
    /**
     * Chart length in seconds. The session ends once the corrected music clock passes it by more
     * than 0.02 s.
     */
    double musicTotalTime;
    double tempComboTime;
    int musicID;
    int track;
    /**
     * While true, realMusicPlayingTime is not advanced. It starts true and is cleared by PlayGame,
     * so the clock stays still until the song is started.
     */
    boolean musicPause;
    boolean gamePause;
    /**
     * Guards PauseGame. PlayGame sets it, and PauseGame, BackToSelectScreen and RestartGame clear
     * it, so pausing is possible only while music has been started and not yet paused.
     */
    boolean allowPause;
    /**
     * Once true, UpdateLogic returns at once, so each exit path runs a single time.
     */
    boolean quit;
    /**
     * Latches the first touch of the session; it is used only to dismiss the tip overlay.
     */
    boolean isTouching;
    boolean firstRun;
    int score;
    /**
     * Points built up by the hold now held in each lane. Judge recomputes them each frame from the
     * hold's start time, adds them to score on release or completion, and Draw and
     * ChangeToScoreScreen add them to the shown total meanwhile.
     */
    int blueExtraHoldScore;
    int greenExtraHoldScore;
    int redExtraHoldScore;
    /**
     * Player position seen on the previous MusicPlaying frame. An unchanged value tells
     * UpdateLogic that the player has not reported a new position.
     */
    double lastSyncResult;
    boolean tipShow;
    /**
     * Player timing offset in seconds, from GameSaveData.TimeAdjust / 100; it is added to the
     * music clock for judging, drawing and the end-of-song test.
     */
    double userFixTime;
    /**
     * Re-armed whenever combo drops below heatLV1Count; consumed the first time combo reaches
     * heatLV3Count, so the full-strip burst fires once per streak.
     */
    boolean createFullParticles;
    /**
     * Effects level at construction. Adaptive code in UpdateLogic overwrites
     * GameSaveData.EffectsDetail, so every exit path and the error handler write this value back.
     */
    int oriEffectsDetail;
    /**
     * True only when the starting effects level is above 0; it turns on frame-rate sampling in
     * UpdateLogic.
     */
    boolean changeEffects;
    /**
     * Frame counter for frame-rate sampling; fps sums ten samples, one every 50 frames, until it
     * is averaged at frame 500.
     */
    int effectCount;
    float fps;
    boolean showBar;
    /**
     * Fixed at 4 by RestartGame; it is passed to CalcLength and used for the length of empty bars.
     */
    int beatsPerBar;
    float bpm;
    /**
     * How many beats the whole track depth spans: 72/bpm*60, which is 4320/bpm. At 120 bpm it is
     * 36, so an empty 4-beat bar covers 4/36 ≈ 0.111 of the track.
     */
    float beatsOnLine;
    /**
     * Scratch scroll position. Judge and Draw rebuild it from the music clock before each lane
     * pass and subtract bar lengths as they walk the chart. A note at 1.0 sits on the judgement
     * line, 0 is the far end, and negative values are not yet visible.
     */
    float offset;
    /**
     * Scroll position of the chart start at music time zero: 1 - 5/beatsOnLine. At 120 bpm that is
     * 1 - 5/36 ≈ 0.861, five beats before the line.
     */
    float offsetBegin;
    /**
     * Scroll gained during the WaitForMusic lead-in. It is set for the last time as music starts
     * and stays fixed afterwards, so the chart does not jump back when realMusicPlayingTime
     * restarts from zero.
     */
    float offsetOffset;
    /**
     * Scroll units per second, (1/beatsOnLine)*(bpm/60)*speedRate, which is bpm²/259200 at
     * speedRate 1. At 120 bpm it is about 0.0556, so a note takes about 18 s to travel the full
     * track.
     */
    float offsetV;
    float speedRate;
    /**
     * Judgement window edges in scroll units on each side of 1.0, set by RestartGame. Judge tests
     * them in order: bad, good, great, perfect, then late great, good and bad; anything past
     * badEndPos is a miss.
     */
    float badPos;
    float goodPos;
    float greatPos;
    float perfectPos;
    float perfectEndPos;
    float greatEndPos;
    float goodEndPos;
    float badEndPos;
    /**
     * Weighted hit percentage, 0 to 100. Draw computes it each frame and ChangeToScoreScreen
     * passes the last value on, so it reflects the most recent Draw.
     */
    float hitRate;
    /**
     * Note-hit sparkles. UpdateLogic updates them and drops each one once LifeTime reaches 0; Draw
     * picks lane and texture variant from Type.
     */
    List<BillboardParticle> particles;
    /**
     * Dots made by CreateFullStripParticles; each call clears the list before refilling it.
     */
    List<BillboardParticle> dotParticles;
    /**
     * Meteor effects, spawned at random only when the effects level is at least 2.
     */
    List<RyuuseiObject> ryuuseiParticles;
    float whiteLightR;
    /**
     * Expanding hit rings. Each one is removed once its Alpha falls to 0, and Draw picks its lane
     * colour from how Pos.X compares with the green note.
     */
    List<ZoomingPic> rings;
    /**
     * Per-frame draw list. Draw's three lane passes push onto it and the same Draw pops it empty,
     * so the last note pushed is drawn first.
     */
    Stack<SimpleNote> toDrawNotes;
    Vector2 backPos;
    Color backColor;
    Color blackHoleColor;
    /**
     * Hue in degrees, kept within 0..360, that colours the full hp bar; hsvNoHV is its rate in
     * degrees per second.
     */
    float hsvNoH;
    float hsvNoHV;
    /**
     * Pause button area in the flipped top-down coordinates that DoInput builds (y 60 to 108).
     */
    Rect pauseRect;
    /**
     * Hold state of the hold Judge is scanning: 0 none, 1 a hit hold still being held, 2 a hold
     * that was released or missed. It is shared by the lanes and reset before each lane pass.
     */
    int changeType;
    Color longColor;
    /**
     * The Draw*Long methods read entry 2, 0.002 scroll units, as both the point spacing and the
     * smallest span worth drawing.
     */
    float[] longStepLv;
    boolean pauseTouching;
    /**
     * Pause-button state from the previous DoInput, so only a fresh press pauses.
     */
    boolean pauseTouching_old;
    /**
     * Set by PauseGame. The next Judge treats every active hold as released, then clears it at its
     * end, so pausing ends any hold.
     */
    boolean pauseBreak;
    double pauseTime;
    /**
     * Seconds left before notes and bar lines are shown; counted down by UpdateLogic, which clears
     * noShow when it reaches 0.
     */
    float noShowTime;
    Vibrator vibrator;
    /**
     * Chance per frame of spawning a meteor, set from comboCount in UpdateLogic, from 0 up to
     * 0.05.
     */
    float ryuuseiProbability;
    /**
     * When false, UpdateLogic skips DoInput, so the lane touch flags keep their last values and no
     * new presses are seen.
     */
    boolean enableInput = true;
    /**
     * The single judgement popup. Judge sets ItemType (0 perfect, 1 great, 2 good, 3 bad, 4 miss)
     * and restarts it for each judgement, so a new result replaces the one on screen.
     */
    PopupObject popupResult;
    Vector2 popupPos;
    /**
     * Current streak. Good, great and perfect raise it; bad and miss reset it to 0. It also drives
     * the score multiplier 1 + combo/100 and the meteor rate.
     */
    int comboCount;
    int maxComboCount;
    /**
     * Fade level 0..1 of the low-hp warning overlay; it rises while hp < HPLV1Count and falls
     * otherwise, at 2 per second.
     */
    float deadTransAlpha;
    /**
     * Fade level 0..1 of the high-hp look (bright background, spotlight, note rays); it rises
     * while hp > HPLV4Count and falls otherwise, at 2 per second.
     */
    float heatTransAlpha;
    /**
     * Brightness offset -1..1 for each lane's hold trail. Judge steps it every 50 ms, up by 0.4
     * while a hold is held and down by 0.15 after release; Draw turns it into trail alpha.
     */
    float redChangeAlpha;
    float blueChangeAlpha;
    float greenChangeAlpha;
    /**
     * Time of the last alpha step for each lane; it limits the steps to one every 50 ms.
     */
    double redChangeTime;
    double blueChangeTime;
    double greenChangeTime;
    /**
     * TotalTime at which each lane's current hold was hit; the extra hold score is counted from
     * here.
     */
    double redHoldTime;
    double blueHoldTime;
    double greenHoldTime;
    /**
     * Random source for effects and for the ray flicker in Draw; RestartGame creates a new one.
     */
    Random ran;
    /**
     * Judgement totals. They feed hitRate and are passed to the score screen.
     */
    int missCount;
    int badCount;
    int goodCount;
    int greatCount;
    int perfectCount;
    /**
     * Combo thresholds (10, 50, 100, 200) that set the meteor rate, the full-strip burst and the
     * particle colour mix.
     */
    int heatLV1Count;
    int heatLV2Count;
    int heatLV3Count;
    int heatLV4Count;
    /**
     * Hp thresholds (150, 300, 500, 750) for the hp bar colour, the warning and high-hp fades, and
     * the extra particles on perfect and late-great hits.
     */
    int HPLV1Count;
    int HPLV2Count;
    int HPLV3Count;
    int HPLV4Count;
    float missParam;
    float missParamFirst;
    float badParam;
    float badParamFirst;
    float goodParam;
    float goodParamFirst;
    float greatParam;
    float greatParamFirst;
    float perfectParam;
    float perfectParamFirst;
    float musicParam;
    /**
     * Health from 0 to 1000, clamped by HPChange, starting at 400. The session fails once it is at
     * or below 0.0001.
     */
    float hp;
    /**
     * True while any touch is inside the left lane this frame; it keeps an active blue hold alive
     * and shows the blue glow.
     */
    boolean lTouching;
    /**
     * Left lane touch area in DoInput's flipped coordinates.
     */
    Rect lRect;
    /**
     * Left lane touch state from the previous frame, used to detect a new press.
     */
    boolean lTouching_old;
    boolean mTouching;
    Rect mRect;
    boolean mTouching_old;
    boolean rTouching;
    Rect rRect;
    boolean rTouching_old;
    /**
     * Edge flags: true only on the frame a lane goes from untouched to touched. UpdateLogic clears
     * them before DoInput, so one press can judge at most one note per lane.
     */
    boolean lPush;
    boolean mPush;
    boolean rPush;
    /**
     * Chart filled by MusicNotationProcessor.Process. Judge rewrites its lane arrays in place, so
     * each RestartGame parses it again.
     */
    MusicalNotation musicNotation;
    TextureRegion pauseButtonTexture;
    TextureRegion progressTexture;
    TextureRegion bannerTexture;
    TextureRegion fullStripTexture;
    TextureRegion fullStripGlowTexture;
    TextureRegion backgroundTransTexture;
    TextureRegion blackholeBackgroundTexture;
    TextureRegion blackholeTexture;
    Vector2 barLineCenter;
    TextureRegion barLineTexture;
    TextureRegion blueNoteTexture;
    TextureRegion redNoteTexture;
    TextureRegion greenNoteTexture;
    TextureRegion blueLongPointTexture;
    TextureRegion redLongPointTexture;
    TextureRegion greenLongPointTexture;
    /**
     * Rotation and scale origins at the middle of each note texture.
     */
    Vector2 blueNoteCenter;
    Vector2 redNoteCenter;
    Vector2 greenNoteCenter;
    Vector2 blueLongPointCenter;
    Vector2 redLongPointCenter;
    Vector2 greenLongPointCenter;
    TextureRegion hoshiTexture;
    TextureRegion dotTexture;
    /**
     * Base corners of the three lane strips; RestartGame derives the judgement positions of the
     * notes from them.
     */
    Vector2 blueStripPos;
    Vector2 greenStripPos;
    Vector2 redStripPos;
    TextureRegion blueRayTexture;
    TextureRegion greenRayTexture;
    TextureRegion redRayTexture;
    Vector2 blueRayCenter;
    Vector2 greenRayCenter;
    Vector2 redRayCenter;
    /**
     * Origins for the pressed-lane blow textures: horizontally centred, 105 px from the top.
     */
    Vector2 blueBlowCenter;
    Vector2 greenBlowCenter;
    Vector2 redBlowCenter;
    TextureRegion blueRingTexture;
    TextureRegion greenRingTexture;
    TextureRegion redRingTexture;
    Vector2 blueRingCenter;
    Vector2 greenRingCenter;
    Vector2 redRingCenter;
    TextureRegion bluePieceTexture;
    TextureRegion greenPieceTexture;
    TextureRegion redPieceTexture;
    /**
     * Five sparkle variants per lane. Draw uses Type / 10 as the index, so Type values must stay
     * below 50.
     */
    TextureRegion[] blueParticleTexture;
    TextureRegion[] redParticleTexture;
    TextureRegion[] greenParticleTexture;
    Vector2[] blueParticleCenter;
    Vector2[] redParticleCenter;
    Vector2[] greenParticleCenter;
    TextureRegion blueBlowTexture;
    TextureRegion greenBlowTexture;
    TextureRegion redBlowTexture;
    TextureRegion tapBlueGlowTexture;
    TextureRegion tapGreenGlowTexture;
    TextureRegion tapRedGlowTexture;
    Vector2 tapBlueGlowCenter;
    Vector2 tapRedGlowCenter;
    Vector2 tapGreenGlowCenter;
    /**
     * Glow level 0..1 per lane. A touching lane sets it to 1, and it then falls at 120/bpm per
     * second.
     */
    float tapBlueGlowTemperature;
    float tapRedGlowTemperature;
    float tapGreenGlowTemperature;
    /**
     * Judgement point of each lane. ZoomingPic.Pos holds these same Vector2 objects, which is how
     * Draw tells a ring's lane.
     */
    Vector2 blueNotePos;
    Vector2 redNotePos;
    Vector2 greenNotePos;
    TextureRegion txtPerfectTexture;
    TextureRegion txtGreatTexture;
    TextureRegion txtGoodTexture;
    TextureRegion txtBadTexture;
    TextureRegion txtMissTexture;
    Vector2 txtPerfectCenter;
    Vector2 txtGreatCenter;
    Vector2 txtGoodCenter;
    Vector2 txtBadCenter;
    Vector2 txtMissCenter;
    TextureRegion txtComboTexture;
    TextureRegion txtNumberTexture;
    TextureRegion hitrateTexture;
    Vector2 whiteLightPos;
    Vector2 whiteLightCenter;
    TextureRegion whiteLightTexture;
    RotateSpotLight whiteSpotLight;
    boolean reGenLabel;
    /**
     * Track ends in camera space: scroll 0 maps to (y1, z1) and scroll 1 to (y2, z2), and a point
     * projects to (240 + X/z, 400 - y/z) with scale 10/z. At scroll 1 that gives screen y 714 and
     * scale 1; at scroll 0, y ≈ 49 and scale ≈ 0.06.
     */
    float y1 = 58110.0F;
    float y2 = -3140.0F;
    float z1 = 165.55556F;
    float z2 = 10.0F;
    /**
     * Scratch scale shared by the draw helpers; each use overwrites it.
     */
    float scale = 1.0F;
    /**
     * Cleared by dispose and ChangeToScoreScreen; render does nothing once it is false.
     */
    boolean gameActive;
    int JudgeLine1 = 700;
    int JudgeLine2 = 720;
    /**
     * Smoothed music clock in seconds. It follows the player position and fills the gaps between
     * position updates with frame time.
     */
    double realMusicPlayingTime;
    /**
     * These are constant variables (final and set from constants), so HPChange can use them as
     * switch labels.
     */
    final int HP_PERFECT = 0;
    final int HP_GREAT = 1;
    final int HP_GOOD = 2;
    final int HP_BAD = 3;
    final int HP_MISS = 4;
    /**
     * Set by ChangeToScoreScreen.
     */
    boolean changeToScore = false;
    int scoreOffset = 0;
    String mhnPath;
    String musicPath;
    Uri uri;
    /**
     * Song player. It is null when creation fails, and RestartGame turns that into fail.
     */
    MediaPlayer mMediaPlayer;
    /**
     * Reused touch point for unprojecting each pointer.
     */
    Vector3 touchLocation;
    Vector2 location;
    /**
     * Shared scratch values for draw calls. Each call overwrites only the parts it needs, so one
     * part can carry over from an earlier call, as A does into the hp bar.
     */
    Vector2 universalDrawPos;
    Color universalDrawColor;
    Vector2 universalDrawCenter;
    Vector2 universalDrawScale;
    /**
     * Hides notes and bar lines for the first 0.5 s after RestartGame.
     */
    Boolean noShow;
    /**
     * Digit drawers sharing one number sheet. numObject draws the combo and also measures the
     * score width; scoreObject draws the score; progressObject draws the percent.
     */
    NumberObject numObject;
    float scoreLenth;
    NumberObject scoreObject;
    NumberObject progressObject;

    /**
     * Phases of the lead-in that UpdateLogic steps through on each frame.
     */
    enum GameState {
        JustBegin, Begin, PlayJustBegin, WaitForMusic, MusicPlaying, Exiting
    }


    /**
     * Sets up the camera, effect lists, digit layouts and the song player, then loads textures and
     * resets the round. musicPath is parsed as a URI for the song, mhnPath is the chart file for
     * MusicNotationProcessor, and showBar turns on bar lines and turns off the combo bursts of
     * CreateMoreParticles(type, count).
     */
    public InGameScreen(Game game, String musicPath, String mhnPath, boolean showBar) {
        this.game = game;
        this.gameTime = new GameTime();
        this.viewport = new ViewPort();
        // A 480x800 camera centred on (240, 400) puts the origin at the bottom-left; DoInput flips
        // y so that touches count down from the top.
        this.camera = new OrthographicCamera(480.0F, 800.0F);
        this.camera.position.set(240.0F, 400.0F, 0.0F);
        this.camera.update();
        this.viewport.setProjectionMatrix(this.camera.combined);
        this.firstRunTime = true;
        this.fail = false;
        this.tipShow = GameGlobal.tipShow;
        // Published globally so other screens can reach this session; BackToSelectScreen clears it
        // again.
        GameGlobal.inGameScreen = this;
        this.oriEffectsDetail = GameSaveData.EffectsDetail;
        // Adaptive effects only run when the player's setting starts above 0, so a setting of 0 is
        // never raised.
        if (this.oriEffectsDetail > 0) {
            this.changeEffects = true;
        } else {
            this.changeEffects = false;
        }
        this.effectCount = 0;
        this.fps = 0.0F;

        this.ScreenName = "InGameScreen";
        // Very short transitions, so the screen appears and leaves almost at once.
        this.TransitionOnTime = 0.01D;
        this.TransitionOffTime = 0.01D;
        this.showBar = showBar;

        this.particles = new ArrayList<>();
        this.dotParticles = new ArrayList<>();
        this.ryuuseiParticles = new ArrayList<>();
        this.rings = new ArrayList<>();
        this.toDrawNotes = new Stack<>();

        this.backPos = new Vector2(0.0F, 0.0F);
        this.backColor = new Color(1.0F, 1.0F, 1.0F, 1.0F);
        this.blackHoleColor = new Color();
        this.pauseRect = new Rect(0.0F, 60.0F, 54.0F, 48.0F);
        this.longColor = new Color();
        // Only entry 2 is read, by the Draw*Long methods.
        this.longStepLv = new float[3];
        this.longStepLv[0] = 0.015F;
        this.longStepLv[1] = 0.01F;
        this.longStepLv[2] = 0.002F;

        // "vibrator" is the Android system service name for the vibrator.
        this.vibrator = ((Vibrator) GameStaticContent.gameActivity.getSystemService("vibrator"));

        this.universalDrawPos = new Vector2();
        this.universalDrawColor = new Color();
        this.universalDrawCenter = new Vector2();
        this.universalDrawScale = new Vector2();


        // Digit rectangles on the number sheet, each 60x64. Digit i from 1 to 9 sits at x =
        // (i-1)*60 - 5.5, so digit 3 is at 114.5, and digit 0 is placed after them at 533.5.
        this.numObject = new NumberObject();
        this.numObject.numRect[0] = new Rect(533.5F, 0.0F, 60.0F, 64.0F);
        for (int i = 1; i < 10; i++) {
            this.numObject.numRect[i] = new Rect(i * 60 - 60 - 5.5F, 0.0F, 60.0F, 64.0F);
        }

        // Same digit layout as numObject, for the score.
        this.scoreObject = new NumberObject();
        this.scoreObject.numRect[0] = new Rect(533.5F, 0.0F, 60.0F, 64.0F);
        for (int i = 1; i < 10; i++) {
            this.scoreObject.numRect[i] = new Rect(i * 60 - 60 - 5.5F, 0.0F, 60.0F, 64.0F);
        }

        // Same digit layout again, for the progress percent.
        this.progressObject = new NumberObject();
        this.progressObject.numRect[0] = new Rect(533.5F, 0.0F, 60.0F, 64.0F);
        for (int i = 1; i < 10; i++) {
            this.progressObject.numRect[i] = new Rect(i * 60 - 60 - 5.5F, 0.0F, 60.0F, 64.0F);
        }

        this.changeToScore = false;
        this.gameActive = true;
        this.mhnPath = mhnPath;
        this.musicPath = musicPath;

        // MediaPlayer.create returns null when the source cannot be opened or prepared, which the
        // fallback below handles; the URI is also stored on the activity as ringtoneUri.
        this.uri = Uri.parse(musicPath);
        this.mMediaPlayer = MediaPlayer.create(GameGlobal.gameActivity, this.uri);
        GameGlobal.gameActivity.ringtoneUri = this.uri;
        if (this.mMediaPlayer == null) {
            try {
                Log.e("MH", "mMediaPlayer null, recreate.");
                // A file: URI is prepared by hand from the activity's gCustomFilePath,
                // synchronously, on stream type 3, which is AudioManager.STREAM_MUSIC.
                if (musicPath.startsWith("file")) {
                    this.mMediaPlayer = new MediaPlayer();
                    try {
                        Log.e("MH", "Perare.");
                        this.mMediaPlayer.setDataSource(GameGlobal.gameActivity.gCustomFilePath);
                        this.mMediaPlayer.setAudioStreamType(3);
                        this.mMediaPlayer.prepare();
                    } catch (Exception e) {

                        // If preparing fails the player is released and dropped, and fail makes
                        // the first UpdateLogic go to the score screen.
                        Log.e("MH", "Perare fail: " + e.toString());

                        this.mMediaPlayer.release();
                        this.mMediaPlayer = null;
                        this.fail = true;
                    }
                } else if (musicPath.indexOf("ufo") > 0) {
                    this.mMediaPlayer = MediaPlayer.create(GameGlobal.gameActivity, R.raw.ufo);
                } else if (musicPath.indexOf("me_duele") > 0) {
                    this.mMediaPlayer = MediaPlayer.create(GameGlobal.gameActivity, R.raw.me_duele);
                } else if (musicPath.indexOf("as_i_lay_dying") > 0) {
                    this.mMediaPlayer = MediaPlayer.create(GameGlobal.gameActivity, R.raw.as_i_lay_dying);
                }
            } catch (Exception e) {
                // Any other error leaves the player null, which RestartGame turns into fail.
                this.mMediaPlayer = null;
                Log.e("MH", "InGame mMediaPlayer prepare error: " + e.toString());
            }
        }
        touchLocation = new Vector3();
        location = new Vector2(-100, -100);
        scoreOffset = 0;
        scoreLenth = 0;
        // LoadContent must run first, because RestartGame uses the viewport width and the textures
        // it caches.
        LoadContent();
        RestartGame();
    }


    /**
     * Caches the shared textures, works out draw origins and lane touch areas, sets up the
     * spotlight and label paint, and reads the timing offset. It assumes GameStaticContent already
     * holds every texture.
     */
    public void LoadContent() {
        this.tipTexture = GameStaticContent.InGame_TipTexture;
        this.backgroundTransTexture = GameStaticContent.InGame_BackgroundTransTexture;
        this.blackholeBackgroundTexture = GameStaticContent.InGame_BlackHoleBackgroundTexture;
        this.bannerTexture = GameStaticContent.InGame_BannerTexture;
        this.pauseButtonTexture = GameStaticContent.InGame_PauseTexture;
        this.progressTexture = GameStaticContent.InGame_ProgressTexture;
        this.fullStripTexture = GameStaticContent.InGame_FullStripTexture;
        this.fullStripGlowTexture = GameStaticContent.InGame_FullStripGlowTexture;
        this.hoshiTexture = GameStaticContent.InGame_HoshiTexture;
        this.dotTexture = GameStaticContent.InGame_DotTexture;
        this.barLineTexture = GameStaticContent.InGame_BarLineTexture;
        // getRegionWidth returns an int and is divided as an int, so odd sizes round down by half
        // a pixel.
        this.barLineCenter = new Vector2(this.barLineTexture.getRegionWidth() / 2, this.barLineTexture.getRegionHeight() / 2);
        this.blueNoteTexture = GameStaticContent.InGame_BlueNoteTexture;
        this.greenNoteTexture = GameStaticContent.InGame_GreenNoteTexture;
        this.redNoteTexture = GameStaticContent.InGame_RedNoteTexture;
        this.blueNoteCenter = new Vector2(this.blueNoteTexture.getRegionWidth() / 2, this.blueNoteTexture.getRegionHeight() / 2);
        this.greenNoteCenter = new Vector2(this.greenNoteTexture.getRegionWidth() / 2, this.greenNoteTexture.getRegionHeight() / 2);
        this.redNoteCenter = new Vector2(this.redNoteTexture.getRegionWidth() / 2, this.redNoteTexture.getRegionHeight() / 2);

        // Three touch lanes in flipped coordinates: left runs from x 0 to the green note's left
        // edge, middle is exactly one green note wide at the centre, and right runs from the green
        // note's right edge to the viewport width. All three run from y 500 to the bottom of the
        // view. For a viewport 480 wide and a note 100 wide, that is 0–190, 190–290 and 290–480.
        this.lRect = new Rect(0.0F, 500.0F, this.viewport.Width / 2.0F - this.greenNoteTexture.getRegionWidth() / 2, this.viewport.Height - 500.0F);
        this.mRect = new Rect(this.viewport.Width / 2.0F - this.greenNoteTexture.getRegionWidth() / 2, 500.0F, this.greenNoteTexture.getRegionWidth(), this.viewport.Height - 500.0F);
        this.rRect = new Rect(this.viewport.Width / 2.0F + this.greenNoteTexture.getRegionWidth() / 2, 500.0F, this.viewport.Width / 2.0F - this.greenNoteTexture.getRegionWidth() / 2, this.viewport.Height - 500.0F);

        this.blueRayTexture = GameStaticContent.InGame_BlueRayTexture;
        this.greenRayTexture = GameStaticContent.InGame_GreenRayTexture;
        this.redRayTexture = GameStaticContent.InGame_RedRayTexture;
        this.blueRayCenter = new Vector2(this.blueRayTexture.getRegionWidth() / 2, this.blueRayTexture.getRegionHeight() / 2);
        this.greenRayCenter = new Vector2(this.greenRayTexture.getRegionWidth() / 2, this.greenRayTexture.getRegionHeight() / 2);
        this.redRayCenter = new Vector2(this.redRayTexture.getRegionWidth() / 2, this.redRayTexture.getRegionHeight() / 2);

        this.blueLongPointTexture = GameStaticContent.InGame_BlueLongPointTexture_S;
        this.greenLongPointTexture = GameStaticContent.InGame_GreenLongPointTexture_S;
        this.redLongPointTexture = GameStaticContent.InGame_RedLongPointTexture_S;
        this.blueLongPointCenter = new Vector2(this.blueLongPointTexture.getRegionWidth() / 2, this.blueLongPointTexture.getRegionHeight() / 2);
        this.greenLongPointCenter = new Vector2(this.greenLongPointTexture.getRegionWidth() / 2, this.greenLongPointTexture.getRegionHeight() / 2);
        this.redLongPointCenter = new Vector2(this.redLongPointTexture.getRegionWidth() / 2, this.redLongPointTexture.getRegionHeight() / 2);

        this.blueBlowTexture = GameStaticContent.InGame_BlueBlowTexture;
        this.greenBlowTexture = GameStaticContent.InGame_GreenBlowTexture;
        this.redBlowTexture = GameStaticContent.InGame_RedBlowTexture;
        // The blow textures rotate and scale about a point 105 px down the texture, which is
        // placed on the note position.
        this.blueBlowCenter = new Vector2(this.blueBlowTexture.getRegionWidth() / 2, 105.0F);
        this.greenBlowCenter = new Vector2(this.greenBlowTexture.getRegionWidth() / 2, 105.0F);
        this.redBlowCenter = new Vector2(this.redBlowTexture.getRegionWidth() / 2, 105.0F);

        this.tapBlueGlowTexture = GameStaticContent.InGame_TapBlueGlowTexture;
        this.tapGreenGlowTexture = GameStaticContent.InGame_TapGreenGlowTexture;
        this.tapRedGlowTexture = GameStaticContent.InGame_TapRedGlowTexture;
        // Fixed glow origins; blue and red are off-centre, green is centred horizontally.
        this.tapBlueGlowCenter = new Vector2(85.0F, 115.0F);
        this.tapGreenGlowCenter = new Vector2(this.tapGreenGlowTexture.getRegionWidth() / 2, 115.0F);
        this.tapRedGlowCenter = new Vector2(150.0F, 115.0F);

        this.blueRingTexture = GameStaticContent.InGame_BlueRingTexture;
        this.greenRingTexture = GameStaticContent.InGame_GreenRingTexture;
        this.redRingTexture = GameStaticContent.InGame_RedRingTexture;
        this.blueRingCenter = new Vector2(this.blueRingTexture.getRegionWidth() / 2, this.blueRingTexture.getRegionHeight() / 2);
        this.greenRingCenter = new Vector2(this.greenRingTexture.getRegionWidth() / 2, this.greenRingTexture.getRegionHeight() / 2);
        this.redRingCenter = new Vector2(this.redRingTexture.getRegionWidth() / 2, this.redRingTexture.getRegionHeight() / 2);

        this.bluePieceTexture = GameStaticContent.InGame_BluePieceTexture;
        this.greenPieceTexture = GameStaticContent.InGame_GreenPieceTexture;
        this.redPieceTexture = GameStaticContent.InGame_RedPieceTexture;
        // Five variants per lane, copied from the static arrays; CreateMoreParticles picks among
        // them through Type / 10.
        this.blueParticleTexture = new TextureRegion[5];
        this.greenParticleTexture = new TextureRegion[5];
        this.redParticleTexture = new TextureRegion[5];
        this.blueParticleCenter = new Vector2[5];
        this.greenParticleCenter = new Vector2[5];
        this.redParticleCenter = new Vector2[5];
        for (int i = 0; i < 5; i++) {
            this.blueParticleTexture[i] = GameStaticContent.InGame_BlueNotesTexture[i];
            this.blueParticleCenter[i] = new Vector2(this.blueParticleTexture[i].getRegionWidth() / 2, this.blueParticleTexture[i].getRegionHeight() / 2);

            this.greenParticleTexture[i] = GameStaticContent.InGame_GreenNotesTexture[i];
            this.greenParticleCenter[i] = new Vector2(this.greenParticleTexture[i].getRegionWidth() / 2, this.greenParticleTexture[i].getRegionHeight() / 2);

            this.redParticleTexture[i] = GameStaticContent.InGame_RedNotesTexture[i];
            this.redParticleCenter[i] = new Vector2(this.redParticleTexture[i].getRegionWidth() / 2, this.redParticleTexture[i].getRegionHeight() / 2);
        }

        this.txtPerfectTexture = GameStaticContent.InGame_TXTPerfectTexture;
        this.txtGreatTexture = GameStaticContent.InGame_TXTGreatTexture;
        this.txtGoodTexture = GameStaticContent.InGame_TXTGoodTexture;
        this.txtBadTexture = GameStaticContent.InGame_TXTBadTexture;
        this.txtMissTexture = GameStaticContent.InGame_TXTMissTexture;
        this.txtPerfectCenter = new Vector2(this.txtPerfectTexture.getRegionWidth() / 2, this.txtPerfectTexture.getRegionHeight() / 2);
        this.txtGreatCenter = new Vector2(this.txtGreatTexture.getRegionWidth() / 2, this.txtGreatTexture.getRegionHeight() / 2);
        this.txtGoodCenter = new Vector2(this.txtGoodTexture.getRegionWidth() / 2, this.txtGoodTexture.getRegionHeight() / 2);
        this.txtBadCenter = new Vector2(this.txtBadTexture.getRegionWidth() / 2, this.txtBadTexture.getRegionHeight() / 2);
        this.txtMissCenter = new Vector2(this.txtMissTexture.getRegionWidth() / 2, this.txtMissTexture.getRegionHeight() / 2);

        this.numObject.sprite = GameStaticContent.InGame_TXTNumberTexture;
        this.scoreObject.sprite = GameStaticContent.InGame_TXTNumberTexture;
        this.progressObject.sprite = GameStaticContent.InGame_TXTNumberTexture;
        this.txtComboTexture = GameStaticContent.InGame_TXTComboTexture;

        this.whiteLightTexture = GameStaticContent.MainMenuScreen_WhiteLightTexture;
        // Spotlight pivot at the top of the track. The origin at the texture's bottom-middle makes
        // each beam turn about its base.
        this.whiteLightPos = new Vector2(this.viewport.Width / 2.0F, 500.0F);
        this.whiteLightCenter = new Vector2(this.whiteLightTexture.getRegionWidth() / 2, this.whiteLightTexture.getRegionHeight());
        this.whiteLightR = 80.0F;

        // The spotlight sways between -0.05 and 0.05 radians; Draw fans 22 beams out from
        // CurrentAngle.
        this.whiteSpotLight = new RotateSpotLight();
        this.whiteSpotLight.CurrentAngle = 0.0F;
        this.whiteSpotLight.MinAngle = -0.05F;
        this.whiteSpotLight.MaxAngle = 0.05F;
        this.whiteSpotLight.Velocity = 0.05F;
        this.whiteSpotLight.MaxVelocity = 0.05F;
        this.whiteSpotLight.Acceleration = 0.05F;
        this.whiteSpotLight.ResetLight(false);
        Typeface font = GameStaticContent.font;
        // White 16 px anti-aliased paint for the "Progress" label that render rebuilds.
        this.mLabelPaint = new Paint();
        this.mLabelPaint.setTextSize(16.0F);
        this.mLabelPaint.setAntiAlias(true);
        this.mLabelPaint.setTypeface(font);
        this.mLabelPaint.setARGB(255, 255, 255, 255);

        // TimeAdjust is in hundredths of a second: a setting of 5 gives userFixTime 0.05, which
        // makes notes reach the line and be judged 0.05 s earlier on the song.
        double timeAdjust = GameSaveData.TimeAdjust;
        this.userFixTime = (timeAdjust * 0.01D);

        this.enableInput = true;
        // Makes the next render build the label texture.
        this.reGenLabel = true;
    }

    @Override
    public void UnloadContent() {
        this.enableInput = false;
        this.mLabelPaint = null;
    }


    /**
     * Polls up to four pointers and sets per-lane touching flags, then turns fresh touches into
     * one-frame push flags and a pause request. The _old fields carry state between frames, so it
     * must run once per UpdateLogic.
     */
    private void DoInput(GameTime gameTime) {
        // Touch flags are rebuilt from scratch each frame; a lane counts as touched if any pointer
        // is inside it.
        this.lTouching = false;
        this.mTouching = false;
        this.rTouching = false;
        this.pauseTouching = false;
        for (int i = 0; i < 4; i++) {
            if (Gdx.input.isTouched(i)) {
                // The first touch of the session hides the tip and records that globally, so it
                // stays hidden for later sessions.
                if ((!this.isTouching)) {
                    this.isTouching = true;

                    if (this.tipShow) {
                        this.tipShow = false;
                        GameGlobal.tipShow = false;
                    }
                }
                // unproject turns screen pixels into camera units with y up; the next line flips y
                // so that a touch at the bottom edge (camera y 0) becomes 800 and the lane areas
                // starting at 500 cover the lower part of the view.
                this.camera.unproject(this.touchLocation.set(Gdx.input.getX(i), Gdx.input.getY(i), 0.0F));
                this.touchLocation.set(this.touchLocation.x, 800.0F - this.touchLocation.y, 0.0F);
                if (this.lRect.Contains(this.touchLocation)) {
                    this.lTouching = true;
                }
                if (this.mRect.Contains(this.touchLocation)) {
                    this.mTouching = true;
                }
                if (this.rRect.Contains(this.touchLocation)) {
                    this.rTouching = true;
                }
                if (this.pauseRect.Contains(this.touchLocation)) {
                    this.pauseTouching = true;
                }
            }
        }
        // A push fires only when the lane was not touched last frame, so holding a finger down
        // never judges further taps.
        if ((this.lTouching) && (!this.lTouching_old)) {
            this.lPush = true;
        }
        if ((this.mTouching) && (!this.mTouching_old)) {
            this.mPush = true;
        }
        if ((this.rTouching) && (!this.rTouching_old)) {
            this.rPush = true;
        }
        // A new press on the pause area pauses once; PauseGame returns at once unless allowPause
        // is set.
        if ((this.pauseTouching) && (!this.pauseTouching_old)) {
            this.pauseTouching_old = true;
            PauseGame();
        }
        // Saved for the next frame's edge test.
        this.lTouching_old = this.lTouching;
        this.mTouching_old = this.mTouching;
        this.rTouching_old = this.rTouching;
        this.pauseTouching_old = this.pauseTouching;
    }

    /**
     * Per-frame game step. It stops after a failure or the song's end, tunes the effects level to
     * the frame rate, runs the lead-in state machine and music clock, ages effects and fades,
     * spawns meteors, reads input and calls Judge. Input is read after push flags are cleared and
     * before Judge, so each press reaches Judge in the same frame.
     */
    public void UpdateLogic() {
        super.Update(this.gameTime);
        // The tip hides itself once the clock passes 5 s.
        if (this.gameTime.TotalTime > 5.0D) {
            this.tipShow = false;
            GameGlobal.tipShow = false;
        }
        if (this.quit) {
            return;
        }
        // Failure is checked before anything else, so the session leaves on the first frame after
        // hp runs out or the player was missing.
        if ((this.hp <= 0.0001F) || (this.fail)) {
            ChangeToScoreScreen(false);
            this.quit = true;
            return;
        }
        try {
            // Frame-rate check: every 50th frame adds one fps sample, and at frame 500 the ten
            // samples are averaged. An average below 20 caps the level at 1, 20 or more raises 0
            // to 1, and below 15.1 forces 0. For example, an average of 18 caps it at 1 and 14
            // drops it to 0. The counters then reset, so the check repeats every 500 frames.
            if (this.changeEffects) {
                if (this.effectCount <= 500) {
                    this.effectCount += 1;
                    if (this.effectCount % 50 == 0) {
                        this.fps += Gdx.graphics.getFramesPerSecond();
                        if (this.effectCount == 500) {
                            this.fps /= 10.0F;
                            if (this.fps < 20.0F) {
                                if (GameSaveData.EffectsDetail > 1) {
                                    GameSaveData.EffectsDetail = 1;
                                }
                            } else if (GameSaveData.EffectsDetail < 1) {
                                GameSaveData.EffectsDetail = 1;
                            }
                            if ((this.fps < 15.1F) && (GameSaveData.EffectsDetail > 0)) {
                                GameSaveData.EffectsDetail = 0;
                            }
                            this.fps = 0.0F;
                            this.effectCount = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any error here stops sampling and puts the player's original level back.
            this.fps = 0.0F;
            this.effectCount = 0;
            GameSaveData.EffectsDetail = this.oriEffectsDetail;
        }
        // JustBegin lasts one frame: it records the start time, clears pauseTime and moves to
        // Begin.
        if (this.gameState == GameState.JustBegin) {
            this.realMusicPlayingTime = 0;
            this.screenBeginTime = this.gameTime.TotalTime;
            this.pauseTime = 0;
            this.gameState = GameState.Begin;
        } else if (this.gameState == GameState.Begin) {
            // Time spent paused is added to pauseTime so that the 0.2 s Begin wait only counts
            // unpaused time.
            if (this.gamePause) {
                this.pauseTime += this.gameTime.ElapsedTime;
            } else if (this.gameTime.TotalTime - this.pauseTime - this.screenBeginTime >= this.gameBeginTime) {
                this.gamePlayingTime = this.gameTime.TotalTime;
                this.pauseTime = 0.0D;
                this.gameState = GameState.WaitForMusic;
            }
        } else if (this.gameState == GameState.WaitForMusic) {
            if (this.gamePause) {
                this.pauseTime += this.gameTime.ElapsedTime;
            } else {
                // Lead-in scroll: offsetV times (unpaused seconds since gamePlayingTime plus the
                // player position).
                this.offsetOffset = (this.offsetV * (float) (this.gameTime.TotalTime - this.pauseTime - this.gamePlayingTime + this.mMediaPlayer.getCurrentPosition() / 1000.0F));
                // Once the lead-in reaches musicOffsetTime, the song is started from 0 and the
                // phase becomes MusicPlaying.
                if (this.gameTime.TotalTime - this.pauseTime - this.gamePlayingTime + this.mMediaPlayer.getCurrentPosition() / 1000.0F >= this.musicOffsetTime) {
                    PlayGame();
                    try {
                        this.mMediaPlayer.seekTo(0);
                    } catch (Exception e) {
                        Log.e("MH", "Restart seekTo(0 error: " + e.toString());
                    }
                    // The clock restarts from the fresh player position; Math.max keeps it from
                    // moving backwards.
                    this.lastSyncResult = (this.mMediaPlayer.getCurrentPosition() / 1000.0F);
                    this.realMusicPlayingTime = Math.max(this.realMusicPlayingTime, this.lastSyncResult);
                    // Final lead-in scroll; it is not changed again after this, so the chart
                    // continues from where the lead-in left it.
                    this.offsetOffset = (this.offsetV * (float) (this.gameTime.TotalTime - this.pauseTime - this.gamePlayingTime + this.mMediaPlayer.getCurrentPosition() / 1000.0F));

                    this.musicPlayingTime = 0.0D;
                    this.musicBeginTime = this.gameTime.TotalTime;
                    this.gameState = GameState.MusicPlaying;
                    this.pauseTime = 0.0D;
                }
            }
        } else if (this.gameState == GameState.MusicPlaying) {
            // The player reports position in milliseconds, converted here to seconds.
            this.musicPlayingTime = (this.mMediaPlayer.getCurrentPosition() / 1000.0F);
            if (!this.musicPause) {
                // When the player repeats the same position, the clock is moved forward by frame
                // time; a new position replaces it. For example, reports of 10.000, 10.000, 10.000
                // at 16 ms frames give 10.016 and 10.032, and a later 10.040 snaps it to 10.040.
                if (this.musicPlayingTime == this.lastSyncResult) {
                    this.realMusicPlayingTime += this.gameTime.ElapsedTime;
                } else {
                    this.realMusicPlayingTime = this.musicPlayingTime;
                }
            }
            this.lastSyncResult = this.musicPlayingTime;
        }
        // Counts down the hidden period set by RestartGame; noShow is cleared at 0.
        this.noShowTime -= (float) this.gameTime.ElapsedTime;
        if (this.noShowTime <= 0.0F) {
            this.noShowTime = 0.0F;
            this.noShow = false;
        }

        // The song counts as finished just after its length. With a 120 s chart and userFixTime
        // 0.05, the session ends once the clock passes 119.97 s.
        if (this.realMusicPlayingTime + this.userFixTime > this.musicTotalTime + 0.02F) {
            ChangeToScoreScreen(true);
            this.quit = true;
            return;
        }
        // Glow falls at 120/bpm per second: a full glow fades in 1 s at 120 bpm and in 0.5 s at 60
        // bpm.
        this.tapBlueGlowTemperature = Math.max(0.0F, this.tapBlueGlowTemperature - 120.0F / this.bpm * (float) this.gameTime.ElapsedTime);
        this.tapGreenGlowTemperature = Math.max(0.0F, this.tapGreenGlowTemperature - 120.0F / this.bpm * (float) this.gameTime.ElapsedTime);
        this.tapRedGlowTemperature = Math.max(0.0F, this.tapRedGlowTemperature - 120.0F / this.bpm * (float) this.gameTime.ElapsedTime);
        // Removal steps i back so the element moved into slot i is not skipped.
        for (int i = 0; i < this.rings.size(); i++) {
            ZoomingPic pic = this.rings.get(i);
            pic.Update(this.gameTime);
            if (pic.Alpha <= 0.0F) {
                this.rings.remove(i);
                i--;
            }
        }
        this.popupResult.Update(this.gameTime);

        // Background alpha follows the screen transition.
        this.backColor.R = this.backColor.G = this.backColor.B = this.backColor.A = TransitionAlpha;

        // The dark background fades out as the high-hp look fades in.
        this.blackHoleColor.R = this.blackHoleColor.G = this.blackHoleColor.B = this.blackHoleColor.A = 1.0F - this.heatTransAlpha;

        this.whiteSpotLight.Update(this.gameTime);
        // The hue turns once every two beats: hsvNoHV is 3*bpm degrees per second, so at 120 bpm
        // it turns 360 degrees each second.
        this.hsvNoH += this.hsvNoHV * (float) this.gameTime.ElapsedTime;
        if (this.hsvNoH > 360.0F) {
            this.hsvNoH -= 360.0F;
        }
        // Particles are updated, and each is dropped once its LifeTime runs out.
        for (int i = 0; i < this.particles.size(); i++) {
            BillboardParticle p = this.particles.get(i);
            p.Update(this.gameTime);
            if (p.LifeTime <= 0.0D) {
                this.particles.remove(i);
                i--;
            }
        }
        for (int i = 0; i < this.ryuuseiParticles.size(); i++) {
            RyuuseiObject p = this.ryuuseiParticles.get(i);
            p.Update(this.gameTime);
            if (p.LifeTime <= 0.0D) {
                this.ryuuseiParticles.remove(i);
                i--;
            }
        }
        for (int i = 0; i < this.dotParticles.size(); i++) {
            BillboardParticle p = this.dotParticles.get(i);
            p.Update(this.gameTime);
            if (p.LifeTime <= 0.0D) {
                this.dotParticles.remove(i);
                i--;
            }
        }
        // Above 750 hp the high-hp look fades in over 0.5 s; otherwise it fades out at the same
        // rate.
        if (this.hp > this.HPLV4Count) {
            if (this.heatTransAlpha < 1.0F) {
                this.heatTransAlpha += (float) this.gameTime.ElapsedTime * 2.0F;
                if (this.heatTransAlpha > 1.0F) {
                    this.heatTransAlpha = 1.0F;
                }
            }
        } else if (this.heatTransAlpha > 0.0F) {
            this.heatTransAlpha -= (float) this.gameTime.ElapsedTime * 2.0F;
            if (this.heatTransAlpha < 0.0F) {
                this.heatTransAlpha = 0.0F;
            }
        }
        // Below 150 hp the warning overlay fades in over 0.5 s; otherwise it fades out.
        if (this.hp < this.HPLV1Count) {
            if (this.deadTransAlpha < 1.0F) {
                this.deadTransAlpha += (float) this.gameTime.ElapsedTime * 2.0F;
                if (this.deadTransAlpha > 1.0F) {
                    this.deadTransAlpha = 1.0F;
                }
            }
        } else if (this.deadTransAlpha > 0.0F) {
            this.deadTransAlpha -= (float) this.gameTime.ElapsedTime * 2.0F;
            if (this.deadTransAlpha < 0.0F) {
                this.deadTransAlpha = 0.0F;
            }
        }
        // Meteor rate by combo: 100 or more gives 0.05 and fires the full-strip burst once; 51–99
        // ramps from 0.03 toward 0.05 (combo 75 gives 0.04); 11–50 ramps from 0.02 toward 0.03
        // (combo 30 gives 0.025). Exactly 10 leaves the previous rate in place.
        if (this.comboCount >= this.heatLV3Count) {
            this.ryuuseiProbability = 0.05F;
            if (this.createFullParticles) {
                this.createFullParticles = false;
                CreateFullStripParticles();
            }
        } else if (this.comboCount > this.heatLV2Count) {
            this.ryuuseiProbability = ((float) (this.comboCount - this.heatLV2Count) / (this.heatLV3Count - this.heatLV2Count) * 0.02F + 0.03F);
        } else if (this.comboCount > this.heatLV1Count) {
            this.ryuuseiProbability = ((float) (this.comboCount - this.heatLV1Count) / (this.heatLV2Count - this.heatLV1Count) * 0.01F + 0.02F);
        }
        // Below 10 combo meteors stop and the full-strip burst is armed again.
        if (this.comboCount < this.heatLV1Count) {
            this.ryuuseiProbability = 0.0F;
            this.createFullParticles = true;
        }
        // At effects level 2 or more, a meteor spawns with chance ryuuseiProbability on this
        // frame.
        if ((GameSaveData.EffectsDetail >= 2) && (this.ran.nextDouble() > 1.0F - this.ryuuseiProbability)) {
            RyuuseiObject ro = new RyuuseiObject();
            ro.LifeTime = (16.0D + this.ran.nextDouble() * 4.0D);
            ro.Length = ((float) this.ran.nextDouble() * 15000.0F + 15000.0F);

            // Meteors start at the far centre of the track and head to a random point left or
            // right of the track (about 49.5% go left) near the near end's height.
            ro.OriginalPos = new com.qualatia.musichero.graphics.Vector3(0.0F, this.y1, this.z1);
            if (this.ran.nextDouble() < 0.495D) {
                ro.TargetPos = new com.qualatia.musichero.graphics.Vector3(-2000.0F - (float) this.ran.nextDouble() * 5000.0F, (float) this.ran.nextDouble() * 8500.0F + this.y2, this.z2);
            } else {
                ro.TargetPos = new com.qualatia.musichero.graphics.Vector3((float) this.ran.nextDouble() * 5000.0F + 2000.0F, (float) this.ran.nextDouble() * 8500.0F + this.y2, this.z2);
            }
            ro.Velocity = 5000.0F;
            ro.ColorH = (this.ran.nextFloat() * 360.0F);
            this.ryuuseiParticles.add(ro);
        }
        // Push flags last one frame; DoInput sets them again only on new presses.
        this.lPush = false;
        this.mPush = false;
        this.rPush = false;
        // When input is off, DoInput is skipped and the touching flags keep last frame's values.
        if (this.enableInput) {
            DoInput(this.gameTime);
        }
        // A touching lane shows its full glow, which then decays once the touch ends.
        if (this.lTouching) {
            this.tapBlueGlowTemperature = 1.0F;
        }
        if (this.mTouching) {
            this.tapGreenGlowTemperature = 1.0F;
        }
        if (this.rTouching) {
            this.tapRedGlowTemperature = 1.0F;
        }
        // Judge runs last, after input and the clock update of this frame.
        Judge(this.gameTime);
    }

    /**
     * Changes hp by the judgement: +6 perfect, +4 great, +2 good, -1 bad, -12 miss, then clamps to
     * 0..1000. From 400, two misses and one perfect give 400 - 24 + 6 = 382.
     */
    private void HPChange(int t) {
        switch (t) {
            case HP_PERFECT:
                this.hp += 6.0F;
                break;
            case HP_GREAT:
                this.hp += 4.0F;
                break;
            case HP_GOOD:
                this.hp += 2.0F;
                break;
            case HP_BAD:
                this.hp -= 1.0F;
                break;
            case HP_MISS:
                this.hp -= 12.0F;
        }
        if (this.hp > 1000.0F) {
            this.hp = 1000.0F;
        } else if (this.hp < 0.0F) {
            this.hp = 0.0F;
        }
    }

    /**
     * Judges the three lanes in turn against the current music clock. For each lane it walks the
     * bars from the start, skips notes already judged, keeps active holds alive or ends them, and
     * judges at most one new note per lane per frame. The judged note's code is written back into
     * the chart, and score, combo, hp, counts, popup, rings and effects are updated. pauseBreak
     * makes every active hold count as released during this call only.
     */
    private void Judge(GameTime gameTime) {
        float realTime = (float) this.realMusicPlayingTime;

        // Scroll position of the first bar now; every later bar lies further back by the bar
        // lengths subtracted below.
        this.offset = ((float) (this.offsetBegin + this.offsetV * (this.userFixTime + realTime) + this.offsetOffset));

        boolean isHold = false;
        boolean isEnd = false;
        this.changeType = 0;
        // Left (blue) lane. isHold is declared outside the bar loop, so a hold started in one bar
        // can end in a later bar.
        for (int x = 0; x < this.musicNotation.Bars.length; x++) {
            if (this.musicNotation.Bars[x] != null) {
                if (this.musicNotation.Bars[x].LNotes != null) {
                    // A bar's length in scroll units is shared equally by its lane entries: a
                    // 0.111 bar with 8 entries puts them 0.0139 apart.
                    float unitOffset = this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate / this.musicNotation.Bars[x].LNotes.length;
                    for (int y = 0; y < this.musicNotation.Bars[x].LNotes.length; y++) {
                        // This entry and all later ones are still beyond the far end of the track,
                        // so the lane scan stops.
                        if (this.offset - y * unitOffset < 0.0F) {
                            isEnd = true;
                            break;
                        }
                        // already judged notes (x01) are skipped
                        if ((this.musicNotation.Bars[x].LNotes[y] != 0) && ((this.musicNotation.Bars[x].LNotes[y] == 1) || (this.musicNotation.Bars[x].LNotes[y] % 10 != 1))) {
                            // A released or missed hold (205): its end note, the next non-zero
                            // entry, only fades the trail and clears the pair when it reaches the
                            // line.
                            if ((this.musicNotation.Bars[x].LNotes[y] / 100 == 2) && (this.musicNotation.Bars[x].LNotes[y] % 10 == 5)) {
                                this.changeType = 2;
                                isHold = true;
                            } else if ((this.musicNotation.Bars[x].LNotes[y] / 100 == 1) && (this.musicNotation.Bars[x].LNotes[y] % 10 == 5)) {
                                if ((this.lTouching) && (!this.pauseBreak)) {
                                    this.changeType = 1;
                                    // Hold score so far: 5 points per beat held, times the combo
                                    // multiplier. Held 2 s at 120 bpm (0.5 s per beat) is 4 beats,
                                    // 20 points, and with combo 50 it is 30.
                                    this.blueExtraHoldScore = ((int) ((gameTime.TotalTime - this.blueHoldTime) / (60.0F / this.bpm) * 5.0D * (this.comboCount / 100.0F + 1.0F)));
                                    if (this.ran.nextDouble() > 0.97D) {
                                        CreateAParticle(0);
                                    }
                                } else {
                                    // Letting go marks the hold released and banks the points
                                    // built up so far; the completion bonus is lost.
                                    this.musicNotation.Bars[x].LNotes[y] = 205;
                                    this.score += this.blueExtraHoldScore;
                                    this.blueExtraHoldScore = 0;
                                }
                                isHold = true;
                            } else {
                                // Scroll position of this entry; 1.0 is the judgement line.
                                float offsetTmp = this.offset - y * unitOffset;
                                if (offsetTmp < 2.0F) {
                                    // The entry after a hold start is that hold's end.
                                    if (isHold) {
                                        // While the end is still before the line, the trail
                                        // brightens every 50 ms if held (+0.4, up to 1) and dims
                                        // if released (-0.15, down to -1).
                                        if (offsetTmp < 1.0F) {
                                            if (this.changeType == 1) {
                                                if (gameTime.TotalTime - this.blueChangeTime >= 0.05000000074505806D) {
                                                    this.blueChangeTime = gameTime.TotalTime;
                                                    this.blueChangeAlpha += 0.4F;
                                                    this.blueChangeAlpha = Math.min(this.blueChangeAlpha, 1.0F);
                                                }
                                            } else if ((this.changeType == 2) && (gameTime.TotalTime - this.blueChangeTime >= 0.05000000074505806D)) {
                                                this.blueChangeTime = gameTime.TotalTime;
                                                this.blueChangeAlpha -= 0.15F;
                                                this.blueChangeAlpha = Math.max(this.blueChangeAlpha, -1.0F);
                                            }
                                        } else {
                                            // Once the end reaches the line, the hold is finished:
                                            // the end is cleared here and its start in the loop
                                            // below.
                                            this.musicNotation.Bars[x].LNotes[y] = 0;
                                            int found = 0;
                                            // Walks back from just before the end, across earlier
                                            // bars if needed, and clears the first entry with a
                                            // last digit of 5.
                                            for (int x2 = x; x2 >= 0; x2--) {
                                                if ((this.musicNotation.Bars[x2] != null) && (this.musicNotation.Bars[x2].LNotes != null)) {
                                                    for (int y2 = x2 == x ? y - 1 : this.musicNotation.Bars[x2].LNotes.length - 1; y2 >= 0; y2--) {
                                                        if (this.musicNotation.Bars[x2].LNotes[y2] % 10 == 5) {
                                                            this.musicNotation.Bars[x2].LNotes[y2] = 0;
                                                            found = 1;
                                                            break;
                                                        }
                                                    }
                                                    if (found != 0) {
                                                        break;
                                                    }
                                                }
                                            }
                                            // A hold still held to its end pays its banked points
                                            // plus 30 times the combo multiplier (45 at combo 50),
                                            // then vibrates and sparkles; a released hold has
                                            // already banked its points and gets no bonus.
                                            if (this.blueExtraHoldScore > 0) {
                                                this.score += this.blueExtraHoldScore + (int) ((this.comboCount / 100.0F + 1.0F) * 30.0F);
                                                this.blueExtraHoldScore = 0;

                                                VibrateAPieceOfTime(0.05F);
                                                CreateMoreParticles(0);
                                            }
                                        }
                                        // The hold is finished; the scan goes on to later entries,
                                        // where the next note may be judged in this same frame.
                                        this.changeType = 0;
                                        isHold = false;
                                        continue;
                                    }
                                    // Early bad: 0.97–0.98 from the start, 0.54 to 0.36 s early at
                                    // 120 bpm. It resets combo, costs 1 hp and gives a flat 10
                                    // points.
                                    if ((offsetTmp >= this.badPos) && (offsetTmp <= this.goodPos) && (this.lPush)) {
                                        this.badCount += 1;
                                        this.comboCount = 0;
                                        HPChange(HP_BAD);
                                        // A tap becomes 201. A hold start becomes 205, so it is
                                        // drawn as released and pays no hold points.
                                        if (this.musicNotation.Bars[x].LNotes[y] == 1) {
                                            this.musicNotation.Bars[x].LNotes[y] = 201;
                                        } else if (this.musicNotation.Bars[x].LNotes[y] == 5) {
                                            this.blueChangeTime = gameTime.TotalTime;
                                            this.blueChangeAlpha = 0.0F;
                                            this.musicNotation.Bars[x].LNotes[y] = 205;
                                            isHold = true;
                                        }
                                        // Popup codes: 0 perfect, 1 great, 2 good, 3 bad, 4 miss.
                                        this.popupResult.ItemType = 3;
                                        this.popupResult.Restart();
                                        this.score += 10;

                                        VibrateAPieceOfTime(0.05F);
                                    } else if ((offsetTmp >= this.goodPos) && (offsetTmp <= this.greatPos) && (this.lPush)) {
                                        this.goodCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_GOOD);
                                        if (this.musicNotation.Bars[x].LNotes[y] == 1) {
                                            this.musicNotation.Bars[x].LNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].LNotes[y] == 5) {
                                            this.musicNotation.Bars[x].LNotes[y] = 105;
                                            this.blueChangeAlpha = 0.0F;
                                            this.blueChangeTime = gameTime.TotalTime;
                                            this.blueHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }
                                        // Green-sized ring for good and great; perfect uses a
                                        // larger ring.
                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.blueNotePos;
                                        zp.Scale = 0.3F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.6F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 2;
                                        this.popupResult.Restart();
                                        // Good pays 10 times the multiplier 1 + combo/100, counted
                                        // after the combo increase: reaching combo 50 gives 15,
                                        // shown as 150.
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 10.0F);

                                        VibrateAPieceOfTime(0.05F);
                                    } else if ((offsetTmp >= this.greatPos) && (offsetTmp <= this.perfectPos) && (this.lPush)) {
                                        this.greatCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_GREAT);
                                        if (this.musicNotation.Bars[x].LNotes[y] == 1) {
                                            this.musicNotation.Bars[x].LNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].LNotes[y] == 5) {
                                            this.musicNotation.Bars[x].LNotes[y] = 105;
                                            this.blueChangeAlpha = 0.0F;
                                            this.blueChangeTime = gameTime.TotalTime;
                                            this.blueHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }
                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.blueNotePos;
                                        zp.Scale = 0.3F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.6F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 1;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 30.0F);

                                        VibrateAPieceOfTime(0.05F);
                                    } else if ((offsetTmp >= this.perfectPos) && (offsetTmp <= this.perfectEndPos) && (this.lPush)) {
                                        this.perfectCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_PERFECT);
                                        if (this.musicNotation.Bars[x].LNotes[y] == 1) {
                                            this.musicNotation.Bars[x].LNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].LNotes[y] == 5) {
                                            this.musicNotation.Bars[x].LNotes[y] = 105;
                                            this.blueChangeAlpha = 0.0F;
                                            this.blueChangeTime = gameTime.TotalTime;
                                            this.blueHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }
                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.blueNotePos;
                                        zp.Scale = 0.4F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.8F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 0;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 50.0F);

                                        VibrateAPieceOfTime(0.05F);
                                        // At 500 hp or more a perfect may add a colour sparkle
                                        // burst, subject to the limits in
                                        // CreateMoreParticles(type, count).
                                        if (this.hp >= this.HPLV3Count) {
                                            CreateMoreParticles(0, 1);
                                        }
                                    } else if ((offsetTmp >= this.perfectEndPos) && (offsetTmp <= this.greatEndPos) && (this.lPush)) {
                                        this.greatCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_GREAT);
                                        if (this.musicNotation.Bars[x].LNotes[y] == 1) {
                                            this.musicNotation.Bars[x].LNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].LNotes[y] == 5) {
                                            this.musicNotation.Bars[x].LNotes[y] = 105;
                                            this.blueChangeAlpha = 0.0F;
                                            this.blueChangeTime = gameTime.TotalTime;
                                            this.blueHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }
                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.blueNotePos;
                                        zp.Scale = 0.3F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.6F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 1;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 30.0F);

                                        VibrateAPieceOfTime(0.05F);
                                        // A late great adds the sparkle only at 750 hp or more, a
                                        // higher bar than a perfect needs.
                                        if (this.hp >= this.HPLV4Count) {
                                            CreateMoreParticles(0, 1);
                                        }
                                    } else if ((offsetTmp >= this.greatEndPos) && (offsetTmp <= this.goodEndPos) && (this.lPush)) {
                                        this.goodCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_GOOD);
                                        if (this.musicNotation.Bars[x].LNotes[y] == 1) {
                                            this.musicNotation.Bars[x].LNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].LNotes[y] == 5) {
                                            this.musicNotation.Bars[x].LNotes[y] = 105;
                                            this.blueChangeAlpha = 0.0F;
                                            this.blueChangeTime = gameTime.TotalTime;
                                            this.blueHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }
                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.blueNotePos;
                                        zp.Scale = 0.3F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.6F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 2;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 10.0F);

                                        VibrateAPieceOfTime(0.05F);
                                    } else if ((offsetTmp >= this.goodEndPos) && (offsetTmp <= this.badEndPos) && (this.lPush)) {
                                        this.badCount += 1;
                                        this.comboCount = 0;
                                        HPChange(HP_BAD);
                                        if (this.musicNotation.Bars[x].LNotes[y] == 1) {
                                            this.musicNotation.Bars[x].LNotes[y] = 201;
                                        } else if (this.musicNotation.Bars[x].LNotes[y] == 5) {
                                            this.blueChangeTime = gameTime.TotalTime;
                                            this.blueChangeAlpha = 0.0F;
                                            this.musicNotation.Bars[x].LNotes[y] = 205;
                                            isHold = true;
                                        }
                                        this.popupResult.ItemType = 3;
                                        this.popupResult.Restart();
                                        this.score += 10;

                                        VibrateAPieceOfTime(0.05F);
                                    } else if (offsetTmp > this.badEndPos) {
                                        this.missCount += 1;
                                        this.comboCount = 0;
                                        HPChange(HP_MISS);
                                        if (this.musicNotation.Bars[x].LNotes[y] == 1) {
                                            this.musicNotation.Bars[x].LNotes[y] = 201;
                                        } else if (this.musicNotation.Bars[x].LNotes[y] == 5) {
                                            this.blueChangeTime = gameTime.TotalTime;
                                            this.blueChangeAlpha = 0.0F;
                                            this.musicNotation.Bars[x].LNotes[y] = 205;
                                            isHold = true;
                                        }
                                        this.popupResult.ItemType = 4;
                                        this.popupResult.Restart();
                                    } else {
                                        // Inside the range but with no push, or not yet in any
                                        // window: this note is left for a later frame and the scan
                                        // moves on.
                                        continue;
                                    }
                                    // After one judgement the lane scan stops, so each lane judges
                                    // at most one note per frame.
                                    isEnd = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // The bar length is subtracted before the stop check, so the offset is correct for
                // any code that reads it after the loop.
                this.offset -= this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                if (isEnd) {
                    break;
                }
            } else {
                // A missing bar still takes up one 4-beat bar of scroll space.
                this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
            }
        }
        isEnd = false;
        isHold = false;
        this.changeType = 0;
        // Middle (green) lane: same rules as the left lane, with mTouching, mPush and the green
        // fields.
        this.offset = ((float) (this.offsetBegin + this.offsetV * (this.userFixTime + realTime) + this.offsetOffset));
        for (int x = 0; x < this.musicNotation.Bars.length; x++) {
            if (this.musicNotation.Bars[x] != null) {
                if (this.musicNotation.Bars[x].MNotes != null) {
                    float unitOffset = this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate / this.musicNotation.Bars[x].MNotes.length;
                    for (int y = 0; y < this.musicNotation.Bars[x].MNotes.length; y++) {
                        if (this.offset - y * unitOffset < 0.0F) {
                            isEnd = true;
                            break;
                        }
                        // already judged notes (x01) are skipped
                        if ((this.musicNotation.Bars[x].MNotes[y] != 0) && ((this.musicNotation.Bars[x].MNotes[y] == 1) || (this.musicNotation.Bars[x].MNotes[y] % 10 != 1))) {
                            if ((this.musicNotation.Bars[x].MNotes[y] / 100 == 2) && (this.musicNotation.Bars[x].MNotes[y] % 10 == 5)) {
                                this.changeType = 2;
                                isHold = true;
                            } else if ((this.musicNotation.Bars[x].MNotes[y] / 100 == 1) && (this.musicNotation.Bars[x].MNotes[y] % 10 == 5)) {
                                // A green hit hold stays alive while the middle lane is touched
                                // and no pause has happened since the last frame.
                                if ((this.mTouching) && (!this.pauseBreak)) {
                                    this.changeType = 1;
                                    // Green hold points, worked out like the blue ones from
                                    // greenHoldTime.
                                    this.greenExtraHoldScore = ((int) ((gameTime.TotalTime - this.greenHoldTime) / (60.0F / this.bpm) * 5.0D * (this.comboCount / 100.0F + 1.0F)));
                                    if (this.ran.nextDouble() > 0.97D) {
                                        CreateAParticle(1);
                                    }
                                } else {
                                    // Releasing the middle lane banks the green hold points and
                                    // marks the hold released.
                                    this.musicNotation.Bars[x].MNotes[y] = 205;
                                    this.score += this.greenExtraHoldScore;
                                    this.greenExtraHoldScore = 0;
                                }
                                isHold = true;
                            } else {
                                float offsetTmp = this.offset - y * unitOffset;
                                if (offsetTmp < 2.0F) {
                                    if (isHold) {
                                        if (offsetTmp < 1.0F) {
                                            if (this.changeType == 1) {
                                                if (gameTime.TotalTime - this.greenChangeTime >= 0.05000000074505806D) {
                                                    this.greenChangeTime = gameTime.TotalTime;
                                                    this.greenChangeAlpha += 0.4F;
                                                    this.greenChangeAlpha = Math.min(this.greenChangeAlpha, 1.0F);
                                                }
                                            } else if ((this.changeType == 2) && (gameTime.TotalTime - this.greenChangeTime >= 0.05000000074505806D)) {
                                                this.greenChangeTime = gameTime.TotalTime;
                                                this.greenChangeAlpha -= 0.15F;
                                                this.greenChangeAlpha = Math.max(this.greenChangeAlpha, -1.0F);
                                            }
                                        } else {
                                            this.musicNotation.Bars[x].MNotes[y] = 0;
                                            int found = 0;
                                            // Search backward for this hold's start and clear it.
                                            // Bars that are null or lack this lane are passed over.
                                            for (int x2 = x; x2 >= 0; x2--) {
                                                if ((this.musicNotation.Bars[x2] != null) && (this.musicNotation.Bars[x2].MNotes != null)) {
                                                    for (int y2 = x2 == x ? y - 1 : this.musicNotation.Bars[x2].MNotes.length - 1; y2 >= 0; y2--) {
                                                        if (this.musicNotation.Bars[x2].MNotes[y2] % 10 == 5) {
                                                            this.musicNotation.Bars[x2].MNotes[y2] = 0;
                                                            found = 1;
                                                            break;
                                                        }
                                                    }
                                                    if (found != 0) {
                                                        break;
                                                    }
                                                }
                                            }
                                            // A green hold held to its end pays its banked points
                                            // plus the 30-point bonus times the multiplier.
                                            if (this.greenExtraHoldScore > 0) {
                                                this.score += this.greenExtraHoldScore + (int) ((this.comboCount / 100.0F + 1.0F) * 30.0F);
                                                this.greenExtraHoldScore = 0;

                                                VibrateAPieceOfTime(0.05F);
                                                CreateMoreParticles(1);
                                            }
                                        }
                                        this.changeType = 0;
                                        isHold = false;
                                        continue;
                                    }
                                    // Green windows match the blue ones; only the press flag and
                                    // ring position differ.
                                    if ((offsetTmp >= this.badPos) && (offsetTmp <= this.goodPos) && (this.mPush)) {
                                        this.badCount += 1;
                                        this.comboCount = 0;
                                        HPChange(HP_BAD);
                                        if (this.musicNotation.Bars[x].MNotes[y] == 1) {
                                            this.musicNotation.Bars[x].MNotes[y] = 201;
                                        } else if (this.musicNotation.Bars[x].MNotes[y] == 5) {
                                            this.greenChangeTime = gameTime.TotalTime;
                                            this.greenChangeAlpha = 0.0F;
                                            this.musicNotation.Bars[x].MNotes[y] = 205;
                                            isHold = true;
                                        }
                                        this.popupResult.ItemType = 3;
                                        this.popupResult.Restart();
                                        this.score += 10;

                                        VibrateAPieceOfTime(0.05F);
                                    } else if ((offsetTmp >= this.goodPos) && (offsetTmp <= this.greatPos) && (this.mPush)) {
                                        this.goodCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_GOOD);
                                        if (this.musicNotation.Bars[x].MNotes[y] == 1) {
                                            this.musicNotation.Bars[x].MNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].MNotes[y] == 5) {
                                            this.musicNotation.Bars[x].MNotes[y] = 105;
                                            this.greenChangeAlpha = 0.0F;
                                            this.greenChangeTime = gameTime.TotalTime;
                                            this.greenHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }

                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.greenNotePos;
                                        zp.Scale = 0.3F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.6F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 2;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 10.0F);

                                        VibrateAPieceOfTime(0.05F);
                                    } else if ((offsetTmp >= this.greatPos) && (offsetTmp <= this.perfectPos) && (this.mPush)) {
                                        this.greatCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_GREAT);
                                        if (this.musicNotation.Bars[x].MNotes[y] == 1) {
                                            this.musicNotation.Bars[x].MNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].MNotes[y] == 5) {
                                            this.musicNotation.Bars[x].MNotes[y] = 105;
                                            this.greenChangeAlpha = 0.0F;
                                            this.greenChangeTime = gameTime.TotalTime;
                                            this.greenHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }

                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.greenNotePos;
                                        zp.Scale = 0.3F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.6F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 1;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 30.0F);

                                        VibrateAPieceOfTime(0.05F);
                                    } else if ((offsetTmp >= this.perfectPos) && (offsetTmp <= this.perfectEndPos) && (this.mPush)) {
                                        this.perfectCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_PERFECT);
                                        if (this.musicNotation.Bars[x].MNotes[y] == 1) {
                                            this.musicNotation.Bars[x].MNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].MNotes[y] == 5) {
                                            this.musicNotation.Bars[x].MNotes[y] = 105;
                                            this.greenChangeAlpha = 0.0F;
                                            this.greenChangeTime = gameTime.TotalTime;
                                            this.greenHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }

                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.greenNotePos;
                                        zp.Scale = 0.4F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.8F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 0;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 50.0F);

                                        VibrateAPieceOfTime(0.05F);
                                        if (this.hp >= this.HPLV3Count) {
                                            CreateMoreParticles(1, 1);
                                        }
                                    } else if ((offsetTmp >= this.perfectEndPos) && (offsetTmp <= this.greatEndPos) && (this.mPush)) {
                                        this.greatCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_GREAT);
                                        if (this.musicNotation.Bars[x].MNotes[y] == 1) {
                                            this.musicNotation.Bars[x].MNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].MNotes[y] == 5) {
                                            this.musicNotation.Bars[x].MNotes[y] = 105;
                                            this.greenChangeAlpha = 0.0F;
                                            this.greenChangeTime = gameTime.TotalTime;
                                            this.greenHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }

                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.greenNotePos;
                                        zp.Scale = 0.3F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.6F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 1;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 30.0F);

                                        VibrateAPieceOfTime(0.05F);
                                        if (this.hp >= this.HPLV4Count) {
                                            CreateMoreParticles(1, 1);
                                        }
                                    } else if ((offsetTmp >= this.greatEndPos) && (offsetTmp <= this.goodEndPos) && (this.mPush)) {
                                        this.goodCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_GOOD);
                                        if (this.musicNotation.Bars[x].MNotes[y] == 1) {
                                            this.musicNotation.Bars[x].MNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].MNotes[y] == 5) {
                                            this.musicNotation.Bars[x].MNotes[y] = 105;
                                            this.greenChangeAlpha = 0.0F;
                                            this.greenChangeTime = gameTime.TotalTime;
                                            this.greenHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }

                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.greenNotePos;
                                        zp.Scale = 0.3F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.6F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 2;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 10.0F);

                                        VibrateAPieceOfTime(0.05F);
                                    } else if ((offsetTmp >= this.goodEndPos) && (offsetTmp <= this.badEndPos) && (this.mPush)) {
                                        this.badCount += 1;
                                        this.comboCount = 0;
                                        HPChange(HP_BAD);
                                        if (this.musicNotation.Bars[x].MNotes[y] == 1) {
                                            this.musicNotation.Bars[x].MNotes[y] = 201;
                                        } else if (this.musicNotation.Bars[x].MNotes[y] == 5) {
                                            this.greenChangeTime = gameTime.TotalTime;
                                            this.greenChangeAlpha = 0.0F;
                                            this.musicNotation.Bars[x].MNotes[y] = 205;
                                            isHold = true;
                                        }
                                        this.popupResult.ItemType = 3;
                                        this.popupResult.Restart();
                                        this.score += 10;

                                        VibrateAPieceOfTime(0.05F);
                                    } else if (offsetTmp > this.badEndPos) {
                                        this.missCount += 1;
                                        this.comboCount = 0;
                                        HPChange(HP_MISS);
                                        if (this.musicNotation.Bars[x].MNotes[y] == 1) {
                                            this.musicNotation.Bars[x].MNotes[y] = 201;
                                        } else if (this.musicNotation.Bars[x].MNotes[y] == 5) {
                                            this.greenChangeTime = gameTime.TotalTime;
                                            this.greenChangeAlpha = 0.0F;
                                            this.musicNotation.Bars[x].MNotes[y] = 205;
                                            isHold = true;
                                        }
                                        this.popupResult.ItemType = 4;
                                        this.popupResult.Restart();
                                    } else {
                                        continue;
                                    }
                                    isEnd = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                this.offset -= this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                if (isEnd) {
                    break;
                }
            } else {
                this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
            }
        }
        isEnd = false;
        isHold = false;
        this.changeType = 0;
        // Right (red) lane: same rules, with rTouching, rPush and the red fields.
        this.offset = ((float) (this.offsetBegin + this.offsetV * (realTime + this.userFixTime) + this.offsetOffset));
        for (int x = 0; x < this.musicNotation.Bars.length; x++) {
            if (this.musicNotation.Bars[x] != null) {
                if (this.musicNotation.Bars[x].RNotes != null) {
                    float unitOffset = this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate / this.musicNotation.Bars[x].RNotes.length;
                    for (int y = 0; y < this.musicNotation.Bars[x].RNotes.length; y++) {
                        if (this.offset - y * unitOffset < 0.0F) {
                            isEnd = true;
                            break;
                        }
                        // already judged notes (x01) are skipped
                        if ((this.musicNotation.Bars[x].RNotes[y] != 0) && ((this.musicNotation.Bars[x].RNotes[y] == 1) || (this.musicNotation.Bars[x].RNotes[y] % 10 != 1))) {
                            if ((this.musicNotation.Bars[x].RNotes[y] / 100 == 2) && (this.musicNotation.Bars[x].RNotes[y] % 10 == 5)) {
                                this.changeType = 2;
                                isHold = true;
                            } else if ((this.musicNotation.Bars[x].RNotes[y] / 100 == 1) && (this.musicNotation.Bars[x].RNotes[y] % 10 == 5)) {
                                // A red hit hold stays alive while the right lane is touched and
                                // no pause has happened since the last frame.
                                if ((this.rTouching) && (!this.pauseBreak)) {
                                    this.changeType = 1;
                                    // Red hold points, from redHoldTime, at 5 per beat times the
                                    // multiplier.
                                    this.redExtraHoldScore = ((int) ((gameTime.TotalTime - this.redHoldTime) / (60.0F / this.bpm) * 5.0D * (this.comboCount / 100.0F + 1.0F)));
                                    if (this.ran.nextDouble() > 0.97D) {
                                        CreateAParticle(2);
                                    }
                                } else {
                                    // Releasing the right lane banks the red hold points and marks
                                    // the hold released.
                                    this.musicNotation.Bars[x].RNotes[y] = 205;
                                    this.score += this.redExtraHoldScore;
                                    this.redExtraHoldScore = 0;
                                }
                                isHold = true;
                            } else {
                                float offsetTmp = this.offset - y * unitOffset;
                                if (offsetTmp < 2.0F) {
                                    if (isHold) {
                                        if (offsetTmp < 1.0F) {
                                            if (this.changeType == 1) {
                                                if (gameTime.TotalTime - this.redChangeTime >= 0.05000000074505806D) {
                                                    this.redChangeTime = gameTime.TotalTime;
                                                    this.redChangeAlpha += 0.4F;
                                                    this.redChangeAlpha = Math.min(this.redChangeAlpha, 1.0F);
                                                }
                                            } else if ((this.changeType == 2) && (gameTime.TotalTime - this.redChangeTime >= 0.05000000074505806D)) {
                                                this.redChangeTime = gameTime.TotalTime;
                                                this.redChangeAlpha -= 0.15F;
                                                this.redChangeAlpha = Math.max(this.redChangeAlpha, -1.0F);
                                            }
                                        } else {
                                            this.musicNotation.Bars[x].RNotes[y] = 0;
                                            int found = 0;
                                            // Search backward for this hold's start and clear it.
                                            // Bars that are null or lack this lane are passed over.
                                            for (int x2 = x; x2 >= 0; x2--) {
                                                if ((this.musicNotation.Bars[x2] != null) && (this.musicNotation.Bars[x2].RNotes != null)) {
                                                    for (int y2 = x2 == x ? y - 1 : this.musicNotation.Bars[x2].RNotes.length - 1; y2 >= 0; y2--) {
                                                        if (this.musicNotation.Bars[x2].RNotes[y2] % 10 == 5) {
                                                            this.musicNotation.Bars[x2].RNotes[y2] = 0;
                                                            found = 1;
                                                            break;
                                                        }
                                                    }
                                                    if (found != 0) {
                                                        break;
                                                    }
                                                }
                                            }
                                            // A red hold held to its end pays its banked points
                                            // plus the bonus.
                                            if (this.redExtraHoldScore > 0) {
                                                this.score += this.redExtraHoldScore + (int) ((this.comboCount / 100.0F + 1.0F) * 30.0F);
                                                this.redExtraHoldScore = 0;

                                                VibrateAPieceOfTime(0.05F);
                                                CreateMoreParticles(2);
                                            }
                                        }
                                        this.changeType = 0;
                                        isHold = false;
                                        continue;
                                    }
                                    // Red windows are the same; rPush is the press flag.
                                    if ((offsetTmp >= this.badPos) && (offsetTmp <= this.goodPos) && (this.rPush)) {
                                        this.badCount += 1;
                                        this.comboCount = 0;
                                        HPChange(HP_BAD);
                                        if (this.musicNotation.Bars[x].RNotes[y] == 1) {
                                            this.musicNotation.Bars[x].RNotes[y] = 201;
                                        } else if (this.musicNotation.Bars[x].RNotes[y] == 5) {
                                            this.redChangeTime = gameTime.TotalTime;
                                            this.redChangeAlpha = 0.0F;
                                            this.musicNotation.Bars[x].RNotes[y] = 205;
                                            isHold = true;
                                        }
                                        this.popupResult.ItemType = 3;
                                        this.popupResult.Restart();
                                        this.score += 10;

                                        VibrateAPieceOfTime(0.05F);
                                    } else if ((offsetTmp >= this.goodPos) && (offsetTmp <= this.greatPos) && (this.rPush)) {
                                        this.goodCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_GOOD);
                                        if (this.musicNotation.Bars[x].RNotes[y] == 1) {
                                            this.musicNotation.Bars[x].RNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].RNotes[y] == 5) {
                                            this.musicNotation.Bars[x].RNotes[y] = 105;
                                            this.redChangeAlpha = 0.0F;
                                            this.redChangeTime = gameTime.TotalTime;
                                            this.redHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }

                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.redNotePos;
                                        zp.Scale = 0.3F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.6F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 2;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 10.0F);

                                        VibrateAPieceOfTime(0.05F);
                                    } else if ((offsetTmp >= this.greatPos) && (offsetTmp <= this.perfectPos) && (this.rPush)) {
                                        this.greatCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_GREAT);
                                        if (this.musicNotation.Bars[x].RNotes[y] == 1) {
                                            this.musicNotation.Bars[x].RNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].RNotes[y] == 5) {
                                            this.musicNotation.Bars[x].RNotes[y] = 105;
                                            this.redChangeAlpha = 0.0F;
                                            this.redChangeTime = gameTime.TotalTime;
                                            this.redHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }

                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.redNotePos;
                                        zp.Scale = 0.3F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.6F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 1;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 30.0F);

                                        VibrateAPieceOfTime(0.05F);
                                    } else if ((offsetTmp >= this.perfectPos) && (offsetTmp <= this.perfectEndPos) && (this.rPush)) {
                                        this.perfectCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_PERFECT);
                                        if (this.musicNotation.Bars[x].RNotes[y] == 1) {
                                            this.musicNotation.Bars[x].RNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].RNotes[y] == 5) {
                                            this.musicNotation.Bars[x].RNotes[y] = 105;
                                            this.redChangeAlpha = 0.0F;
                                            this.redChangeTime = gameTime.TotalTime;
                                            this.redHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }

                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.redNotePos;
                                        zp.Scale = 0.4F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.8F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 0;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 50.0F);

                                        VibrateAPieceOfTime(0.05F);
                                        if (this.hp >= this.HPLV3Count) {
                                            CreateMoreParticles(2, 1);
                                        }
                                    } else if ((offsetTmp >= this.perfectEndPos) && (offsetTmp <= this.greatEndPos) && (this.rPush)) {
                                        this.greatCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_GREAT);
                                        if (this.musicNotation.Bars[x].RNotes[y] == 1) {
                                            this.musicNotation.Bars[x].RNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].RNotes[y] == 5) {
                                            this.musicNotation.Bars[x].RNotes[y] = 105;
                                            this.redChangeAlpha = 0.0F;
                                            this.redChangeTime = gameTime.TotalTime;
                                            this.redHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }

                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.redNotePos;
                                        zp.Scale = 0.3F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.6F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 1;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 30.0F);

                                        VibrateAPieceOfTime(0.05F);
                                        if (this.hp >= this.HPLV4Count) {
                                            CreateMoreParticles(2, 1);
                                        }
                                    } else if ((offsetTmp >= this.greatEndPos) && (offsetTmp <= this.goodEndPos) && (this.rPush)) {
                                        this.goodCount += 1;
                                        this.comboCount += 1;
                                        if (this.comboCount > this.maxComboCount) {
                                            this.maxComboCount = this.comboCount;
                                        }
                                        HPChange(HP_GOOD);
                                        if (this.musicNotation.Bars[x].RNotes[y] == 1) {
                                            this.musicNotation.Bars[x].RNotes[y] = 101;
                                        } else if (this.musicNotation.Bars[x].RNotes[y] == 5) {
                                            this.musicNotation.Bars[x].RNotes[y] = 105;
                                            this.redChangeAlpha = 0.0F;
                                            this.redChangeTime = gameTime.TotalTime;
                                            this.redHoldTime = gameTime.TotalTime;
                                            isHold = true;
                                        }

                                        ZoomingPic zp = new ZoomingPic();
                                        zp.Pos = this.redNotePos;
                                        zp.Scale = 0.3F;
                                        zp.ScaleV = 5.0F;
                                        zp.TargetScale = 0.6F;
                                        zp.AlphaV = 8.0F;
                                        this.rings.add(zp);

                                        this.popupResult.ItemType = 2;
                                        this.popupResult.Restart();
                                        this.score += (int) ((this.comboCount / 100.0F + 1.0F) * 10.0F);

                                        VibrateAPieceOfTime(0.05F);
                                    } else if ((offsetTmp >= this.goodEndPos) && (offsetTmp <= this.badEndPos) && (this.rPush)) {
                                        this.badCount += 1;
                                        this.comboCount = 0;
                                        HPChange(HP_BAD);
                                        if (this.musicNotation.Bars[x].RNotes[y] == 1) {
                                            this.musicNotation.Bars[x].RNotes[y] = 201;
                                        } else if (this.musicNotation.Bars[x].RNotes[y] == 5) {
                                            this.redChangeTime = gameTime.TotalTime;
                                            this.redChangeAlpha = 0.0F;
                                            this.musicNotation.Bars[x].RNotes[y] = 205;
                                            isHold = true;
                                        }
                                        this.popupResult.ItemType = 3;
                                        this.popupResult.Restart();
                                        this.score += 10;

                                        VibrateAPieceOfTime(0.05F);
                                    } else if (offsetTmp > this.badEndPos) {
                                        this.missCount += 1;
                                        this.comboCount = 0;
                                        HPChange(HP_MISS);
                                        if (this.musicNotation.Bars[x].RNotes[y] == 1) {
                                            this.musicNotation.Bars[x].RNotes[y] = 201;
                                        } else if (this.musicNotation.Bars[x].RNotes[y] == 5) {
                                            this.redChangeTime = gameTime.TotalTime;
                                            this.redChangeAlpha = 0.0F;
                                            this.musicNotation.Bars[x].RNotes[y] = 205;
                                            isHold = true;
                                        }
                                        this.popupResult.ItemType = 4;
                                        this.popupResult.Restart();
                                    } else {
                                        continue;
                                    }
                                    isEnd = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                this.offset -= this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                if (isEnd) {
                    break;
                }
            } else {
                this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
            }
        }
        // Cleared only after all three lanes, so a pause releases the holds in every lane.
        this.pauseBreak = false;
    }

    /**
     * Vibrates for the given seconds if vibration is on: 0.05 s is 50 ms.
     */
    public void VibrateAPieceOfTime(float second) {
        if (GameSaveData.VibrateOn) {
            this.vibrator.vibrate((long) (second * 1000.0F));
        }
    }

    /**
     * Adds one small sparkle at a lane's note position while a hold is held; it runs only at
     * effects level 2 or more. type 0, 1 and 2 pick the blue, green and red lane, and Type stays
     * below 10, so Draw uses variant 0.
     */
    public void CreateAParticle(int type) {
        if (GameSaveData.EffectsDetail < 2) {
            return;
        }
        BillboardParticle p = new BillboardParticle();
        p.LifeTime = 1.0D;
        p.Scale = (float) (this.ran.nextDouble() * 0.4D + 0.8D) * 1.7F;
        p.OriginalBrightness = ((float) (this.ran.nextDouble() * 0.8D + 0.8D));
        // One random value from -30 to 30 sets both the sideways spread and the sideways speed (4×
        // that, ±120).
        float rnd = (float) this.ran.nextDouble() * 60.0F - 30.0F;
        p.Rotation = (((float) this.ran.nextDouble() - 0.5F) * 2.0F);
        p.RotationVelocity = (((float) this.ran.nextDouble() - 0.5F) * 2.0F);
        p.Type = type;

        p.Velocity.X = (4.0F * rnd);
        p.Velocity.Y = (-200.0F - (float) this.ran.nextDouble() * 100.0F);
        p.Acceleration = 300.0F;

        if (type == 0) {
            p.Pos.X = (this.blueNotePos.X + rnd);
            p.Pos.Y = (this.blueNotePos.Y + (float) (this.ran.nextDouble() * 20.0D - 10.0D));
        }
        if (type == 1) {
            p.Pos.X = (this.greenNotePos.X + rnd);
            p.Pos.Y = (this.greenNotePos.Y + (float) (this.ran.nextDouble() * 20.0D - 10.0D));
        }
        if (type == 2) {
            p.Pos.X = (this.redNotePos.X + rnd);
            p.Pos.Y = (this.redNotePos.Y + (float) (this.ran.nextDouble() * 20.0D - 10.0D));
        }
        this.particles.add(p);
    }

    /**
     * Burst of 3 sparkles, or 5 at effects level 2 or more, when a hold is completed; nothing
     * happens at level 0. Type encodes variant*10 + lane for Draw.
     */
    public void CreateMoreParticles(int type) {
        if (GameSaveData.EffectsDetail < 1) {
            return;
        }
        int particleCount = GameSaveData.EffectsDetail >= 2 ? 5 : 3;
        for (int x = 0; x < particleCount; x++) {
            BillboardParticle p = new BillboardParticle();
            p.LifeTime = 1.5D;
            p.Scale = (float) (this.ran.nextDouble() * 0.4D + 0.8D) * 1.7F;
            p.OriginalBrightness = ((float) (this.ran.nextDouble() * 0.8D + 0.8D));
            float rnd = (float) this.ran.nextDouble() * 60.0F - 30.0F;
            p.Rotation = (((float) this.ran.nextDouble() - 0.5F) * 2.0F);
            p.RotationVelocity = (((float) this.ran.nextDouble() - 0.5F) * 2.0F);

            p.Velocity.X = (4.0F * rnd);
            p.Velocity.Y = (-200.0F - (float) this.ran.nextDouble() * 100.0F);
            p.Acceleration = 300.0F;

            // Below 100 combo the sparkles are lane-coloured with a variant from 0 to 3.
            p.Type = (((int) (this.ran.nextDouble() * 4.0D) * 10 + type));

            // At 100 combo or more the variant goes up to 4 and colours mix: about 60% own lane,
            // 32% the next lane and 8% the one after, since each else-branch draws a new random
            // number.
            if (this.comboCount >= this.heatLV3Count) {
                if (this.ran.nextDouble() < 0.6D) {
                    p.Type = (((int) (this.ran.nextDouble() * 5.0D) * 10 + type));
                } else if (this.ran.nextDouble() < 0.8D) {
                    p.Type = (((int) (this.ran.nextDouble() * 5.0D) * 10 + (type + 1) % 3));
                } else {
                    p.Type = (((int) (this.ran.nextDouble() * 5.0D) * 10 + (type + 2) % 3));
                }
            }
            if (type == 0) {
                p.Pos.X = (this.blueNotePos.X + rnd);
                p.Pos.Y = (this.blueNotePos.Y + (float) (this.ran.nextDouble() * 20.0D - 10.0D));
            }
            if (type == 1) {
                p.Pos.X = (this.greenNotePos.X + rnd);
                p.Pos.Y = (this.greenNotePos.Y + (float) (this.ran.nextDouble() * 20.0D - 10.0D));
            }
            if (type == 2) {
                p.Pos.X = (this.redNotePos.X + rnd);
                p.Pos.Y = (this.redNotePos.Y + (float) (this.ran.nextDouble() * 20.0D - 10.0D));
            }
            this.particles.add(p);
        }
    }

    /**
     * Extra sparkles on perfect and late-great hits, only at effects level 2 or more and never
     * with bar lines shown. Below 999 hp, 30% of calls add none, so a full hp bar gives every hit
     * its sparkles.
     */
    public void CreateMoreParticles(int type, int particleCount) {
        if (GameSaveData.EffectsDetail < 2) {
            return;
        }
        if (this.showBar) {
            return;
        }
        if ((this.hp < 999.0F) && (this.ran.nextDouble() < 0.3D)) {
            return;
        }
        for (int x = 0; x < particleCount; x++) {
            BillboardParticle p = new BillboardParticle();
            p.LifeTime = 1.5D;
            p.Scale = (float) (this.ran.nextDouble() * 0.4D + 0.8D) * 1.7F;
            p.OriginalBrightness = ((float) (this.ran.nextDouble() * 0.8D + 0.8D));
            float rnd = (float) this.ran.nextDouble() * 60.0F - 30.0F;
            p.Rotation = (((float) this.ran.nextDouble() - 0.5F) * 2.0F);
            p.RotationVelocity = (((float) this.ran.nextDouble() - 0.5F) * 2.0F);

            p.Velocity.X = (4.0F * rnd);
            p.Velocity.Y = (-200.0F - (float) this.ran.nextDouble() * 100.0F);
            p.Acceleration = 300.0F;

            p.Type = (((int) (this.ran.nextDouble() * 4.0D) * 10 + type));

            // The variant is drawn from 0 to 4, all lane-coloured.
            p.Type = (((int) (this.ran.nextDouble() * 5.0D) * 10 + type));
            if (type == 0) {
                p.Pos.X = (this.blueNotePos.X + rnd);
                p.Pos.Y = (this.blueNotePos.Y + (float) (this.ran.nextDouble() * 20.0D - 10.0D));
            }
            if (type == 1) {
                p.Pos.X = (this.greenNotePos.X + rnd);
                p.Pos.Y = (this.greenNotePos.Y + (float) (this.ran.nextDouble() * 20.0D - 10.0D));
            }
            if (type == 2) {
                p.Pos.X = (this.redNotePos.X + rnd);
                p.Pos.Y = (this.redNotePos.Y + (float) (this.ran.nextDouble() * 20.0D - 10.0D));
            }
            this.particles.add(p);
        }
    }

    /**
     * Refills dotParticles with ten depth rows of dots across the three lanes, using the same
     * projection as notes. Rows nearer the line get more and larger dots; there is nothing to
     * change afterwards, as each dot just falls and fades.
     */
    public void CreateFullStripParticles() {
        this.dotParticles.clear();
        for (int y = 0; y < 10; y++) {
            // Row depth comes from 1 - log10(row): row 1 lies a quarter of the way from the near
            // end toward the far end, and row 9 lies almost on the line.
            float verticalSpeed = this.y2 + (this.y1 - this.y2) * (float) (1.0D - Math.log10(y)) * 0.25F;
            float particleZ = this.z2 + (this.z1 - this.z2) * (float) (1.0D - Math.log10(y)) * 0.25F;
            float param = 10.0F / particleZ;
            // Dot count grows with nearness: row 1 (z ≈ 48.9, param ≈ 0.20) gets 1 dot per lane,
            // row 2 gets 2, and row 9 (z ≈ 11.8, param ≈ 0.85) gets 10. The loops count with a
            // float, so a fraction adds one more dot.
            float particleCount = (param - 0.15F) / 0.15F * 2.0F;
            for (int x = 0; x < particleCount; x++) {
                BillboardParticle p = new BillboardParticle();
                p.LifeTime = 1.0D;
                p.OriginalBrightness = 1.0F;
                float rnd = ((float) this.ran.nextDouble() * 60.0F - 30.0F) * param;
                p.Rotation = 0.0F;
                p.RotationVelocity = 0.0F;

                p.Velocity.X = (rnd * 25.0F);
                p.Velocity.Y = (-100.0F - (float) this.ran.nextDouble() * 100.0F);
                p.Acceleration = 1200.0F;

                // Left-lane dots at the blue note x for this depth (-1490/z around 240), scattered
                // by up to 50 px times param.
                p.Pos.X = (-1490.0F / particleZ + 240.0F + ((float) this.ran.nextDouble() * 100.0F - 50.0F) * param);
                p.Pos.Y = (400.0F - verticalSpeed / particleZ + ((float) this.ran.nextDouble() * 100.0F - 50.0F) * param);

                this.dotParticles.add(p);
            }
            for (int x = 0; x < particleCount; x++) {
                BillboardParticle p = new BillboardParticle();
                p.LifeTime = 1.0D;
                p.OriginalBrightness = 1.0F;
                float rnd = ((float) this.ran.nextDouble() * 60.0F - 30.0F) * param;
                p.Rotation = 0.0F;
                p.RotationVelocity = 0.0F;

                p.Velocity.X = (rnd * 25.0F);
                p.Velocity.Y = (-100.0F - (float) this.ran.nextDouble() * 100.0F);
                p.Acceleration = 1200.0F;

                // Middle-lane dots centred on x 240.
                p.Pos.X = (0.0F / particleZ + 240.0F + ((float) this.ran.nextDouble() * 100.0F - 50.0F) * param);
                p.Pos.Y = (400.0F - verticalSpeed / particleZ + ((float) this.ran.nextDouble() * 100.0F - 50.0F) * param);

                this.dotParticles.add(p);
            }
            for (int x = 0; x < particleCount; x++) {
                BillboardParticle p = new BillboardParticle();
                p.LifeTime = 1.0D;
                p.OriginalBrightness = 1.0F;
                float rnd = ((float) this.ran.nextDouble() * 60.0F - 30.0F) * param;
                p.Rotation = 0.0F;
                p.RotationVelocity = 0.0F;

                p.Velocity.X = (rnd * 25.0F);
                p.Velocity.Y = (-100.0F - (float) this.ran.nextDouble() * 100.0F);
                p.Acceleration = 1200.0F;

                // Right-lane dots at +1490/z from the centre.
                p.Pos.X = (1490.0F / particleZ + 240.0F + ((float) this.ran.nextDouble() * 100.0F - 50.0F) * param);
                p.Pos.Y = (400.0F - verticalSpeed / particleZ + ((float) this.ran.nextDouble() * 100.0F - 50.0F) * param);

                this.dotParticles.add(p);
            }
        }
    }


    /**
     * Draws the frame from back to front: background, meteors, tap glows, spotlight, track, bar
     * lines, rings, notes and hold trails, pressed-lane blows, sparkles, judgement popup, combo,
     * hp and progress bars, score, percent, tip and label. Notes are collected per lane into
     * toDrawNotes and drawn afterwards. It reads the state UpdateLogic left, recomputes offset
     * from the music clock, and works out hitRate.
     */
    @Override
    public void Draw() {
        GLCommon gl = Gdx.gl;
        // 16384 is GL_COLOR_BUFFER_BIT, so only the colour buffer is cleared.
        gl.glClear(16384);
        // dispose sets the viewport to null, so a late call draws nothing.
        if (this.viewport == null) {
            return;
        }
        this.viewport.Begin(gl);
        // Above 0 heat the bright background is drawn at transition alpha; at 0 heat the dark
        // background is drawn at full alpha.
        if (this.heatTransAlpha > 0.0F) {
            this.viewport.Draw(this.backgroundTransTexture, this.backPos.X, this.backPos.Y, 1.0F, 1.0F, 1.0F, this.backColor.A);
        } else {
            this.viewport.Draw(this.blackholeBackgroundTexture, this.backPos.X, this.backPos.Y, 1.0F, 1.0F, 1.0F, this.blackHoleColor.A);
        }
        if (GameSaveData.EffectsDetail >= 2) {
            for (int i = 0; i < this.ryuuseiParticles.size(); i++) {
                RyuuseiObject rp = this.ryuuseiParticles.get(i);
                // Each meteor is drawn twice: a plain star that fades as heat rises, and a copy
                // stretched by up to 2 in height that fades in with heat.
                this.universalDrawColor.A = (TransitionAlpha * rp.Alpha - this.heatTransAlpha * 1.0F);
                this.universalDrawCenter.X = 8.0F;
                this.universalDrawCenter.Y = 3.5F;
                this.viewport.Draw(this.hoshiTexture, rp.Position.X, rp.Position.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, rp.Rotation, this.universalDrawCenter.X, this.universalDrawCenter.Y, rp.Scale.X, rp.Scale.Y, ViewPort.SpriteEffects.None);
                this.universalDrawColor.A = (TransitionAlpha * rp.Alpha * this.heatTransAlpha);
                this.universalDrawScale.X = rp.Scale.X;
                this.universalDrawScale.Y = (rp.Scale.Y + this.heatTransAlpha * 2.0F);
                this.viewport.Draw(this.hoshiTexture, rp.Position.X, rp.Position.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, rp.Rotation, this.universalDrawCenter.X, this.universalDrawCenter.Y, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);
            }
        }
        if (GameSaveData.EffectsDetail >= 1) {
            if (this.tapBlueGlowTemperature > 0.0F) {
                this.universalDrawColor.A = (TransitionAlpha * this.tapBlueGlowTemperature);
                // The glow grows from scale 1 to 2 and brightens with its temperature, so a fresh
                // tap shows at double size.
                this.viewport.Draw(this.tapBlueGlowTexture, this.blueNotePos.X, this.blueNotePos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.tapBlueGlowCenter.X, this.tapBlueGlowCenter.Y, this.tapBlueGlowTemperature * 1.0F + 1.0F, ViewPort.SpriteEffects.None);
            }
            if (this.tapGreenGlowTemperature > 0.0F) {
                this.universalDrawColor.A = (TransitionAlpha * this.tapGreenGlowTemperature);
                this.viewport.Draw(this.tapGreenGlowTexture, this.greenNotePos.X, this.greenNotePos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.tapGreenGlowCenter.X, this.tapGreenGlowCenter.Y, this.tapGreenGlowTemperature * 1.0F + 1.0F, ViewPort.SpriteEffects.None);
            }
            if (this.tapRedGlowTemperature > 0.0F) {
                this.universalDrawColor.A = (TransitionAlpha * this.tapRedGlowTemperature);
                this.viewport.Draw(this.tapRedGlowTexture, this.redNotePos.X, this.redNotePos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.tapRedGlowCenter.X, this.tapRedGlowCenter.Y, this.tapRedGlowTemperature * 1.0F + 1.0F, ViewPort.SpriteEffects.None);
            }
        }
        if (GameSaveData.EffectsDetail >= 1) {
            // 22 beams, 0.109 rad apart around the swaying angle, placed on a circle of radius 80
            // about the pivot: x = pivot + R·sin(a), y = pivot - R·cos(a). Alpha follows heat and
            // cos(a), so the outer beams fade and all vanish at 0 heat.
            for (int i = -11; i < 11; i++) {
                float a = this.whiteSpotLight.CurrentAngle + i * 0.10927279F;
                float x = this.whiteLightPos.X + this.whiteLightR * MathUtils.cos(-a + 1.5707964F);
                float y = this.whiteLightPos.Y - this.whiteLightR * MathUtils.sin(-a + 1.5707964F);
                float alpha = TransitionAlpha * this.heatTransAlpha * MathUtils.cos(a) * 0.3F;
                this.viewport.Draw(this.whiteLightTexture, x, y, null, 1.0F, 1.0F, 1.0F, alpha, a, this.whiteLightCenter.X, this.whiteLightCenter.Y, 1.5F, 0.9F, ViewPort.SpriteEffects.None);
            }
        }
        this.universalDrawColor.A = TransitionAlpha;
        this.viewport.Draw(this.fullStripTexture, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
        // Offset of the first bar at the current music time; the bar-line loop walks it back one
        // bar at a time.
        this.offset = this.offsetBegin + this.offsetV * (float) (this.realMusicPlayingTime + this.userFixTime) + this.offsetOffset;
        // Bar lines are drawn only for charts with showBar, and not during the hidden start.
        if ((this.showBar) && (!(this.noShow))) {
            // The walk stops at the first bar line still beyond the far end.
            for (int x = 0; x < MusicNotationProcessor.BarLenth; x++) {
                if (this.offset < 0.0F) {
                    break;
                }
                // Projects the bar line onto the centre of the track.
                float y = this.y1 + (this.y2 - this.y1) * this.offset;
                float z = this.z1 + (this.z2 - this.z1) * this.offset;

                this.universalDrawPos.X = (0.0F / z + 240.0F);
                this.universalDrawPos.Y = (400.0F - y / z);

                this.scale = (10.0F / z);
                // Bar lines fade in from scale 0.15 and are fully opaque from 0.4; at scroll 0.9
                // (scale ≈ 0.39) alpha is about 0.96.
                float alpha = Math.max(0.0F, Math.min(1.0F, (this.scale - 0.15F) / 0.25F));
                this.universalDrawColor.A = (TransitionAlpha * alpha);
                // Scale above 1 means the line has passed the judgement line, so it is not drawn.
                if ((this.scale >= 0.0F) && (this.scale <= 1.0F)) {
                    this.viewport.Draw(this.barLineTexture, this.universalDrawPos.X, this.universalDrawPos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.barLineCenter.X, this.barLineCenter.Y, this.scale, ViewPort.SpriteEffects.None);
                }
                // Missing bars move the offset back by one empty 4-beat bar, as in Judge.
                if (this.musicNotation.Bars[x] != null) {
                    this.offset -= this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                } else {
                    this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
                }
            }
        }
        if (GameSaveData.EffectsDetail >= 0) {
            for (int i = 0; i < this.rings.size(); i++) {
                ZoomingPic zp = this.rings.get(i);
                // A ring left of the green note by more than 10 px is blue, right of it is red,
                // otherwise green; the ring is drawn at its lane's note position.
                if (zp.Pos.X < this.greenNotePos.X - 10.0F) {
                    this.universalDrawColor.A = (TransitionAlpha * zp.Alpha);
                    this.viewport.Draw(this.blueRingTexture, this.blueNotePos.X, this.blueNotePos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.blueRingCenter.X, this.blueRingCenter.Y, zp.Scale, ViewPort.SpriteEffects.None);
                } else if (zp.Pos.X > this.greenNotePos.X + 10.0F) {
                    this.universalDrawColor.A = (TransitionAlpha * zp.Alpha);
                    this.viewport.Draw(this.redRingTexture, this.redNotePos.X, this.redNotePos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.redRingCenter.X, this.redRingCenter.Y, zp.Scale, ViewPort.SpriteEffects.None);
                } else {
                    this.universalDrawColor.A = (TransitionAlpha * zp.Alpha);
                    this.viewport.Draw(this.greenRingTexture, this.greenNotePos.X, this.greenNotePos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.greenRingCenter.X, this.greenRingCenter.Y, zp.Scale, ViewPort.SpriteEffects.None);
                }
            }
        }


        if (!this.noShow) {
            // Left (blue) lane notes. isLong2 marks that the last non-zero entry started a hold,
            // so the next non-zero entry is its end and the trail between them is drawn.
            this.offset = this.offsetBegin + this.offsetV * (float) (this.realMusicPlayingTime + this.userFixTime) + this.offsetOffset;
            boolean isLong2 = false;
            boolean isEnd = false;
            int lNoteType = 0;
            float longHoldTime = 0.0F;
            for (int x = 0; x < this.musicNotation.Bars.length; x++) {
                if (this.musicNotation.Bars[x] != null) {
                    if (this.musicNotation.Bars[x].LNotes != null) {
                        // Same spacing of entries as in Judge.
                        float unitOffset = this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate / this.musicNotation.Bars[x].LNotes.length;
                        for (int y = 0; y < this.musicNotation.Bars[x].LNotes.length; y++) {
                            // While a hold trail is open, entries beyond the far end are still
                            // read so that its end can be found.
                            if ((!isLong2) && (this.offset - y * unitOffset < 0.0F)) {
                                isEnd = true;
                                break;
                            }
                            if (this.musicNotation.Bars[x].LNotes[y] != 0) {
                                // Projection of this entry, as for bar lines: y and z slide from
                                // (y1, z1) to (y2, z2) as the scroll goes from 0 to 1.
                                float y1 = this.y1 + (this.y2 - this.y1) * this.offset;
                                float yDis2 = (this.y2 - this.y1) * unitOffset;

                                float y2 = y1 - yDis2 * y;

                                float z1 = this.z1 + (this.z2 - this.z1) * this.offset;

                                float zDis2 = (this.z2 - this.z1) * unitOffset;

                                float z2 = z1 - zDis2 * y;

                                // Notes fade in from scale 0.15 and are opaque from 0.3: at scroll
                                // 0.8 (scale ≈ 0.24) alpha is about 0.62.
                                this.scale = (10.0F / z2);
                                float alpha = Math.max(0.0F, Math.min(1.0F, (this.scale - 0.15F) / 0.15F));
                                if (isLong2) {
                                    // The trail begins at the hold end's scroll position, clamped
                                    // to the far end, or at the line if the end has already passed
                                    // the camera.
                                    float startPos;
                                    if (z2 <= 0.0F) {
                                        startPos = 1.0F;
                                    } else {
                                        startPos = Math.max(this.offset - y * unitOffset, 0.0F);
                                    }
                                    // lNoteType 0: a hold not yet hit, drawn at full alpha.
                                    if (lNoteType == 0) {
                                        this.universalDrawColor.A = TransitionAlpha;
                                        DrawBlueLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
                                    } else if (lNoteType == 1) {
                                        // A held hold dims its trail as the brightness offset
                                        // rises and draws a blue note fixed on the line at (91,
                                        // 714) to show the press.
                                        if (this.blueChangeAlpha > 0.0F) {
                                            this.universalDrawColor.A = (TransitionAlpha * (1.0F - this.blueChangeAlpha * 0.5F));
                                            DrawBlueLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);

                                            SimpleNote sn = new SimpleNote();
                                            sn.Type = 0;
                                            sn.Pos.X = 91.0F;
                                            sn.Pos.Y = 714.0F;
                                            sn.Alpha = 1.0F;
                                            sn.Scale = 1.0F;
                                            this.toDrawNotes.push(sn);
                                        } else {
                                            // When the offset is 0 or below, trail alpha is 1 plus
                                            // the offset, so a released hold fades out toward -1.
                                            this.universalDrawColor.A = (TransitionAlpha * (this.blueChangeAlpha * 1.0F + 1.0F));
                                            DrawBlueLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
                                        }
                                    } else if (lNoteType == 2) {
                                        if (this.blueChangeAlpha > 0.0F) {
                                            this.universalDrawColor.A = (TransitionAlpha * (1.0F - this.blueChangeAlpha * 0.5F));
                                            DrawBlueLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
                                        } else {
                                            this.universalDrawColor.A = (TransitionAlpha * (this.blueChangeAlpha * 1.0F + 1.0F));
                                            DrawBlueLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
                                        }
                                    }
                                    isLong2 = false;
                                } else {
                                    // An unhit hold start: the trail ends at its scroll position,
                                    // clamped to 1, or at the line once z ≤ 0 (about scroll
                                    // 1.064).
                                    if (this.musicNotation.Bars[x].LNotes[y] == 5) {
                                        if (z2 <= 0.0F) {
                                            isLong2 = true;
                                            lNoteType = 0;
                                            longHoldTime = 1.0F;
                                        } else {
                                            longHoldTime = Math.min(this.offset - y * unitOffset, 1.0F);
                                            isLong2 = true;
                                            lNoteType = 0;
                                        }
                                    } else if ((this.musicNotation.Bars[x].LNotes[y] / 100 == 1) && (this.musicNotation.Bars[x].LNotes[y] % 10 == 5)) {
                                        // A hit hold (105) records type 1 for its trail.
                                        if (z2 <= 0.0F) {
                                            isLong2 = true;
                                            lNoteType = 1;
                                            longHoldTime = 1.0F;
                                        } else {
                                            longHoldTime = Math.min(this.offset - y * unitOffset, 1.0F);
                                            isLong2 = true;
                                            lNoteType = 1;
                                        }
                                    } else if ((this.musicNotation.Bars[x].LNotes[y] / 100 == 2) && (this.musicNotation.Bars[x].LNotes[y] % 10 == 5)) {
                                        // A released or missed hold (205) records type 2.
                                        if (z2 <= 0.0F) {
                                            isLong2 = true;
                                            lNoteType = 2;
                                            longHoldTime = 1.0F;
                                        } else {
                                            longHoldTime = Math.min(this.offset - y * unitOffset, 1.0F);
                                            isLong2 = true;
                                            lNoteType = 2;
                                        }
                                    }
                                    // Only unjudged taps and hold starts are drawn as notes, and
                                    // only while the scale is between 0 and 2; the end of a hold
                                    // is shown by its trail alone.
                                    if ((this.scale >= 0.0F) && (this.scale < 2.0F) && ((this.musicNotation.Bars[x].LNotes[y] == 1) || (this.musicNotation.Bars[x].LNotes[y] == 5))) {
                                        SimpleNote sn = new SimpleNote();
                                        sn.Type = 0;
                                        // Blue lane x: 240 - 1490/z, which is 91 at the line.
                                        sn.Pos.X = (-1490.0F / z2 + 240.0F);
                                        sn.Pos.Y = (400.0F - y2 / z2);
                                        sn.Alpha = alpha;
                                        sn.Scale = this.scale;
                                        this.toDrawNotes.push(sn);
                                    }
                                }
                            }
                        }
                    }
                    this.offset -= this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                    if (isEnd) {
                        break;
                    }
                } else {
                    this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
                }
            }
            // Middle (green) lane, same walk.
            this.offset = this.offsetBegin + this.offsetV * (float) (this.realMusicPlayingTime + this.userFixTime) + this.offsetOffset;
            isLong2 = false;
            isEnd = false;
            for (int x = 0; x < this.musicNotation.Bars.length; x++) {
                if (this.musicNotation.Bars[x] != null) {
                    if (this.musicNotation.Bars[x].MNotes != null) {
                        float unitOffset = this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate / this.musicNotation.Bars[x].MNotes.length;
                        for (int y = 0; y < this.musicNotation.Bars[x].MNotes.length; y++) {
                            if ((!isLong2) && (this.offset - y * unitOffset < 0.0F)) {
                                isEnd = true;
                                break;
                            }
                            if (this.musicNotation.Bars[x].MNotes[y] != 0) {
                                float y1 = this.y1 + (this.y2 - this.y1) * this.offset;
                                float yDis2 = (this.y2 - this.y1) * unitOffset;

                                float y2 = y1 - yDis2 * y;

                                float z1 = this.z1 + (this.z2 - this.z1) * this.offset;

                                float zDis2 = (this.z2 - this.z1) * unitOffset;

                                float z2 = z1 - zDis2 * y;

                                this.scale = (10.0F / z2);
                                float alpha = Math.max(0.0F, Math.min(1.0F, (this.scale - 0.15F) / 0.15F));
                                if (isLong2) {
                                    float startPos;
                                    if (z2 <= 0.0F) {
                                        startPos = 1.0F;
                                    } else {
                                        startPos = Math.max(this.offset - y * unitOffset, 0.0F);
                                    }
                                    if (lNoteType == 0) {
                                        this.universalDrawColor.A = TransitionAlpha;
                                        DrawGreenLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
                                    } else if (lNoteType == 1) {
                                        if (this.greenChangeAlpha > 0.0F) {
                                            this.universalDrawColor.A = (TransitionAlpha * (1.0F - this.greenChangeAlpha * 0.5F));
                                            DrawGreenLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);

                                            SimpleNote sn = new SimpleNote();
                                            sn.Type = 1;
                                            // The green held note is drawn at greenNotePos itself,
                                            // while blue and red use fixed points.
                                            sn.Pos = this.greenNotePos;
                                            sn.Alpha = 1.0F;
                                            sn.Scale = 1.0F;
                                            this.toDrawNotes.push(sn);
                                        } else {
                                            this.universalDrawColor.A = (TransitionAlpha * (this.greenChangeAlpha * 1.0F + 1.0F));
                                            DrawGreenLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
                                        }
                                    } else if (lNoteType == 2) {
                                        if (this.greenChangeAlpha > 0.0F) {
                                            this.universalDrawColor.A = (TransitionAlpha * (1.0F - this.greenChangeAlpha * 0.5F));
                                            DrawGreenLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
                                        } else {
                                            this.universalDrawColor.A = (TransitionAlpha * (this.greenChangeAlpha * 1.0F + 1.0F));
                                            DrawGreenLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
                                        }
                                    }
                                    isLong2 = false;
                                } else {
                                    if (this.musicNotation.Bars[x].MNotes[y] == 5) {
                                        if (z2 <= 0.0F) {
                                            isLong2 = true;
                                            lNoteType = 0;
                                            longHoldTime = 1.0F;
                                        } else {
                                            longHoldTime = Math.min(this.offset - y * unitOffset, 1.0F);
                                            isLong2 = true;
                                            lNoteType = 0;
                                        }
                                    } else if ((this.musicNotation.Bars[x].MNotes[y] / 100 == 1) && (this.musicNotation.Bars[x].MNotes[y] % 10 == 5)) {
                                        if (z2 <= 0.0F) {
                                            isLong2 = true;
                                            lNoteType = 1;
                                            longHoldTime = 1.0F;
                                        } else {
                                            longHoldTime = Math.min(this.offset - y * unitOffset, 1.0F);
                                            isLong2 = true;
                                            lNoteType = 1;
                                        }
                                    } else if ((this.musicNotation.Bars[x].MNotes[y] / 100 == 2) && (this.musicNotation.Bars[x].MNotes[y] % 10 == 5)) {
                                        if (z2 <= 0.0F) {
                                            isLong2 = true;
                                            lNoteType = 2;
                                            longHoldTime = 1.0F;
                                        } else {
                                            longHoldTime = Math.min(this.offset - y * unitOffset, 1.0F);
                                            isLong2 = true;
                                            lNoteType = 2;
                                        }
                                    }
                                    if ((this.scale >= 0.0F) && (this.scale < 2.0F) && ((this.musicNotation.Bars[x].MNotes[y] == 1) || (this.musicNotation.Bars[x].MNotes[y] == 5))) {
                                        SimpleNote sn = new SimpleNote();
                                        sn.Type = 1;
                                        // Green notes stay on the centre line, x 240.
                                        sn.Pos.X = (0.0F / z2 + 240.0F);
                                        sn.Pos.Y = (400.0F - y2 / z2);
                                        sn.Alpha = alpha;
                                        sn.Scale = this.scale;
                                        this.toDrawNotes.push(sn);
                                    }
                                }
                            }
                        }
                    }
                    this.offset -= this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                    if (isEnd) {
                        break;
                    }
                } else {
                    this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
                }
            }
            // Right (red) lane, same walk.
            this.offset = this.offsetBegin + this.offsetV * (float) (this.realMusicPlayingTime + this.userFixTime) + this.offsetOffset;
            isLong2 = false;
            isEnd = false;
            for (int x = 0; x < this.musicNotation.Bars.length; x++) {
                if (this.musicNotation.Bars[x] != null) {
                    if (this.musicNotation.Bars[x].RNotes != null) {
                        float unitOffset = this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate / this.musicNotation.Bars[x].RNotes.length;
                        for (int y = 0; y < this.musicNotation.Bars[x].RNotes.length; y++) {
                            if ((!isLong2) && (this.offset - y * unitOffset < 0.0F)) {
                                isEnd = true;
                                break;
                            }
                            if (this.musicNotation.Bars[x].RNotes[y] != 0) {
                                float y1 = this.y1 + (this.y2 - this.y1) * this.offset;
                                float yDis2 = (this.y2 - this.y1) * unitOffset;

                                float y2 = y1 - yDis2 * y;

                                float z1 = this.z1 + (this.z2 - this.z1) * this.offset;
                                float zDis2 = (this.z2 - this.z1) * unitOffset;

                                float z2 = z1 - zDis2 * y;

                                this.scale = (10.0F / z2);
                                float alpha = Math.max(0.0F, Math.min(1.0F, (this.scale - 0.15F) / 0.15F));
                                if (isLong2) {
                                    float startPos;
                                    if (z2 <= 0.0F) {
                                        startPos = 1.0F;
                                    } else {
                                        startPos = Math.max(this.offset - y * unitOffset, 0.0F);
                                    }
                                    if (lNoteType == 0) {
                                        this.universalDrawColor.A = TransitionAlpha;
                                        DrawRedLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
                                    } else if (lNoteType == 1) {
                                        if (this.redChangeAlpha > 0.0F) {
                                            this.universalDrawColor.A = (TransitionAlpha * (1.0F - this.redChangeAlpha * 0.5F));
                                            DrawRedLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);

                                            // The red held note sits on the line at (389, 714).
                                            SimpleNote sn = new SimpleNote();
                                            sn.Type = 2;
                                            sn.Pos.X = 389.0F;
                                            sn.Pos.Y = 714.0F;
                                            sn.Alpha = 1.0F;
                                            sn.Scale = 1.0F;
                                            this.toDrawNotes.push(sn);
                                        } else {
                                            this.universalDrawColor.A = (TransitionAlpha * (this.redChangeAlpha * 1.0F + 1.0F));
                                            DrawRedLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
                                        }
                                    } else if (lNoteType == 2) {
                                        if (this.redChangeAlpha > 0.0F) {
                                            this.universalDrawColor.A = (TransitionAlpha * (1.0F - this.redChangeAlpha * 0.5F));
                                            DrawRedLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
                                        } else {
                                            this.universalDrawColor.A = (TransitionAlpha * (this.redChangeAlpha * 1.0F + 1.0F));
                                            DrawRedLong(this.viewport, startPos, longHoldTime, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
                                        }
                                    }
                                    isLong2 = false;
                                } else {
                                    if (this.musicNotation.Bars[x].RNotes[y] == 5) {
                                        if (z2 <= 0.0F) {
                                            isLong2 = true;
                                            lNoteType = 0;
                                            longHoldTime = 1.0F;
                                        } else {
                                            longHoldTime = Math.min(this.offset - y * unitOffset, 1.0F);
                                            isLong2 = true;
                                            lNoteType = 0;
                                        }
                                    } else if ((this.musicNotation.Bars[x].RNotes[y] / 100 == 1) && (this.musicNotation.Bars[x].RNotes[y] % 10 == 5)) {
                                        if (z2 <= 0.0F) {
                                            isLong2 = true;
                                            lNoteType = 1;
                                            longHoldTime = 1.0F;
                                        } else {
                                            longHoldTime = Math.min(this.offset - y * unitOffset, 1.0F);
                                            isLong2 = true;
                                            lNoteType = 1;
                                        }
                                    } else if ((this.musicNotation.Bars[x].RNotes[y] / 100 == 2) && (this.musicNotation.Bars[x].RNotes[y] % 10 == 5)) {
                                        if (z2 <= 0.0F) {
                                            isLong2 = true;
                                            lNoteType = 2;
                                            longHoldTime = 1.0F;
                                        } else {
                                            longHoldTime = Math.min(this.offset - y * unitOffset, 1.0F);
                                            isLong2 = true;
                                            lNoteType = 2;
                                        }
                                    }
                                    if ((this.scale >= 0.0F) && (this.scale < 2.0F) && ((this.musicNotation.Bars[x].RNotes[y] == 1) || (this.musicNotation.Bars[x].RNotes[y] == 5))) {
                                        SimpleNote sn = new SimpleNote();
                                        sn.Type = 2;
                                        // Red lane x: 240 + 1490/z, which is 389 at the line.
                                        sn.Pos.X = (1490.0F / z2 + 240.0F);
                                        sn.Pos.Y = (400.0F - y2 / z2);
                                        sn.Alpha = alpha;
                                        sn.Scale = this.scale;
                                        this.toDrawNotes.push(sn);
                                    }
                                }
                            }
                        }
                    }
                    this.offset -= this.musicNotation.Bars[x].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                    if (isEnd) {
                        break;
                    }
                } else {
                    this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
                }
            }
            // Popping draws the last pushed notes first: red before green before blue, and within
            // a lane the farthest notes first, so nearer notes end up on top.
            while (this.toDrawNotes.size() > 0) {
                SimpleNote sn = this.toDrawNotes.pop();
                if (sn.Type == 0) {
                    // With heat, notes lose up to 15% alpha and gain a flickering ray.
                    if (this.heatTransAlpha > 0.0F) {
                        this.universalDrawColor.A = (TransitionAlpha * (1.0F - this.heatTransAlpha * 0.15F) * sn.Alpha);
                        this.viewport.Draw(this.blueNoteTexture, sn.Pos.X, sn.Pos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.blueNoteCenter.X, this.blueNoteCenter.Y, sn.Scale, ViewPort.SpriteEffects.None);
                        // Ray height grows toward the bottom of the screen: at y 714 the factor is
                        // about 1.89.
                        float s = sn.Pos.Y / 800.0F + 1.0F;
                        if (GameSaveData.EffectsDetail >= 1) {
                            // Ray alpha scales with (1 - heat)·heat, so rays are strongest at heat
                            // 0.5 (factor 0.25) and vanish at 0 and at full heat.
                            this.universalDrawColor.A = (TransitionAlpha * (1.0F - this.heatTransAlpha * 1.0F) * sn.Alpha * this.heatTransAlpha);
                            // The ray scale is re-rolled every frame, which makes it flicker.
                            this.universalDrawScale.X = (sn.Scale * ((float) this.ran.nextDouble() * 0.3F + 0.4F));
                            this.universalDrawScale.Y = (sn.Scale * s * ((float) this.ran.nextDouble() * 0.6F + 0.7F));
                            this.viewport.Draw(this.blueRayTexture, sn.Pos.X, sn.Pos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.blueRayCenter.X, this.blueRayCenter.Y, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);
                        }
                    } else {
                        this.universalDrawColor.A = (TransitionAlpha * sn.Alpha);
                        this.viewport.Draw(this.blueNoteTexture, sn.Pos.X, sn.Pos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.blueNoteCenter.X, this.blueNoteCenter.Y, sn.Scale, ViewPort.SpriteEffects.None);
                    }
                } else if (sn.Type == 1) {
                    if (this.heatTransAlpha > 0.0F) {
                        this.universalDrawColor.A = (TransitionAlpha * (1.0F - this.heatTransAlpha * 0.15F) * sn.Alpha);
                        this.viewport.Draw(this.greenNoteTexture, sn.Pos.X, sn.Pos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.greenNoteCenter.X, this.greenNoteCenter.Y, sn.Scale, ViewPort.SpriteEffects.None);
                        float s = sn.Pos.Y / 800.0F + 1.0F;
                        if (GameSaveData.EffectsDetail >= 1) {
                            this.universalDrawColor.A = (TransitionAlpha * (1.0F - this.heatTransAlpha * 1.0F) * sn.Alpha * this.heatTransAlpha);
                            this.universalDrawScale.X = (sn.Scale * ((float) this.ran.nextDouble() * 0.3F + 0.4F));
                            this.universalDrawScale.Y = (sn.Scale * s * ((float) this.ran.nextDouble() * 0.6F + 0.7F));
                            this.viewport.Draw(this.greenRayTexture, sn.Pos.X, sn.Pos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.greenRayCenter.X, this.greenRayCenter.Y, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);
                        }
                    } else {
                        this.universalDrawColor.A = (TransitionAlpha * sn.Alpha);
                        this.viewport.Draw(this.greenNoteTexture, sn.Pos.X, sn.Pos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.greenNoteCenter.X, this.greenNoteCenter.Y, sn.Scale, ViewPort.SpriteEffects.None);
                    }
                } else if (sn.Type == 2) {
                    if (this.heatTransAlpha > 0.0F) {
                        this.universalDrawColor.A = (TransitionAlpha * (1.0F - this.heatTransAlpha * 0.15F) * sn.Alpha);
                        this.viewport.Draw(this.redNoteTexture, sn.Pos.X, sn.Pos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.redNoteCenter.X, this.redNoteCenter.Y, sn.Scale, ViewPort.SpriteEffects.None);
                        float s = sn.Pos.Y / 800.0F + 1.0F;
                        if (GameSaveData.EffectsDetail >= 1) {
                            this.universalDrawColor.A = (TransitionAlpha * (1.0F - this.heatTransAlpha * 1.0F) * sn.Alpha * this.heatTransAlpha);
                            this.universalDrawScale.X = (sn.Scale * ((float) this.ran.nextDouble() * 0.3F + 0.4F));
                            this.universalDrawScale.Y = (sn.Scale * s * ((float) this.ran.nextDouble() * 0.6F + 0.7F));
                            this.viewport.Draw(this.redRayTexture, sn.Pos.X, sn.Pos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.redRayCenter.X, this.redRayCenter.Y, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);
                        }
                    } else {
                        this.universalDrawColor.A = (TransitionAlpha * sn.Alpha);
                        this.viewport.Draw(this.redNoteTexture, sn.Pos.X, sn.Pos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.redNoteCenter.X, this.redNoteCenter.Y, sn.Scale, ViewPort.SpriteEffects.None);
                    }
                }
            }
        }
        // The blow texture shows on each lane being touched this frame.
        if (GameSaveData.EffectsDetail >= 0) {
            this.universalDrawColor.A = TransitionAlpha;
            if (this.lTouching) {
                this.viewport.Draw(this.blueBlowTexture, this.blueNotePos.X, this.blueNotePos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.blueBlowCenter.X, this.blueBlowCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
            }
            if (this.mTouching) {
                this.viewport.Draw(this.greenBlowTexture, this.greenNotePos.X, this.greenNotePos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.greenBlowCenter.X, this.greenBlowCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
            }
            if (this.rTouching) {
                this.viewport.Draw(this.redBlowTexture, this.redNotePos.X, this.redNotePos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.redBlowCenter.X, this.redBlowCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
            }
        }
        // Sparkles are drawn 20% dimmer at 100 combo or more.
        float mu = this.comboCount >= this.heatLV3Count ? 0.8F : 1.0F;
        if (GameSaveData.EffectsDetail >= 1) {
            for (int i = 0; i < this.particles.size(); i++) {
                BillboardParticle p = this.particles.get(i);
                // Sparkles fade as LifeTime runs down; with the 1.5 s bursts, alpha can start
                // above 1 and clip.
                this.universalDrawColor.A = (TransitionAlpha * p.OriginalBrightness * mu * (float) p.LifeTime);
                // Type % 10 is the lane colour and Type / 10 the variant index.
                if (p.Type % 10 == 0) {
                    this.viewport.Draw(this.blueParticleTexture[(p.Type / 10)], p.Pos.X, p.Pos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, p.Rotation, this.blueParticleCenter[(p.Type / 10)].X, this.blueParticleCenter[(p.Type / 10)].Y, p.Scale, ViewPort.SpriteEffects.None);
                }
                if (p.Type % 10 == 1) {
                    this.viewport.Draw(this.greenParticleTexture[(p.Type / 10)], p.Pos.X, p.Pos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, p.Rotation, this.greenParticleCenter[(p.Type / 10)].X, this.greenParticleCenter[(p.Type / 10)].Y, p.Scale, ViewPort.SpriteEffects.None);
                }
                if (p.Type % 10 == 2) {
                    this.viewport.Draw(this.redParticleTexture[(p.Type / 10)], p.Pos.X, p.Pos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, p.Rotation, this.redParticleCenter[(p.Type / 10)].X, this.redParticleCenter[(p.Type / 10)].Y, p.Scale, ViewPort.SpriteEffects.None);
                }
            }
        }

        // One popup texture at a time, chosen by the ItemType that Judge set last.
        if (this.popupResult.State != PopupObject.ActState.NotActive) {
            if (this.popupResult.ItemType == 0) {
                this.universalDrawColor.A = (TransitionAlpha * this.popupResult.Alpha);
                this.viewport.Draw(this.txtPerfectTexture, this.popupPos.X, this.popupPos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.txtPerfectCenter.X, this.txtPerfectCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            } else if (this.popupResult.ItemType == 1) {
                this.universalDrawColor.A = (TransitionAlpha * this.popupResult.Alpha);
                this.viewport.Draw(this.txtGreatTexture, this.popupPos.X, this.popupPos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.txtGreatCenter.X, this.txtGreatCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            } else if (this.popupResult.ItemType == 2) {
                this.universalDrawColor.A = (TransitionAlpha * this.popupResult.Alpha);
                this.viewport.Draw(this.txtGoodTexture, this.popupPos.X, this.popupPos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.txtGoodCenter.X, this.txtGoodCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            } else if (this.popupResult.ItemType == 3) {
                this.universalDrawColor.A = (TransitionAlpha * this.popupResult.Alpha);
                this.viewport.Draw(this.txtBadTexture, this.popupPos.X, this.popupPos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.txtBadCenter.X, this.txtBadCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            } else if (this.popupResult.ItemType == 4) {
                this.universalDrawColor.A = (TransitionAlpha * this.popupResult.Alpha);
                this.viewport.Draw(this.txtMissTexture, this.popupPos.X, this.popupPos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.txtMissCenter.X, this.txtMissCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            }
        }

        // The combo number shares the popup's scale, capped at 1, so it pops with each judgement.
        this.scale = Math.min(this.popupResult.Scale, 1.0F);
        // The combo shows from 2 hits upward, centred by half its measured width.
        if (this.comboCount > 1) {
            this.universalDrawPos.X = (this.viewport.Width / 2.0F + 6.0F);
            this.universalDrawPos.Y = 200.0F;
            this.universalDrawColor.A = TransitionAlpha;
            this.universalDrawCenter.X = (this.numObject.MeasureLength(this.comboCount) / 2.0F);
            this.universalDrawCenter.Y = 64.0F;
            this.numObject.Draw(this.comboCount, this.viewport, this.universalDrawPos.X, this.universalDrawPos.Y, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, this.universalDrawCenter.X, this.universalDrawCenter.Y, this.scale * 1.25F);

            this.universalDrawPos.X = (this.viewport.Width / 2.0F);
            this.universalDrawPos.Y = 185.0F;
            this.universalDrawCenter.X = (this.txtComboTexture.getRegionWidth() / 2);
            this.universalDrawCenter.Y = 0.0F;
            this.viewport.Draw(this.txtComboTexture, this.universalDrawPos.X, this.universalDrawPos.Y, null, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, this.universalDrawCenter.X, this.universalDrawCenter.Y, this.scale * 1.25F, ViewPort.SpriteEffects.None);
        }
        // Low-hp warning: the progress texture stretched over the top bar in a dark tint, at up to
        // half alpha.
        this.universalDrawColor.A = (TransitionAlpha * 0.5F * this.deadTransAlpha);
        this.universalDrawScale.X = (this.viewport.Width / 3.0F * 1.0F);
        this.universalDrawScale.Y = ((this.bannerTexture.getRegionHeight() - 16) / 4.0F);
        this.viewport.Draw(this.progressTexture, 0.0F, 0.0F, null, 0.1608F, 0.0F, 0.1216F, this.universalDrawColor.A, 0.0F, 0.0F, 0.0F, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);

        this.universalDrawColor.A = TransitionAlpha;
        this.viewport.Draw(this.bannerTexture, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);

        // Song progress from 0 to 1; the percent below is clamped to 0..100.
        float progress = (float) (this.realMusicPlayingTime / this.musicNotation.MusicInfo.Time);
        this.universalDrawScale.X = (this.viewport.Width / 3.0F * progress);
        this.universalDrawScale.Y = ((this.bannerTexture.getRegionHeight() - 16) / 4.0F);
        this.universalDrawColor.A = (TransitionAlpha * (0.8F - this.heatTransAlpha * 0.2F));


        this.viewport.Draw(this.progressTexture, 0.0F, 0.0F, null, 0.6863F, 0.5059F, 0.1529F, 0.35F, 0.0F, 0.0F, 0.0F, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);

        this.universalDrawPos.X = 10.0F;
        this.universalDrawPos.Y = 30.0F;
        this.universalDrawColor.A = TransitionAlpha;
        // With no judgements the hit rate shows 100.
        if (this.perfectCount + this.greatCount + this.goodCount + this.badCount + this.missCount == 0) {
            this.hitRate = 1.0F;
        } else {
            // Weights 1, 0.9, 0.7, 0.5 and 0 for perfect, great, good, bad and miss: 6 perfect, 2
            // great, 1 good and 1 miss give (6 + 1.8 + 0.7)/10 = 85%.
            this.hitRate = ((this.perfectCount + this.greatCount * 0.9F + this.goodCount * 0.7F + this.badCount * 0.5F) / (this.perfectCount + this.greatCount + this.goodCount + this.badCount + this.missCount));
        }
        this.hitRate *= 100.0F;

        this.universalDrawPos.X = 0.0F;
        this.universalDrawPos.Y = (this.bannerTexture.getRegionHeight() - 16);
        // A full hp bar turns to the cycling hue.
        if (this.hp >= 999.999F) {
            this.universalDrawColor.FromHSV2(this.hsvNoH, 1.0F, 1.0F);
            this.universalDrawScale.X = (this.viewport.Width / 3.0F);
            this.universalDrawScale.Y = 1.0F;
        } else {
            // Bar colour by hp: grey from 750, light blue from 500, green from 300, orange from
            // 150, red below.
            if (this.hp >= this.HPLV4Count) {
                this.universalDrawColor.R = this.universalDrawColor.G = this.universalDrawColor.B = TransitionAlpha * 0.9F;
            } else if (this.hp >= this.HPLV3Count) {
                this.universalDrawColor.G = 0.5F;
                this.universalDrawColor.R = 0.5F;
                this.universalDrawColor.B = 1.0F;
            } else if (this.hp >= this.HPLV2Count) {
                this.universalDrawColor.G = 1.0F;
                this.universalDrawColor.B = 0.0F;
                this.universalDrawColor.R = 0.0F;
            } else if (this.hp >= this.HPLV1Count) {
                this.universalDrawColor.R = 1.0F;
                this.universalDrawColor.G = 0.8F;
                this.universalDrawColor.B = 0.2F;
            } else {
                this.universalDrawColor.R = 1.0F;
                this.universalDrawColor.B = 0.0F;
                this.universalDrawColor.G = 0.0F;
            }
            // Bar width is a third of the viewport times hp/1000, so 400 hp fills 40% of it.
            this.universalDrawScale.X = this.viewport.Width / 3.0F * (this.hp / 1000.0F);
            this.universalDrawScale.Y = 1.0F;
        }

        this.universalDrawPos.X = 0.0F;
        this.universalDrawPos.Y = (this.bannerTexture.getRegionHeight() - 16);
        this.viewport.Draw(this.progressTexture, this.universalDrawPos.X, this.universalDrawPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, 0.0F, 0.0F, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);

        this.universalDrawPos.X = 5.0F;
        this.universalDrawPos.Y = this.bannerTexture.getRegionHeight();
        this.universalDrawColor.A = TransitionAlpha;
        this.viewport.Draw(this.pauseButtonTexture, this.universalDrawPos.X, this.universalDrawPos.Y, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A);
        // Shown score is ten times the internal score plus the points of holds still held.
        int totalScore = (this.score + this.blueExtraHoldScore + this.greenExtraHoldScore + this.redExtraHoldScore) * 10;
        // The score is measured with numObject's layout, which is the same as scoreObject's.
        this.scoreLenth = this.numObject.MeasureLength(totalScore);
        this.scoreLenth /= 1.8F;

        this.universalDrawColor.A = TransitionAlpha;
        // Longer scores start further left, so the number grows leftwards from about x 450.
        this.scoreObject.Draw(totalScore, this.viewport, 450.0F - this.scoreLenth, 10.0F, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, 0.0F, 0.7F);
        int percent = (int) Math.floor(progress * 100.0D);
        if (percent > 100) {
            percent = 100;
        }
        if (percent < 0) {
            percent = 0;
        }
        // The percent is placed by a third of its measured width, so wider values move left.
        float percentLength = this.progressObject.MeasureLength(percent) / 3.0F;
        this.progressObject.Draw(percent, this.viewport, 195.0F - percentLength, 21.0F, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A, 0.0F, 0.0F, 0.4F);

        if (this.tipShow) {
            this.viewport.Draw(this.tipTexture, 20.0F, 520.0F, 1.0F, 1.0F, 1.0F, this.universalDrawColor.A * 0.7F);
        }

        // The label texture exists only after render has rebuilt it.
        if ((this.timeSprite != null) && (this.timeSprite.textRegion != null)) {
            this.viewport.Draw(this.timeSprite.textRegion, 5.0F, 20.0F, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        this.viewport.End();
    }

    /**
     * Draws a blue hold trail as a row of point sprites from scroll startPos to endPos, one every
     * 0.002 units, so a span of 0.2 gives about 100 points. The texture is bound once, and each
     * point is projected like a note, at 240 - 1420/z (x 98 at the line).
     */
    public void DrawBlueLong(ViewPort vp, float startPos, float endPos, float r, float g, float b, float a) {
        // Spans shorter than one step draw nothing.
        if (Math.abs(startPos - endPos) < this.longStepLv[2]) {
            return;
        }
        vp.BindTexture(this.blueLongPointTexture, null, ViewPort.SpriteEffects.None);
        // At effects level 0 the first point is skipped.
        if (GameSaveData.EffectsDetail < 1) {
            startPos += this.longStepLv[2];
        }
        for (float x = startPos; x <= endPos; x += this.longStepLv[2]) {
            float y = this.y1 + (this.y2 - this.y1) * x;
            float z = this.z1 + (this.z2 - this.z1) * x;

            this.universalDrawPos.X = (-1420.0F / z + 240.0F);
            this.universalDrawPos.Y = (400.0F - y / z);

            this.scale = (10.0F / z);
            // Far points fade by level: opaque from scale 0.7 at level 0, 0.5 at level 1 and 0.42
            // at level 2. Any other level gives alpha 0.
            float alpha = Math.max(0.0F, Math.min(1.0F, GameSaveData.EffectsDetail == 0 ? (this.scale - 0.5F) / 0.2F : GameSaveData.EffectsDetail == 1 ? (this.scale - 0.3F) / 0.2F : GameSaveData.EffectsDetail == 2 ? (this.scale - 0.17F) / 0.25F : 0.0F));
            // Below level 2, points under 0.2 alpha are skipped.
            if ((GameSaveData.EffectsDetail >= 2) || (!(alpha < 0.2F))) {
                // Colour is multiplied by alpha too, so faint points darken as well as fade.
                this.longColor.A = (a * alpha);
                this.longColor.R = (r * alpha);
                this.longColor.G = (g * alpha);
                this.longColor.B = (alpha * b);
                vp.Draw(this.universalDrawPos.X, this.universalDrawPos.Y, this.longColor.R, this.longColor.G, this.longColor.B, this.longColor.A, 0.0F, this.blueLongPointCenter.X, this.blueLongPointCenter.Y, this.scale);
            }
        }
    }

    /**
     * Green hold trail, drawn the same way on the centre line, x 240.
     */
    public void DrawGreenLong(ViewPort vp, float startPos, float endPos, float r, float g, float b, float a) {
        if (Math.abs(startPos - endPos) < this.longStepLv[2]) {
            return;
        }
        vp.BindTexture(this.greenLongPointTexture, null, ViewPort.SpriteEffects.None);
        if (GameSaveData.EffectsDetail < 1) {
            startPos += this.longStepLv[2];
        }
        for (float x = startPos; x <= endPos; x += this.longStepLv[2]) {
            float y = this.y1 + (this.y2 - this.y1) * x;
            float z = this.z1 + (this.z2 - this.z1) * x;

            this.universalDrawPos.X = (0.0F / z + 240.0F);
            this.universalDrawPos.Y = (400.0F - y / z);

            this.scale = (10.0F / z);
            float alpha = Math.max(0.0F, Math.min(1.0F, GameSaveData.EffectsDetail == 0 ? (this.scale - 0.5F) / 0.2F : GameSaveData.EffectsDetail == 1 ? (this.scale - 0.3F) / 0.2F : GameSaveData.EffectsDetail == 2 ? (this.scale - 0.17F) / 0.25F : 0.0F));
            if ((GameSaveData.EffectsDetail >= 2) || (!(alpha < 0.2F))) {
                this.longColor.A = (a * alpha);
                this.longColor.R = (r * alpha);
                this.longColor.G = (g * alpha);
                this.longColor.B = (alpha * b);
                vp.Draw(this.universalDrawPos.X, this.universalDrawPos.Y, this.longColor.R, this.longColor.G, this.longColor.B, this.longColor.A, 0.0F, this.greenLongPointCenter.X, this.greenLongPointCenter.Y, this.scale);
            }
        }
    }

    /**
     * Red hold trail, drawn the same way at 240 + 1400/z (x 380 at the line).
     */
    public void DrawRedLong(ViewPort vp, float startPos, float endPos, float r, float g, float b, float a) {
        if (Math.abs(startPos - endPos) < this.longStepLv[2]) {
            return;
        }
        vp.BindTexture(this.redLongPointTexture, null, ViewPort.SpriteEffects.None);
        if (GameSaveData.EffectsDetail < 1) {
            startPos += this.longStepLv[2];
        }
        for (float x = startPos; x <= endPos; x += this.longStepLv[2]) {
            float y = this.y1 + (this.y2 - this.y1) * x;
            float z = this.z1 + (this.z2 - this.z1) * x;

            this.universalDrawPos.X = (1400.0F / z + 240.0F);
            this.universalDrawPos.Y = (400.0F - y / z);

            this.scale = (10.0F / z);
            // At level 0 the red trail fades in from scale 0.4 to 0.6, a little earlier than blue
            // and green.
            float alpha = Math.max(0.0F, Math.min(1.0F, GameSaveData.EffectsDetail == 0 ? (this.scale - 0.4F) / 0.2F : GameSaveData.EffectsDetail == 1 ? (this.scale - 0.3F) / 0.2F : GameSaveData.EffectsDetail == 2 ? (this.scale - 0.17F) / 0.25F : 0.0F));
            if ((GameSaveData.EffectsDetail >= 2) || (!(alpha < 0.2F))) {
                this.longColor.A = (a * alpha);
                this.longColor.R = (r * alpha);
                this.longColor.G = (g * alpha);
                this.longColor.B = (alpha * b);
                vp.Draw(this.universalDrawPos.X, this.universalDrawPos.Y, this.longColor.R, this.longColor.G, this.longColor.B, this.longColor.A, 0.0F, this.redLongPointCenter.X, this.redLongPointCenter.Y, this.scale);
            }
        }
    }

    /**
     * Zeroes the counts, combo, score and held-hold points and sets hp back to 400.
     */
    public void SetScore() {
        this.hp = 400.0F;
        this.perfectCount = 0;
        this.greatCount = 0;
        this.goodCount = 0;
        this.badCount = 0;
        this.missCount = 0;
        this.comboCount = 0;
        this.maxComboCount = 0;
        this.tempComboTime = 0.0D;
        this.score = 0;
        this.blueExtraHoldScore = 0;
        this.greenExtraHoldScore = 0;
        this.redExtraHoldScore = 0;
    }

    /**
     * Resets the round: clears effects, places the lanes, re-parses the chart, rewinds the song,
     * resets score, timing and thresholds, and returns the state machine to JustBegin. It runs
     * from the constructor and again when the app is paused before play has started.
     */
    public void RestartGame() {
        this.fps = 0.0F;
        this.effectCount = 0;
        this.particles.clear();
        this.dotParticles.clear();
        this.ryuuseiParticles.clear();
        this.rings.clear();
        this.toDrawNotes.clear();
        // Lane bases from the viewport width; note positions are 604 px lower, at y 714, which is
        // where the projection puts scroll 1. Blue is at W/2 - 145, green at W/2 - 1 and red at
        // W/2 + 144.
        this.blueStripPos = new Vector2(this.viewport.Width / 2.0F - 245.0F, 110.0F);
        this.greenStripPos = new Vector2(this.viewport.Width / 2.0F - 96.0F, 110.0F);
        this.redStripPos = new Vector2(this.viewport.Width / 2.0F, 110.0F);
        this.blueNotePos = new Vector2(this.blueStripPos.X + 100.0F, this.blueStripPos.Y + 604.0F);
        this.greenNotePos = new Vector2(this.greenStripPos.X + 95.0F, this.greenStripPos.Y + 604.0F);
        this.redNotePos = new Vector2(this.redStripPos.X + 144.0F, this.redStripPos.Y + 604.0F);
        // A new popup and random source each round.
        this.popupResult = new PopupObject();
        this.popupPos = new Vector2(this.viewport.Width / 2.0F, 300.0F);
        this.ran = new Random();
        this.quit = false;
        this.isTouching = false;
        // The next UpdateLogic starts the lead-in again.
        this.gameState = GameState.JustBegin;
        this.enableInput = true;
        this.firstRun = true;
        this.tapBlueGlowTemperature = 0.0F;
        this.tapGreenGlowTemperature = 0.0F;
        this.tapRedGlowTemperature = 0.0F;
        this.musicRefixTime = 2.0D;
        SetScore();
        this.heatLV1Count = 10;
        this.heatLV2Count = 50;
        this.heatLV3Count = 100;
        this.heatLV4Count = 200;
        this.heatTransAlpha = 0.0F;
        this.HPLV1Count = 150;
        this.HPLV2Count = 300;
        this.HPLV3Count = 500;
        this.HPLV4Count = 750;
        this.deadTransAlpha = 0.0F;
        this.ryuuseiProbability = 0.0F;
        this.lTouching = false;
        this.mTouching = false;
        this.rTouching = false;
        this.pauseTouching = false;
        this.lTouching_old = false;
        this.mTouching_old = false;
        this.rTouching_old = false;
        this.pauseTouching_old = false;
        this.lPush = false;
        this.mPush = false;
        this.rPush = false;
        // The chart is parsed again, because Judge changed the note codes of the last round.
        this.musicNotation = new MusicalNotation();
        MusicNotationProcessor.Process(this.musicNotation, this.mhnPath);
        // A missing player fails the round; otherwise the song is rewound and left waiting for
        // PlayGame.
        if (this.mMediaPlayer == null) {
            this.fail = true;
        } else {
            try {
                this.mMediaPlayer.seekTo(0);
            } catch (Exception e) {
                Log.e("MH", "Restart seekTo(0 error: " + e.toString());
            }
        }
        // The music clock stays still until PlayGame.
        this.musicPause = true;
        this.gamePause = false;
        this.allowPause = false;
        this.enableMediaPlayer = true;

        this.beatsPerBar = 4;
        // Timing uses the chart's MinBPM as the single tempo.
        this.bpm = this.musicNotation.MusicInfo.MinBPM;
        this.speedRate = 1.0F;
        // At 120 bpm: beatsOnLine = 36, offsetV = (1/36)·2 ≈ 0.0556 per second, and offsetBegin =
        // 1 - 5/36 ≈ 0.861.
        this.beatsOnLine = (72.0F / this.bpm * 60.0F);
        this.offsetV = (1.0F / this.beatsOnLine * this.bpm / 60.0F * this.speedRate);
        this.offsetBegin = (1.0F - 1.0F / this.beatsOnLine * 5.0F);
        this.offset = this.offsetBegin;

        // Windows in scroll units around 1.0. Time = units / offsetV, so at 120 bpm perfect is
        // ±0.09 s, and the miss point is 0.36 s late; at 180 bpm offsetV is 0.125 and perfect
        // narrows to ±0.04 s.
        this.badPos = 0.97F;
        this.goodPos = 0.98F;
        this.greatPos = 0.988F;
        this.perfectPos = 0.995F;
        this.perfectEndPos = 1.005F;
        this.greatEndPos = 1.01F;
        this.goodEndPos = 1.015F;
        this.badEndPos = 1.02F;

        this.screenBeginTime = 0.0D;
        // A 0.2 s unpaused wait before the lead-in starts.
        this.gameBeginTime = 0.2D;
        // For a chart offset of 0.5 s, the song starts 0.9 s into the lead-in.
        this.musicOffsetTime = (this.musicNotation.MusicInfo.MusicOffsetTime + 0.4D);

        this.musicTotalTime = (this.musicNotation.MusicInfo.Time);
        this.hsvNoH = 0.0F;
        // One full hue turn per two beats.
        this.hsvNoHV = (360.0F / (60.0F / this.bpm * 2.0F));
        this.pauseBreak = false;
        // Notes stay hidden for 0.5 s.
        this.noShow = true;
        this.noShowTime = 0.5F;

        this.hp = 400.0F;
        this.perfectParamFirst = (this.perfectParam = 0.0F);
        this.greatParamFirst = (this.greatParam = 0.0F);
        this.goodParamFirst = (this.goodParam = 0.0F);
        this.badParamFirst = (this.badParam = 0.0F);
        this.missParamFirst = (this.missParam = 0.0F);
        this.musicParam = 0.0F;
    }

    /**
     * The back key behaves like the pause button and does nothing before the song has started.
     */
    @Override
    public void OnBack() {
        PauseGame();
    }

    /**
     * Starts or resumes the song and enables pausing and input. The player is started only while
     * its position is at least 0.01 s before the end, so a finished song is not restarted.
     */
    public void PlayGame() {
        this.musicPause = false;
        this.gamePause = false;
        this.allowPause = true;
        this.enableInput = true;
        if (this.enableMediaPlayer) {
            // Calls the player directly, so it expects a non-null player whenever
            // enableMediaPlayer is set.
            if (this.mMediaPlayer.getCurrentPosition() / 1000.0F <= this.musicTotalTime - 0.009999999776482582D) {
                this.mMediaPlayer.start();
                this.mMediaPlayer.setVolume(GameSaveData.MusicVolume, GameSaveData.MusicVolume);
            }
        }
    }

    /**
     * Pauses the song and switches to a new PauseScreen. If pausing the player throws, the session
     * goes to the score screen instead.
     */
    public void PauseGame() {
        if (!(this.allowPause)) {
            return;
        }
        try {
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.pause();
            }
        } catch (Exception e) {
            Log.d("MH", "InGame PauseGame error: " + e.toString());
            ChangeToScoreScreen(false);
            return;
        }
        // Pausing is blocked until PlayGame runs again, and pauseBreak makes the next Judge
        // release any held holds.
        this.allowPause = false;
        this.pauseBreak = true;
        this.musicPause = true;
        this.gamePause = true;
        this.enableInput = false;
        GameGlobal.gameScreen = GameGlobal.GameScreens.PauseScreen;
        GameStaticContent.soundPool.play(GameStaticContent.clickSoundID, GameSaveData.SoundVolume, GameSaveData.SoundVolume, 0, 0, 1.0F);
        // Plays the click sound first, then shows the pause screen.
        this.game.setScreen(new PauseScreen(this.game));
    }

    /**
     * Used when the app pauses before the song has started: the whole round is restarted from
     * JustBegin.
     */
    public void ForcePauseGame() {
        RestartGame();
    }

    /**
     * Leaves the session for music selection: resumes the menu music, puts back the player's
     * effects level, exits this screen, and frees the player and viewport.
     */
    public void BackToSelectScreen() {
        if (GameGlobal.mainMediaPlayer != null) {
            GameGlobal.mainMediaPlayer.start();
        }
        this.quit = true;
        this.allowPause = false;

        // Undoes any change made by the frame-rate check.
        GameSaveData.EffectsDetail = this.oriEffectsDetail;
        ExitScreen();
        GameGlobal.gameScreen = GameGlobal.GameScreens.SelectMusicScreen;
        GameGlobal.selectMusicScreen.EnableInput();
        GameGlobal.game.setScreen(GameGlobal.selectMusicScreen);
        try {
            // dispose releases the song player, label and viewport; the global reference is
            // cleared only if that works.
            dispose();
            GameGlobal.inGameScreen = null;
        } catch (Exception e) {
            Log.d("MH", "InGame dispose error." + e.toString());
        }
    }

    /**
     * Leaves for the score screen with the final score, combo, hit rate, counts and hp. isGameEnd
     * is true when the song finished and false after a failure, a missing player or a pause error.
     */
    public void ChangeToScoreScreen(boolean isGameEnd) {
        this.quit = true;
        this.changeToScore = true;
        this.gameState = GameState.Exiting;
        // Undoes any change made by the frame-rate check.
        GameSaveData.EffectsDetail = this.oriEffectsDetail;
        ExitScreen();
        GameGlobal.gameScreen = GameGlobal.GameScreens.ScoreScreen;
        Platform.getHandler(null).sendEmptyMessage(9);
        // The score passed on matches the shown score: ten times the score plus any points of
        // holds still held.
        GameGlobal.game.setScreen(new ScoreScreen(this.game, (this.score + this.blueExtraHoldScore + this.greenExtraHoldScore + this.redExtraHoldScore) * 10, this.maxComboCount, this.hitRate, this.musicPath, this.mhnPath, this.perfectCount, this.greatCount, this.goodCount, this.badCount, this.missCount, this.hp, isGameEnd));
        try {
            // gameActive is cleared before dispose, so render skips Draw for this frame.
            this.gameActive = false;
            dispose();
        } catch (Exception e) {
            Log.d("MH", "InGame dispose error." + e.toString());
        }
    }

    /**
     * Starts the clock on the first call, then advances it on every later call.
     */
    public void UpdateTime() {
        if (this.firstRunTime) {
            this.gameTime.InitStart();
            this.firstRunTime = false;
        } else {
            this.gameTime.UpdateTime();
        }
    }

    /**
     * Per-frame entry: rebuilds the label if asked, advances the clock, runs logic, then draws.
     * Draw errors are logged, so one bad frame does not end the session.
     */
    @Override
    public void render(float delta) {
        if (!(this.gameActive)) {
            return;
        }
        // Rebuilds the "Progress" label texture when LoadContent, show or resume ask for it,
        // disposing the old one first.
        if (this.reGenLabel) {
            if (this.timeSprite != null) {
                this.timeSprite.Dispose();
                this.timeSprite = null;
            }
            this.timeSprite = new StringSprite();
            this.timeSprite.SetPaint(this.mLabelPaint);
            this.timeSprite.setText("Progress           %");
            this.timeSprite.SetTexture(256, 32, 20);
            this.reGenLabel = false;
        }
        UpdateTime();
        UpdateLogic();
        // UpdateLogic may have left for another screen and disposed this one, which also clears
        // gameActive; drawing then stops.
        if (!(this.gameActive)) {
            return;
        }
        try {
            Draw();
        } catch (Exception e) {
            Log.d("MH", "InGame Draw Error: " + e.toString());
        }
    }

    /**
     * Size changes are not handled; the camera keeps its fixed 480x800 view.
     */
    @Override
    public void resize(int width, int height) {
    }

    /**
     * On show, the spotlight is reset, the label is rebuilt and any menu music playing is paused.
     */
    @Override
    public void show() {
        if (this.whiteSpotLight != null) {
            this.whiteSpotLight.ResetLight(true);
        }
        this.reGenLabel = true;
        if ((GameGlobal.mainMediaPlayer != null) && (GameGlobal.mainMediaPlayer.isPlaying())) {
            GameGlobal.mainMediaPlayer.pause();
        }
    }

    /**
     * Pauses the song if it is playing; a player error is logged.
     */
    @Override
    public void hide() {
        try {
            if ((this.mMediaPlayer != null) && (this.mMediaPlayer.isPlaying())) {
                this.mMediaPlayer.pause();
            }
        } catch (Exception e) {
            Log.e("MH", "InGame hide error: " + e.toString());
        }
    }

    /**
     * App pause: during play it opens the pause screen; before play, unless the session is
     * quitting, it restarts the round.
     */
    @Override
    public void pause() {
        if (this.allowPause) {
            PauseGame();
        } else if (!(this.quit)) {
            ForcePauseGame();
        }
    }

    /**
     * On resume the spotlight is reset and the label is rebuilt.
     */
    @Override
    public void resume() {
        if (this.whiteSpotLight != null) {
            this.whiteSpotLight.ResetLight(true);
        }
        this.reGenLabel = true;
    }

    /**
     * Stops rendering and releases the song player, label texture and viewport, setting each to
     * null so a second call does nothing.
     */
    @Override
    public void dispose() {
        try {
            Log.d("MH", "InGame released.");
            this.gameActive = false;
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.release();
                this.mMediaPlayer = null;
            }
            if (this.timeSprite != null) {
                this.timeSprite.Dispose();
                this.timeSprite = null;
                this.mLabelPaint = null;
            }
            if (this.viewport != null) {
                this.viewport.dispose();
                this.viewport = null;
            }
        } catch (Exception e) {

            Log.e("MH", "InGame dispose error: " + e.toString());
        }
    }
}
