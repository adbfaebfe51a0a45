package com.qualatia.musichero.screens;

import android.graphics.Paint;
import android.graphics.Typeface;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.graphics.Rect;
import com.qualatia.musichero.graphics.StringSprite;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.graphics.ViewPort;
import com.qualatia.musichero.objects.GameStaticContent;
import com.qualatia.musichero.objects.NumberObject;
import com.qualatia.musichero.objects.RotateSpotLight;

import java.text.DecimalFormat;

public class AdjustScreen extends GameScreen
	implements Screen
{
	// adjust audio and display
	RotateSpotLight whiteSpotLight;
	Vector2 whiteLightPos;
	float 	whiteLightR;
	
	// time strip
	Vector2		timeMaxPos;
	Vector2		timeMinPos;
	Vector2		timeButtonMaxPos;
	Vector2		timeButtonMinPos;
	Vector2		plusCenter;
	Vector2		minusCenter;
	
	// time bitmap font
	BitmapFont timeFont;
	DecimalFormat timeDF;
	
	// screen components
	TextureRegion backgroundTransTexture;
	TextureRegion timeStripTexture;
	TextureRegion timeButtonTexture;
	TextureRegion plusTexture;
	TextureRegion minusTexture;
	TextureRegion txtComboTexture;
	TextureRegion blackholeBackgroundTexture;
	
	// gameplay components
	// background objects
	TextureRegion fullStripTexture;
	TextureRegion fullStripGlowTexture;
	TextureRegion bluePieceTexture;
	TextureRegion greenPieceTexture;
	TextureRegion redPieceTexture;
	TextureRegion hoshiTexture;
	TextureRegion dotTexture;
	TextureRegion barLineTexture;
	TextureRegion[] 	blueParticleTexture;
	TextureRegion[] 	greenParticleTexture;
	TextureRegion[] 	redParticleTexture;
	// notes & rays & long & blows
	TextureRegion blueNoteTexture;
	TextureRegion greenNoteTexture;
	TextureRegion redNoteTexture;
	TextureRegion blueRayTexture;
	TextureRegion greenRayTexture;
	TextureRegion redRayTexture;
	TextureRegion blueLongPointTexture;
	TextureRegion greenLongPointTexture;
	TextureRegion redLongPointTexture;
	TextureRegion blueBlowTexture;
	TextureRegion greenBlowTexture;
	TextureRegion redBlowTexture;
	TextureRegion blueRingTexture;
	TextureRegion greenRingTexture;
	TextureRegion redRingTexture;
	// glows
	TextureRegion tapBlueGlowTexture;
	TextureRegion tapGreenGlowTexture;
	TextureRegion tapRedGlowTexture;
	// score
	TextureRegion txtPerfectTexture;
	TextureRegion txtGreatTexture;
	TextureRegion txtGoodTexture;
	TextureRegion txtBadTexture;
	TextureRegion txtMissTexture;
	// display stuffs
	TextureRegion whiteLightTexture;
	
	
	// positions, centers
	Vector2 	barLineCenter;
	Vector2		blueNoteCenter;
	Vector2		greenNoteCenter;
	Vector2		redNoteCenter;
	Vector2		blueRayCenter;
	Vector2		greenRayCenter;
	Vector2		redRayCenter;
	Vector2		blueLongPointCenter;
	Vector2 	greenLongPointCenter;
	Vector2 	redLongPointCenter;
	Vector2		blueBlowCenter;
	Vector2		greenBlowCenter;
	Vector2		redBlowCenter;
	Vector2		tapBlueGlowCenter;
	Vector2		tapGreenGlowCenter;
	Vector2		tapRedGlowCenter;
	Vector2 	blueRingCenter;
	Vector2 	greenRingCenter;
	Vector2 	redRingCenter;
	Vector2[] 	blueParticleCenter;
	Vector2[] 	greenParticleCenter;
	Vector2[] 	redParticleCenter;

	Vector2 	whiteLightCenter;
	Vector2 	txtPerfectCenter;
	Vector2 	txtGreatCenter;
	Vector2 	txtGoodCenter;
	Vector2 	txtBadCenter;
	Vector2 	txtMissCenter;

	//time strip
	Vector2		timeStripPos;
	Vector2		timeStripCenter;
	float		timeStripAngle;
	
	// rect
	Rect lRect;
	Rect mRect;
	Rect rRect;
	
	// text components
	private Paint mLabelPaint;
	private StringSprite hsSprite;
	NumberObject numObject;
	// viewport ref
	ViewPort viewport;
	
	
	/**
	 * Fills every texture and layout field from GameStaticContent. viewport and numObject are not
	 * created here, so both must be set before this runs or it throws NullPointerException.
	 */
	@Override
	public void LoadContent() {
		backgroundTransTexture = GameStaticContent.InGame_BackgroundTransTexture;
		blackholeBackgroundTexture = GameStaticContent.InGame_BlackHoleBackgroundTexture;
		fullStripTexture = GameStaticContent.InGame_FullStripTexture;
		fullStripGlowTexture = GameStaticContent.InGame_FullStripGlowTexture;
		hoshiTexture = GameStaticContent.InGame_HoshiTexture;
		dotTexture = GameStaticContent.InGame_DotTexture;
		barLineTexture = GameStaticContent.InGame_BarLineTexture;
		// Origins use integer division, so an odd size rounds down: a 75-pixel region gets 37, not
		// 37.5.
		barLineCenter = new Vector2(barLineTexture.getRegionWidth() / 2, barLineTexture.getRegionHeight() / 2);
		
		blueNoteTexture = GameStaticContent.InGame_BlueNoteTexture;
		greenNoteTexture = GameStaticContent.InGame_GreenNoteTexture;
		redNoteTexture = GameStaticContent.InGame_RedNoteTexture;

		blueNoteCenter = new Vector2(blueNoteTexture.getRegionWidth() / 2, blueNoteTexture.getRegionHeight() / 2);
		greenNoteCenter = new Vector2(greenNoteTexture.getRegionWidth() / 2, greenNoteTexture.getRegionHeight() / 2);
		redNoteCenter = new Vector2(redNoteTexture.getRegionWidth() / 2, redNoteTexture.getRegionHeight() / 2);
		
		// Splits the area from y = 500 up to viewport.Height into three touching columns, with the
		// middle one exactly one green note wide. With Width 480 and a note width of 100: left
		// spans 0 to 190, middle 190 to 290, right 290 to 480.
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
		
		// Blow origins use a fixed y of 105 instead of half the region height, so replacing the
		// art needs this offset changed too.
		blueBlowCenter = new Vector2(blueBlowTexture.getRegionWidth() / 2, 105);
		greenBlowCenter = new Vector2(greenBlowTexture.getRegionWidth() / 2, 105);
		redBlowCenter = new Vector2(redBlowTexture.getRegionWidth() / 2, 105);
		
		tapBlueGlowTexture = GameStaticContent.InGame_TapBlueGlowTexture;
		tapGreenGlowTexture = GameStaticContent.InGame_TapGreenGlowTexture;
		tapRedGlowTexture = GameStaticContent.InGame_TapRedGlowTexture;
		
		// Blue and red glow origins are fixed pixel offsets, and only green is centered
		// horizontally on its region. All three share y = 115.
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
		
		// Each colour keeps five particle frames with their own centers. The GameStaticContent
		// note arrays must hold at least five entries, or the loop throws
		// ArrayIndexOutOfBoundsException.
		blueParticleTexture = new TextureRegion[5];
		greenParticleTexture = new TextureRegion[5];
		redParticleTexture = new TextureRegion[5];
		blueParticleCenter = new Vector2[5];
		greenParticleCenter = new Vector2[5];
		redParticleCenter = new Vector2[5];
		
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
		
		// The number digits are drawn by numObject, so only its sprite is set here.
		numObject.sprite = GameStaticContent.InGame_TXTNumberTexture;
		txtComboTexture = GameStaticContent.InGame_TXTComboTexture;
		
		whiteLightTexture = GameStaticContent.MainMenuScreen_WhiteLightTexture;
		
		whiteLightPos = new Vector2(viewport.Width / 2.0f, 500);
		// The origin y is the full region height rather than half, so the light rotates about one
		// end instead of its middle. whiteLightPos places that end at the horizontal center, at
		// the same y = 500 where the column rects start.
		whiteLightCenter = new Vector2(
				whiteLightTexture.getRegionWidth() / 2,
				whiteLightTexture.getRegionHeight());
		
		whiteLightR = 80;
		whiteSpotLight = new RotateSpotLight();
		
		// The light starts level and swings between -0.05 and 0.05, with velocity, max velocity
		// and acceleration all equal to that limit.
		whiteSpotLight.CurrentAngle = 0;
		whiteSpotLight.MinAngle = -0.05f;
		whiteSpotLight.MaxAngle = 0.05f;
		whiteSpotLight.Velocity = 0.05f;
		whiteSpotLight.MaxVelocity = 0.05f;
		whiteSpotLight.Acceleration = 0.05f;
		
		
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
		// Always prints three decimals with at least one integer digit: 0.5 becomes "0.500" and
		// 12.3456 becomes "12.346". The decimal separator follows the default locale.
		timeDF = new DecimalFormat("0.000");
		timeStripTexture = GameStaticContent.OptionScreen_MusicStripTexture;
		timeButtonTexture = GameStaticContent.OptionScreen_MusicButtonTexture;
		// The origin x is the full width, so the strip pivots on its right end, placed 10 past the
		// right edge and tilted by timeStripAngle.
		timeStripCenter = new Vector2(timeStripTexture.getRegionWidth(), timeStripTexture.getRegionHeight() / 2);
		timeStripPos = new Vector2(viewport.Width + 10.0f, 15);
		timeStripAngle = -0.1f;
		// The max end of the strip is on the left and the min end on the right, matching the tilt
		// that makes the left end higher.
		timeMaxPos = new Vector2(20, 60);
		timeMinPos = new Vector2(viewport.Width - 10.0f, 17);
		// Each button limit sits 10% of the way in from its end toward the other end. With Width
		// 480, timeMinPos is (470, 17), timeButtonMaxPos is (65, 55.7) and timeButtonMinPos is
		// (425, 21.3).
		timeButtonMaxPos = new Vector2(timeMaxPos.X + (timeMinPos.X - timeMaxPos.X) * 0.1f, timeMaxPos.Y + (timeMinPos.Y - timeMaxPos.Y) * 0.1f);
		timeButtonMinPos = new Vector2(timeMinPos.X + (timeMaxPos.X - timeMinPos.X) * 0.1f, timeMinPos.Y + (timeMaxPos.Y - timeMinPos.Y) * 0.1f);
		
		plusTexture = GameStaticContent.OptionScreen_PlusTexture;
		minusTexture = GameStaticContent.OptionScreen_MinusTexture;
		plusCenter = new Vector2(plusTexture.getRegionWidth() / 2, plusTexture.getRegionHeight() / 2);
		minusCenter = new Vector2(minusTexture.getRegionWidth() / 2, minusTexture.getRegionHeight() / 2);
	}
}
