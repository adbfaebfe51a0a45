/*
 * Moves a streak in 3D from OriginalPos toward TargetPos at Velocity units per second and projects
 * it to screen space. Each Update places the head, puts a tail Length units behind it, projects
 * both, and derives stretch, angle, fade and a hue that cycles 60 degrees per second.
 */
package com.qualatia.musichero.objects;

import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.graphics.Vector3;

public class RyuuseiObject {
	public Vector2 Position = new Vector2(0,0);
	public float ColorH;
	private Vector2 Position2 = new Vector2(0,0);
	private Vector2 DrawingVector = new Vector2(0,0);
	public Vector2 Scale = new Vector2(1f, 1f);
	public float Rotation = 0f;
	public float Alpha = 1f;

	public Vector3 OriginalPos = new Vector3(0,0,0);
	public Vector3 TargetPos = new Vector3(0,0,0);
	public float Velocity = 0f;
	public float Length = 0f;
	public double LifeTime = 2;

	private Vector3 currentPos = new Vector3(0,0,0);
	private Vector3 currentPos2 = new Vector3(0,0,0);
	private Vector3 direction = new Vector3(0,0,0);

	double totalTime;
	public RyuuseiObject(){
		currentPos.X = OriginalPos.X;
		currentPos.Y = OriginalPos.Y;
		currentPos.Z = OriginalPos.Z;

		totalTime = 0;
	}
	
	public void Update(GameTime gameTime){

		totalTime+=gameTime.ElapsedTime;

		direction.X = TargetPos.X - OriginalPos.X;
		direction.Y = TargetPos.Y - OriginalPos.Y;
		direction.Z = TargetPos.Z - OriginalPos.Z;

		// Travel fraction is elapsed time over distance/Velocity, so distance 100 at Velocity 50
		// puts the head halfway at 1 s.
		currentPos.X = OriginalPos.X+ direction.X*((float)(totalTime)/(direction.Length()/Velocity));
		currentPos.Y = OriginalPos.Y+ direction.Y*((float)(totalTime)/(direction.Length()/Velocity));
		currentPos.Z = OriginalPos.Z+ direction.Z*((float)(totalTime)/(direction.Length()/Velocity));

		if(currentPos.Z<0){
			LifeTime = 0;
		}

		// Normalized only after the head is placed, so the tail sits exactly Length units behind
		// it.
		direction.Normalize();

		currentPos2.X = currentPos.X - Length*direction.X;
		currentPos2.Y = currentPos.Y - Length*direction.Y;
		currentPos2.Z = currentPos.Z - Length*direction.Z;

		LifeTime-=(float)gameTime.ElapsedTime;

		//(240,400) is the 3d-perspective center point.
		Position = new Vector2(240.f+currentPos.X/(currentPos.Z),400.f-currentPos.Y/(currentPos.Z));
		Position2 = new Vector2(240.f+currentPos2.X/(currentPos2.Z),400.f-currentPos2.Y/(currentPos2.Z));
		DrawingVector.X = Position2.X-Position.X;
		DrawingVector.Y = Position2.Y-Position.Y;
		Scale.X = DrawingVector.Length()/8f;
		// atan returns -π/2 to π/2; shifting negatives by π keeps the segment's angle within 0 to
		// π.
		Rotation = (float) Math.atan(DrawingVector.Y/DrawingVector.X);

		if(Rotation<0){
			Rotation += 3.1415927f;
		}

		// Screen Y 125 gives alpha 0.5, and 250 or more is capped at 1.
		Alpha = Position.Y/250f;

		if(Alpha>1f){
			Alpha =1f;
		}

		//ColorH increase
		ColorH+=60*gameTime.ElapsedTime;
		if(ColorH>360){
			ColorH-=360;
		}
	}
}
