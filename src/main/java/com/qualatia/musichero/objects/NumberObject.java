/*
 * Draws integers digit by digit from one sprite sheet. numRect holds the source rectangle for each
 * digit 0 to 9 and must be filled before any measuring or drawing.
 */
package com.qualatia.musichero.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.qualatia.musichero.graphics.Rect;
import com.qualatia.musichero.graphics.ViewPort;

public class NumberObject {

	public TextureRegion sprite;
	String numStr = null;
	public Rect[] numRect = new Rect[10];
	
	/**
	 * Adds up the width of each digit's rectangle, plus 1 when num is at least 2, so 12 gives 1 +
	 * width(1) + width(2). A minus sign falls back to digit 0's width.
	 */
	public float MeasureLength(int num) {
		float length = 0;
		if (num >= 2) length += 1;
		numStr = String.valueOf(num);
		for (int i=0; i < numStr.length(); i++ ) {
			int c = numStr.charAt(i);
			if (c >= 48 && c<= 57) {
				length += numRect[c-48].Width;
			} else {
				length += numRect[0].Width;
			}
		}
		return length;
	}

	public void Draw(int num, ViewPort viewPort,
			float x, float y, float originX, float originY,  //Position to draw
			float width, float height,
			float spacing, float scale, float alpha) {
		// Negative values are clamped to 0 because parseInt on the '-' character would throw.
		if (num < 0) num = 0;
		numStr = String.valueOf(num);
		for (int i=0; i < numStr.length(); i++ ) {
			// Each digit is drawn at the same x and y; only the argument built from spacing
			// changes, dropping by 48 per digit. With spacing 0, three digits get 0, -48 and -96.
			viewPort.Draw(
					sprite, 
					x, y,
					numRect[Integer.parseInt(String.valueOf(numStr.charAt(i)))], 
					originX, originY,
					width, height,
					0.0f,
					spacing - (i * 48), scale,
					alpha,
					ViewPort.SpriteEffects.None
					);
		}
	}
	
	public void DrawScore(int num, ViewPort viewPort,
			float x, float y, float originX, float originY,  //Position to draw
			float width, float height,
			float spacing, float scale, float alpha) {
		// Unlike Draw, there is no clamp, so a negative num sends '-' to parseInt and throws
		// NumberFormatException.
		numStr = String.valueOf(num);
		for (int i=0; i < numStr.length(); i++ ) {
			viewPort.Draw(
					sprite, 
					x, y,
					numRect[Integer.parseInt(String.valueOf(numStr.charAt(i)))], 
					originX, originY,
					width, height,
					0.0f,
					spacing - (i * 48), scale,
					alpha,
					ViewPort.SpriteEffects.None
					);
		}
	}
}
