package com.qualatia.musichero.graphics;

public class Vector3 {
	public float X, Y, Z;
	
	public Vector3(float x, float y, float z)
	{
		X = x;
		Y = y;
		Z = z;
	}
	
	public float Length()
	{
		return (float)Math.sqrt(X * X + Y * Y + Z * Z);
	}
	
	/**
	 * Scales to length 1; a zero vector is left as it is.
	 */
	public void Normalize()
	{
		float length = Length();
		if (length == 0) return;
		X /= length;
		Y /= length;
		Z /= length;
	}
}
