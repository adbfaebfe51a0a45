/*
 * Turns an angle between SourceAngle and TargetAngle. Show starts turning toward the target, and
 * Update snaps to it and moves to Standby. Hide turns back and snaps to the source in NotActive.
 * Update never changes the position fields.
 */
package com.qualatia.musichero.objects;

import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Vector2;

public class RotatedObject {
    
	public enum ObjectState {NotActive, Showing, Standby, Hiding}
	public ObjectState State = ObjectState.NotActive;
	public float Angle, SourceAngle, TargetAngle, RotateVelocity;
	public Vector2 Pos, SourcePos, TargetPos;
	public float MoveVelocity;
	public Vector2 Center;
	
	public void Update(GameTime ElapsedGameTime) {
		if (State == ObjectState.Showing) {
			// RotateVelocity must have the same sign as TargetAngle minus SourceAngle, because the
			// checks below only detect arrival in that direction.
			Angle += RotateVelocity * (float) ElapsedGameTime.ElapsedTime;
			if (TargetAngle > SourceAngle) {
				if (Angle >= TargetAngle) {
					Angle = TargetAngle;
					State = ObjectState.Standby;
				}
			}
			else {
				if (Angle <= TargetAngle) {
					Angle = TargetAngle;
					State = ObjectState.Standby;
				}
			}
		}
		if (State == ObjectState.Hiding) {
			Angle -= RotateVelocity * (float) ElapsedGameTime.ElapsedTime;
			if (TargetAngle > SourceAngle) {
				if (Angle < SourceAngle) {
					Angle = SourceAngle;
					State = ObjectState.NotActive;
				}
			}
			else {
				if (Angle > SourceAngle) {
					Angle = SourceAngle;
					State = ObjectState.NotActive;
				}
			}
		}
	}
	
	/**
	 * Show and Hide only switch the state, so reversing mid-turn continues from the current Angle
	 * instead of jumping.
	 */
	public void Show() {
		if (State==ObjectState.NotActive || State==ObjectState.Hiding)
			State = ObjectState.Showing;
	}
	
	public void Hide() {
		if (State==ObjectState.Standby || State==ObjectState.Showing)
			State = ObjectState.Hiding;
	}
}
