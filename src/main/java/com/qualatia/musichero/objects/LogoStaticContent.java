/*
 * Keeps a logo's starting position, angle and scale in static fields. Init sets fixed defaults;
 * SetContent replaces them and keeps the caller's Vector2 reference instead of copying it.
 */
package com.qualatia.musichero.objects;

import com.qualatia.musichero.graphics.Vector2;

public class LogoStaticContent {
	public static Vector2 logoSourcePos;  //Init
	public static float logoSourceAngle;  //Init
	public static float logoSourceScale;  //Init
	
	public static void Init() {
		logoSourcePos = new Vector2(240, -200);
		logoSourceAngle = 0.1f;
		logoSourceScale = 1f;
	}
	
	public static void SetContent(Vector2 lsPos, float lsAngle, float lsScale) {
		logoSourcePos = lsPos;
		logoSourceAngle = lsAngle;
		logoSourceScale = lsScale;
	}
}
