/*
 * Swings an angle back and forth. Inside MinAngle..MaxAngle the velocity stays constant. Past
 * either bound, Acceleration is pointed back inward and velocity, clamped to ±MaxVelocity, bends
 * the motion around.
 */
package com.qualatia.musichero.objects;

import com.qualatia.musichero.gamemanager.GameTime;

public class RotateSpotLight {
	public float MaxAngle, MinAngle, CurrentAngle, Velocity, Acceleration;
	public float MaxVelocity;
	public boolean reset = false;
	
	public void ResetLight (boolean isReset) {
		reset = isReset;
	}
	
	public void Update(GameTime ElapsedGameTime) {
		CurrentAngle += Velocity * (float) ElapsedGameTime.ElapsedTime;

		// A requested reset zeroes the angle once, after this frame's step has already been
		// applied.
		if (reset == true) {
			reset = false;
			CurrentAngle = 0;
		}
		
		if (CurrentAngle > MaxAngle || CurrentAngle < MinAngle) {
			Velocity += Acceleration * (float) ElapsedGameTime.ElapsedTime;
			Velocity = Math.min(Velocity, MaxVelocity);
			Velocity = Math.max(Velocity, -MaxVelocity);
			if (CurrentAngle > MaxAngle) {
				if (Acceleration > 0)
					Acceleration = -Acceleration;
			} else {
				if (CurrentAngle < MinAngle) {
					if (Acceleration < 0)
						Acceleration = -Acceleration;
				}
			}
		}
	}
}
