package com.qualatia.musichero.objects;

import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Vector2;

/**
 * Moves Pos in a straight line from SourcePos to TargetPos while Showing, and keeps Progress as
 * the fraction of the path covered.
 */
public class AcceleratedObject {
    
	public enum ObjectState {NotActive, Showing, Standby, Hiding}
	public ObjectState State = ObjectState.NotActive;
	public float Acceleration, Velocity;
	public Vector2 Pos;
	public Vector2 TargetPos, SourcePos;
	public float Progress;
	public Vector2 Center;
	
	public void Update(GameTime ElapsedGameTime) {
		if (State == ObjectState.Showing) {
			
			// The path length turns the direction into a unit vector, so Velocity is distance per
			// second. Example: source (0,0) to target (30,40) gives length 50 and a step of (0.6,
			// 0.8) * Velocity per second.
			float lengthXY = (float) Math.sqrt(
					(TargetPos.X - SourcePos.X) *
					(TargetPos.X - SourcePos.X) +
					(TargetPos.Y - SourcePos.Y) *
					(TargetPos.Y - SourcePos.Y));
			// A zero-length path does not move; the Y check below then finds it arrived.
			if (lengthXY > 0) {
				Pos.X += (TargetPos.X - SourcePos.X) * Velocity / lengthXY * (float) ElapsedGameTime.ElapsedTime;
				Pos.Y += (TargetPos.Y - SourcePos.Y) * Velocity / lengthXY * (float) ElapsedGameTime.ElapsedTime;
			}
			
			// Arrival is checked on X, or on Y when the path is vertical. Both coordinates then
			// snap to the target, which drops any drift on the other axis.
			if (TargetPos.X == SourcePos.X) {
				if (TargetPos.Y > SourcePos.Y ? Pos.Y >= TargetPos.Y : Pos.Y <= TargetPos.Y) {
					Pos.X = TargetPos.X;
					Pos.Y = TargetPos.Y;
					State = ObjectState.Standby;
				}
			}
			else if (TargetPos.X > SourcePos.X) {
				if (Pos.X >= TargetPos.X) {
					Pos.X = TargetPos.X;
					Pos.Y = TargetPos.Y;
					State = ObjectState.Standby;
				}
			}
			else {
				if (Pos.X <= TargetPos.X) {
					Pos.X = TargetPos.X;
					Pos.Y = TargetPos.Y;
					State = ObjectState.Standby;
				}
			}
			
			// Progress is measured on X, or on Y when the path is vertical. A zero-length path
			// counts as done. Example: X from 0 to 200 with Pos.X 50 gives 0.25.
			double len = TargetPos.X - SourcePos.X;
			if (len == 0) {
				if (TargetPos.Y - SourcePos.Y == 0)
					Progress = 1;
				else
					Progress = (Pos.Y - SourcePos.Y) / (TargetPos.Y - SourcePos.Y);
			}
			else
				Progress = (Pos.X - SourcePos.X) / (TargetPos.X - SourcePos.X);
		}
	}
	
	public void Show() {
		// Showing again from Hiding does not reset Pos, so the motion resumes from where it is.
		if (State==ObjectState.NotActive || State==ObjectState.Hiding)
			State = ObjectState.Showing;
	}
	
	public void ForceShow() {
		// Re-enters Showing from any state, including Standby.
		State = ObjectState.Showing;
	}

	public void Hide() {
		if (State==ObjectState.Standby || State==ObjectState.Showing)
			State = ObjectState.Hiding;
	}
}
