/*
 * Holds an RGBA colour as float channels and defaults to opaque white. FromHSV sets R, G and B
 * from a hue in degrees and a saturation and value in 0–1, and leaves A unchanged.
 */
package com.qualatia.musichero.graphics;

public class Color {
	public float R, G, B, A;
	
	public Color()
	{
		R = 1.0f;
		G = 1.0f;
		B = 1.0f;
		A = 1.0f;
	}
	
	public Color(float r, float g, float b, float a)
	{
		R = r;
		G = g;
		B = b;
		A = a;
	}
	
	public void FromHSV(float h, float s, float v)
	{
		if (s == 0)
		{
			R = G = B = v;
		}
		else
		{
			h /= 60;
			// This is the 60-degree sector index. A hue of exactly 360 gives 6, which matches no
			// case, so R, G and B keep their earlier values.
			int i = (int)h;
			float f = h - i;
			float p = v * (1.0f - s);
			float q = v * (1.0f - (s * f));
			float t = v * (1.0f - (s * (1.0f - f)));
			
			switch (i)
			{
				case 0: R = v; G = t; B = p; break;
				case 1: R = q; G = v; B = p; break;
				case 2: R = p; G = v; B = t; break;
				case 3: R = p; G = q; B = v; break;
				case 4: R = t; G = p; B = v; break;
				case 5: R = v; G = p; B = q; break;
			}
		}
	}
	
	public void FromHSV2(float h, float s, float v)
	{
		R = G = Math.abs(h-180) / 360 + 0.5f;
		B = 1.0f;
	}
}
