/*
 * Grows Scale by ScaleV per second on each Update, and only once it reaches TargetScale fades
 * Alpha by AlphaV per second; neither value is clamped.
 */
package com.qualatia.musichero.objects;

import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Vector2;

public class ZoomingPic {

	public Vector2 Pos = new Vector2();
	public Vector2 Center = new Vector2();
	public float Scale = 1.0f;
	public float ScaleV = 1.0f;
	public float TargetScale = 2.0f;
	public float Alpha = 1.0f;
	public float AlphaV = 1.0f;
	
	public void Update(GameTime gameTime){
		Scale+=ScaleV*gameTime.ElapsedTime;
		if(Scale>=TargetScale)
			Alpha-=AlphaV*gameTime.ElapsedTime;
	}
}
