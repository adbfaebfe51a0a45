// Stand-in for libGDX's native library loader: nothing is loaded; the shadows beside this file
// serve the natives that the game needs, and every other libGDX native is a no-op once instrumented.
package com.qualatia.musichero.host;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GdxNativesLoader.class)
public class ShadowGdxNativesLoader {
	@Implementation
	protected static void load() {
	}
}
