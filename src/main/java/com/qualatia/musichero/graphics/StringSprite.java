/*
 * Turns one string into a libGDX TextureRegion. Set the paint and text first; SetTexture then
 * draws the text onto a transparent ARGB bitmap, 256×64 or a given size. It PNG-encodes the bitmap
 * into a Pixmap and replaces textTexture, disposing the previous texture first. Dispose clears
 * every reference and releases the texture, and it can be called again safely because of its null
 * check.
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

public class StringSprite {
	public TextureRegion textRegion;
	public Texture textTexture;
	public Pixmap textPix;
	public Paint textPaint;
	public String text;

	public StringSprite()
	{
		
	}
	
	public StringSprite(Paint tPaint) {
		textPaint = tPaint;
	}

	public void SetPaint(Paint tPaint)
	{
		textPaint = tPaint;
	}
	
	public void setText(String s)
	{
		text = s;
	}
	
	public void SetTexture(int y) {
		Bitmap bitmap = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// y is the text baseline, so it must leave room above it for the glyphs' ascent or their
		// tops are clipped. The left edge sits at bitmap x 0.
		canvas.drawText(text, 0, y, textPaint);

		textPix = bitmapToPixmap(bitmap);
		// Disposing the old texture before replacing it keeps repeated SetTexture calls from
		// leaking GPU textures.
		if (textTexture != null)
			textTexture.dispose();
		textTexture = new Texture(textPix);
		textTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		textRegion = new TextureRegion(textTexture, 0, 0, 256, 64);
		bitmap.recycle();
		textPix.dispose();
	}
	
	public void SetTexture(int w, int h, int y) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawText(text, 0, y, textPaint);

		textPix = bitmapToPixmap(bitmap);
		if (textTexture != null)
			textTexture.dispose();
		textTexture = new Texture(textPix);
		textTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// The region spans the whole w×h texture, so callers get the full canvas including any
		// empty space around the text.
		textRegion = new TextureRegion(textTexture, 0, 0, w, h);
		bitmap.recycle();
		textPix.dispose();
	}
	
	/**
	 * Uses the same PNG round-trip as ScoreSprite. The buffer starts at width×height×2 bytes and
	 * grows by half whenever compress returns false.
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
	
	public void Dispose()
	{
		try
		{
			textPaint = null;
			text = null;
			textPix = null;
			textRegion = null;
			
			// The null check makes a second Dispose, or one before any SetTexture, skip the
			// texture release.
			if (textTexture != null)
			{
				textTexture.dispose();
				textTexture = null;
			}
		}
		catch(Exception e)
		{
			Log.d("MH", "String Dispose Error: " + e.toString());
		}
	}
}
