/*
 * Holds a note's screen position, type, opacity and scale as plain fields.
 */
package com.qualatia.musichero.objects;

import com.qualatia.musichero.graphics.Vector2;

public class SimpleNote {
	public Vector2 Pos = new Vector2();
	public int Type;
	public float Alpha;
	public float Scale;
}
