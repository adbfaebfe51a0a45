/*
 * Moves an object down the Y axis under Acceleration while it spins, until it settles on LandY.
 */
package com.qualatia.musichero.objects;

import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Vector2;

public class LandingObject {
	
	public float Velocity, Acceleration;
	public Vector2 Pos;
	public float LandY;
	public float Angle;
	public float AngleV;
	public boolean IsLanded = false;
	
	public void Update(GameTime ElapsedGameTime) {
		Pos.Y += Velocity * (float) ElapsedGameTime.ElapsedTime;
		// Landing needs zero or downward velocity, so an object rising past LandY keeps flying.
		// Once landed, each later call snaps it back to LandY again and leaves Angle frozen.
		if (Pos.Y >= LandY && Velocity >= 0) {
			Pos.Y = LandY;
			Velocity = 0;
			IsLanded = true;
		} else {
			Velocity += Acceleration * (float) ElapsedGameTime.ElapsedTime;
			Angle += AngleV * (float) ElapsedGameTime.ElapsedTime;
		}
	}
}
