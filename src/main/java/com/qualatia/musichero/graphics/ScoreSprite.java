/*
 * Draws a results panel onto a 512×512 Android bitmap with the four supplied paints and turns it
 * into a libGDX texture. GenTexture lays out the labels and values, PNG-encodes the bitmap into a
 * Pixmap, and builds scoreTexture and scoreRegion from it. It then frees the bitmap and the
 * pixmap. SetTexture does the same for the text field at a caller-chosen size. Dispose releases
 * the texture and drops the other references.
 */
package com.qualatia.musichero.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

public class ScoreSprite {
	public TextureRegion scoreRegion;
	public Texture scoreTexture;
	public Pixmap scorePix;
	public Paint scorePaint;
	public Paint subScorePaint;
	public Paint textPaint;
	public Paint subTextPaint;
	String text;

	public ScoreSprite(Paint scorePaint, Paint subScorePaint, Paint textPaint,
			Paint subTextPaint) {
		this.scorePaint = scorePaint;
		this.subScorePaint = subScorePaint;
		this.textPaint = textPaint;
		this.subTextPaint = subTextPaint;
	}


	/**
	 * Each value's width is measured with getTextBounds. The score is centred on x 240, max combo
	 * on 155 and hit rate on 340, and the mania rate and hit counts end at x 410.
	 */
	public void GenTexture(int score, int maxCombo, float hitRate, int perfectCount,
			int greatCount, int goodCount, int badCount, int missCount,
			float maniaRate) {
		
		android.graphics.Rect rect = new android.graphics.Rect();
		
		// The "0.0" pattern always shows one decimal, so 87.46 becomes "87.5" and 100 becomes
		// "100.0".
		DecimalFormat oneDecimal = new DecimalFormat("0.0");
		String scoreDraw;
		Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawText("Score", 180, 33, textPaint);

		scoreDraw = ScoreWithDot(score);
		scorePaint.getTextBounds(scoreDraw, 0, scoreDraw.length(), rect);

		int width = rect.right - rect.left;
		// Subtracting half the measured width centres the text. A width of 120 draws from x 180 to
		// 300 around 240.
		canvas.drawText(scoreDraw, 240 - width / 2, 75, scorePaint);

		//Draw Max Combo/Hit Rate
		canvas.drawText("Max Combo", 70, 127, subTextPaint);
		canvas.drawText("Hit Rate", 280, 127, subTextPaint);
		
		scoreDraw = String.valueOf(maxCombo);
		subScorePaint.getTextBounds(scoreDraw, 0, scoreDraw.length(), rect);
		width = rect.right - rect.left;
		canvas.drawText(scoreDraw, 155 - width / 2, 149, subScorePaint);
		
		scoreDraw = oneDecimal.format(hitRate) + "%";
		subScorePaint.getTextBounds(scoreDraw, 0, scoreDraw.length(), rect);
		width = rect.right - rect.left;
		canvas.drawText(scoreDraw, 340 - width / 2, 149, subScorePaint);
		
		//Draw MANIA, PERFECT, GREAT, GOOD, BAD, MISS	
		canvas.drawText("Mania", 70, 192, subScorePaint);
		canvas.drawText("Perfect", 70, 232, subScorePaint);
		canvas.drawText("Great", 70, 262, subScorePaint);
		canvas.drawText("Good", 70, 292, subScorePaint);
		canvas.drawText("Bad", 70, 322, subScorePaint);
		canvas.drawText("Miss", 70, 352, subScorePaint);
		
		scoreDraw = oneDecimal.format(maniaRate) + "%";
		subScorePaint.getTextBounds(scoreDraw, 0, scoreDraw.length(), rect);
		width = rect.right - rect.left;
		// Subtracting the full width right-aligns the text. A width of 50 starts at x 360 and ends
		// at 410, so counts of different lengths line up on their last digit.
		canvas.drawText(scoreDraw, 410 - width, 192, subScorePaint);
		
		scoreDraw = String.valueOf(perfectCount);
		subScorePaint.getTextBounds(scoreDraw, 0, scoreDraw.length(), rect);
		width = rect.right - rect.left;
		canvas.drawText(scoreDraw, 410 - width, 232, subScorePaint);
		
		scoreDraw = String.valueOf(greatCount);
		subScorePaint.getTextBounds(scoreDraw, 0, scoreDraw.length(), rect);
		width = rect.right - rect.left;
		canvas.drawText(scoreDraw, 410 - width, 262, subScorePaint);
		
		scoreDraw = String.valueOf(goodCount);
		subScorePaint.getTextBounds(scoreDraw, 0, scoreDraw.length(), rect);
		width = rect.right - rect.left;
		canvas.drawText(scoreDraw, 410 - width, 292, subScorePaint);

		scoreDraw = String.valueOf(badCount);
		subScorePaint.getTextBounds(scoreDraw, 0, scoreDraw.length(), rect);
		width = rect.right - rect.left;
		canvas.drawText(scoreDraw, 410 - width, 322, subScorePaint);

		scoreDraw = String.valueOf(missCount);
		subScorePaint.getTextBounds(scoreDraw, 0, scoreDraw.length(), rect);
		width = rect.right - rect.left;
		canvas.drawText(scoreDraw, 410 - width, 352, subScorePaint);

		// The bitmap and pixmap are released only after the Texture has been built from the
		// pixmap.
		scorePix = bitmapToPixmap(bitmap);
		scoreTexture = new Texture(scorePix);
		scoreTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// The region covers the whole 512×512 texture.
		scoreRegion = new TextureRegion(scoreTexture, 0, 0, 512, 512);
		bitmap.recycle();
		scorePix.dispose();

	}

	/**
	 * Draws the text field with its left edge at x 0 and its baseline at y, on a bitmap of w by h,
	 * and converts it the same way as GenTexture.
	 */
	public void SetTexture(int w, int h, int y) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);


		canvas.drawText(text, 0, y, scorePaint);

		scorePix = bitmapToPixmap(bitmap);
		scoreTexture = new Texture(scorePix);
		scoreTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		scoreRegion = new TextureRegion(scoreTexture, 0, 0, w, h);
		bitmap.recycle();
		scorePix.dispose();
	}

	/**
	 * Groups the score into thousands with commas and pads the inner groups to three digits. For
	 * example, 1234567 gives "1,234,567", 12005 gives "12,005" and 999 gives "999".
	 */
	public String ScoreWithDot(int score) {
		String str;
		DecimalFormat numFormat = new DecimalFormat("000");
		if (score >= 1000000)
			str = String.valueOf(score / 1000000) + "," + numFormat.format(score % 1000000 / 1000) + "," + numFormat.format(score % 1000);
		else if (score >= 1000)
			str = String.valueOf(score / 1000) + "," + numFormat.format(score % 1000);
		else
			str = String.valueOf(score % 1000);

		return str;
	}

	/**
	 * PNG-encodes the bitmap into memory and decodes those bytes into a libGDX Pixmap. The first
	 * buffer holds width×height×2 bytes, 524288 for 512×512. Each time compress returns false, the
	 * attempt is repeated with a fresh stream 1.5 times larger.
	 */
	public static Pixmap bitmapToPixmap(Bitmap bitmap) {
		ByteArrayOutputStream png = null;
		boolean compressed;
		int bytes = bitmap.getWidth() * bitmap.getHeight() * 2;
		do {
			png = new ByteArrayOutputStream(bytes);
			compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			bytes = bytes * 3 / 2; // multiply by 1.5
		} while (compressed == false);
		byte[] encoded = png.toByteArray();
		return new Pixmap(encoded, 0, encoded.length);
	}

	/**
	 * The references are cleared before the texture is disposed. If no texture was ever generated,
	 * dispose throws a NullPointerException, which is caught and logged, and the fields stay null.
	 */
	public void Dispose() {
		
		try {
			scorePix = null;
			scorePaint = null;
			subScorePaint = null;
			textPaint = null;
			subTextPaint = null;
			text = null;
			scoreRegion = null;
			scoreTexture.dispose();
			scoreTexture = null;
			
			
		}
		catch(Exception e)
		{
			Log.d("MH", "ScoreSprite Dispose Error: " + e.toString());
		}
	}
}
