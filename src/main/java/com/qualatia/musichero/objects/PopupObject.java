/*
 * Runs a pop-in animation as a state machine. With the default values, Restart enters Begin, where
 * the scale grows to at least 0.9, capped at 0.95. End then shrinks it to 0.85, Wait holds for 0.3
 * s of total game time, and AlphaDown fades alpha until it drops below zero and the state becomes
 * NotActive.
 */
package com.qualatia.musichero.objects;

import com.qualatia.musichero.gamemanager.GameTime;

public class PopupObject {
	public enum ActState {Begin, End, Wait, AlphaDown, NotActive}
	public int ItemType = 0;
	public ActState State;
	public float Alpha, AlphaV, AlphaA;
	public float Scale, ScaleV1, ScaleV2, InitialScale, TargetScale, TargetScaleLimit, TargetScale2;
	double waitTime;
	
	public PopupObject() {
		State = ActState.NotActive; 
		InitialScale = 0.7f;
		TargetScale = 0.9f;
		TargetScaleLimit = 0.95f;
		TargetScale2 = 0.85f;
		Scale = InitialScale;
		ScaleV1 = 6.0f;
		ScaleV2 = -2.0f;
		Alpha = 1.0f;
		AlphaV = -8.0f;
		AlphaA = 0.0f;
		
	}
	
	public void Update(GameTime ElapsedGameTime) {
		if (State == ActState.Begin) {
			Scale += ScaleV1 * (float) ElapsedGameTime.ElapsedTime;
			if (Scale >= TargetScale) {
				if (Scale >= TargetScaleLimit) {
					Scale = TargetScaleLimit;
				}
				State = ActState.End;
			}
		} else if (State == ActState.End) {
			Scale += ScaleV2 * (float) ElapsedGameTime.ElapsedTime;
			if (Scale <= TargetScale2) {
				// The entry time is stored so Wait measures its 0.3 s against TotalTime instead of
				// adding up frame deltas.
				waitTime = ElapsedGameTime.TotalTime;
				State = ActState.Wait;
			}
		} else if (State == ActState.Wait) {
			if (ElapsedGameTime.TotalTime - waitTime >= 0.3) {
				State = ActState.AlphaDown;
			}
		} else if (State == ActState.AlphaDown) {
			// With AlphaA at 0 the fade is linear: starting from 1.0 at -8 per second, alpha goes
			// below zero after about 0.125 s.
			Alpha += AlphaV * (float) ElapsedGameTime.ElapsedTime;
			AlphaV += AlphaA * (float) ElapsedGameTime.ElapsedTime;
			if (Alpha < 0f) {
				State = ActState.NotActive;
			}
		}
	}
	
	/**
	 * Restarts from any state, even mid-animation, and resets scale and the fade but not AlphaA.
	 */
	public void Restart() {
		State = ActState.Begin;
		Scale = InitialScale;
		Alpha = 1.0f;
		AlphaV = -8.0f;
	}
}
