/*
 * Advances one particle per frame in simple steps: position moves by the current velocity before
 * Acceleration changes only the vertical velocity. Rotation spins at a constant rate, and LifeTime
 * counts down toward zero or below.
 */
package com.qualatia.musichero.objects;

import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Vector2;

public class BillboardParticle {
	public int Type;
	public Vector2 Pos  = new Vector2();
	public Vector2 Velocity = new Vector2();
	public float Scale, Acceleration;
	public float Rotation, RotationVelocity;
	public float OriginalBrightness;
	public double LifeTime;
	
	public void Update(GameTime ElapsedGameTime) {
		Pos.X += Velocity.X * (float) ElapsedGameTime.ElapsedTime;
		Pos.Y += Velocity.Y * (float) ElapsedGameTime.ElapsedTime;
		Velocity.Y += Acceleration * (float) ElapsedGameTime.ElapsedTime;
		Rotation += RotationVelocity * (float) ElapsedGameTime.ElapsedTime;
		LifeTime -= (float) ElapsedGameTime.ElapsedTime;
	}
}
