// Stand-in for the GL thread's side of libGDX's AndroidGraphics. Robolectric never creates the
// GLSurfaceView's surface, so GameHost calls the renderer itself; this shadow skips EGL (which
// cannot load here) when the surface is created, and serves pause() and destroy(), which wait for
// a frame of the GL thread, by setting their flags and drawing that one frame in place.
package com.qualatia.musichero.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.WindowedMean;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@RealObject
	private AndroidGraphics real;

	@Implementation
	protected void onSurfaceCreated(GL10 gl, EGLConfig config) {
		ReflectionHelpers.callInstanceMethod(real, "setupGL", ClassParameter.from(GL10.class, gl));
		ReflectionHelpers.setField(real, "mean", new WindowedMean(5));
		ReflectionHelpers.setField(real, "lastFrameTime", System.nanoTime());
	}

	@Implementation
	protected void pause() {
		if (!(Boolean) ReflectionHelpers.getField(real, "running")) return;
		ReflectionHelpers.setField(real, "running", false);
		ReflectionHelpers.setField(real, "pause", true);
		real.onDrawFrame(GameHost.GL);
	}

	@Implementation
	protected void destroy() {
		ReflectionHelpers.setField(real, "running", false);
		ReflectionHelpers.setField(real, "destroy", true);
		real.onDrawFrame(GameHost.GL);
	}
}
