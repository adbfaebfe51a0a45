/*
 * Holds an axis-aligned rectangle as a float origin and size. Both Contains overloads count points
 * on all four edges as inside, and the Vector3 overload ignores z.
 */
package com.qualatia.musichero.graphics;

import com.badlogic.gdx.math.Vector3;

public class Rect {
	public float X, Y, Width, Height;
	
	public Rect()
	{
		X = 0;
		Y = 0;
		Width = 0;
		Height = 0;
	}
	
	public Rect(float x, float y, float width, float height)
	{
		X = x;
		Y = y;
		Width = width;
		Height = height;
	}
	
	public void SetRect(float x, float y, float width, float height)
	{
		X = x;
		Y = y;
		Width = width;
		Height = height;
	}
	
	public boolean Contains(Vector2 point)
	{
		// For Rect(0, 0, 10, 20), the point (10, 20) is inside and (10.1, 5) is not.
		return (X <= point.X && Y <= point.Y && (X + Width) >= point.X && (Y + Height) >= point.Y);
	}
	
	public boolean Contains(Vector3 point)
	{
		return (X <= point.x && Y <= point.y && (X + Width) >= point.x && (Y + Height) >= point.y);
	}
}
