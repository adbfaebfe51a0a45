// Stand-in for the device's GPU and the GL thread that drives the game under Robolectric: it
// launches MusicHeroActivity, creates the surface (480x800), draws frames, and sends the touches and
// keys that a player would. The GPU is an OpenGL ES 1.1 proxy that answers glGetString and hands out
// texture names; every other call does nothing. Each frame advances Robolectric's main looper clock
// and real time by the same frame time, since the game's clock is System.nanoTime and the media
// players' positions follow Robolectric's clock.
package com.qualatia.musichero.host;

import android.app.Application;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.MusicHeroActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GameHost {
	public static final int WIDTH = 480, HEIGHT = 800;
	public static final long FRAME_MS = 16;
	/** What the media stand-in reports as every track's length. */
	public static final int MEDIA_DURATION_MS = 10 * 60 * 1000;

	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GameHost.class.getClassLoader(),
			new Class<?>[] {GL11.class}, new InvocationHandler() {
				private int textureNames;

				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					String name = method.getName();
					if (name.equals("glGetString")) return "stand-in";
					if (name.equals("glGenTextures")) {
						int n = (Integer) args[0];
						for (int i = 0; i < n; i++) {
							if (args[1] instanceof IntBuffer) ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, ++textureNames);
							else ((int[]) args[1])[(Integer) args[2] + i] = ++textureNames;
						}
						return null;
					}
					if (name.equals("hashCode")) return System.identityHashCode(proxy);
					if (name.equals("equals")) return proxy == args[0];
					if (name.equals("toString")) return "GL stand-in";
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return 0;
					if (type == float.class) return 0f;
					return null;
				}
			});

	/** The application whose MediaStore stand-in is installed: Robolectric makes a new one per test. */
	private static Application mediaApplication;

	/**
	 * What the device's media player can open: the app's own sounds, and files that exist and
	 * begin as an MP3 does (an ID3 tag or a frame sync).
	 */
	static boolean playable(String source) {
		if (source.startsWith("file://")) source = Uri.parse(source).getPath();
		if (!source.startsWith("/")) return true;
		byte[] head = new byte[3];
		try (FileInputStream in = new FileInputStream(source)) {
			if (in.read(head) < 3) return false;
		} catch (IOException e) {
			return false;
		}
		return (head[0] == 'I' && head[1] == 'D' && head[2] == '3') || ((head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0);
	}

	private static GameHost launched;

	/**
	 * Closes the game as a player leaving it does (pause, stop, destroy), if the last one launched
	 * is still open: the game's static state then starts afresh at the next launch, as in a new
	 * process.
	 */
	public static void closeApp() {
		if (launched != null && !launched.activity.isDestroyed()) launched.controller.pause().stop().destroy();
		launched = null;
	}

	public final ActivityController<MusicHeroActivity> controller;
	public final MusicHeroActivity activity;
	private GameGlobal.GameScreens shownScreen;

	private GameHost(ActivityController<MusicHeroActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/**
	 * Builds MusicHeroActivity (create, start, resume, visible) and creates its surface, with the
	 * device's media stand-ins in place.
	 */
	public static GameHost launch() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return playable(ReflectionHelpers.<String>getField(source, "dataSource"))
						? new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0) : null;
			}
		});
		if (mediaApplication != RuntimeEnvironment.getApplication()) {
			mediaApplication = RuntimeEnvironment.getApplication();
			MediaStoreStandIn.install(mediaApplication);
		}
		GameHost host = new GameHost(Robolectric.buildActivity(MusicHeroActivity.class).setup());
		launched = host;
		AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
		graphics.onSurfaceCreated(GL, null);
		graphics.onSurfaceChanged(GL, WIDTH, HEIGHT);
		return host;
	}

	public View view() {
		return ((AndroidGraphics) Gdx.graphics).getView();
	}

	/** Draws one frame, after advancing both clocks by one frame time. */
	public void frame() {
		ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
		try {
			Thread.sleep(FRAME_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		((AndroidGraphics) Gdx.graphics).onDrawFrame(GL);
		if (GameGlobal.gameScreen != shownScreen) {
			shownScreen = GameGlobal.gameScreen;
			System.out.println("screen: " + shownScreen);
		}
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	/** Draws frames for about the given time. */
	public void run(long millis) {
		frames((int) (millis / FRAME_MS));
	}

	/** Draws frames until the game shows the screen, for at most maxMillis; true when it does. */
	public boolean runUntil(final GameGlobal.GameScreens screen, long maxMillis) {
		return runUntil(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return GameGlobal.gameScreen == screen;
			}
		}, maxMillis);
	}

	/** Draws frames until the condition holds, for at most maxMillis; true when it does. */
	public boolean runUntil(BooleanSupplier condition, long maxMillis) {
		for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += FRAME_MS)
			frame();
		return condition.getAsBoolean();
	}

	public void press(float x, float y) {
		press(0, x, y);
	}

	public void release(float x, float y) {
		release(0, x, y);
	}

	/** Puts finger `pointer` down at (x, y), in pixels of the 480x800 surface from its top-left. */
	/** Puts finger `pointer` down at (x, y), in pixels of the 480x800 surface from its top-left. */
	public void press(int pointer, float x, float y) {
		touch(pointer, x, y, MotionEvent.ACTION_DOWN);
	}

	public void release(int pointer, float x, float y) {
		touch(pointer, x, y, MotionEvent.ACTION_UP);
	}

	public void drag(int pointer, float x, float y) {
		touch(pointer, x, y, MotionEvent.ACTION_MOVE);
	}

	/** A tap: press, two frames, release, two frames (libGDX reads touches on the next frame). */
	public void tap(float x, float y) {
		press(x, y);
		frames(2);
		release(x, y);
		frames(2);
	}

	private final float[][] fingers = new float[10][];

	/** Sends one MotionEvent holding every finger that is down, as a touch screen does. */
	private void touch(int pointer, float x, float y, int action) {
		fingers[pointer] = new float[] {x, y};
		int count = 0, index = 0;
		for (int i = 0; i < fingers.length; i++)
			if (fingers[i] != null) {
				if (i == pointer) index = count;
				count++;
			}
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0, n = 0; i < fingers.length; i++)
			if (fingers[i] != null) {
				properties[n] = new MotionEvent.PointerProperties();
				properties[n].id = i;
				coords[n] = new MotionEvent.PointerCoords();
				coords[n].x = fingers[i][0];
				coords[n].y = fingers[i][1];
				n++;
			}
		if (action != MotionEvent.ACTION_MOVE && count > 1)
			action = (action == MotionEvent.ACTION_DOWN ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP)
					| (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		if (action == MotionEvent.ACTION_UP || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
			fingers[pointer] = null;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses and releases a key on the activity, then draws two frames. */
	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(2);
	}
}
