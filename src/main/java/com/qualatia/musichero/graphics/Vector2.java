/*
 * Holds a mutable two-component float vector, built empty, from components or by copying, with its
 * length.
 */
package com.qualatia.musichero.graphics;

public class Vector2 {
	public float X, Y;
	
	public Vector2()
	{
		X = 0;
		Y = 0;
	}
	
	public Vector2(float x, float y)
	{
		X = x;
		Y = y;
	}
	
	public Vector2(Vector2 v)
	{
		X = v.X;
		Y = v.Y;
	}
	
	public float Length()
	{
		return (float)Math.sqrt(X * X + Y * Y);
	}
}
