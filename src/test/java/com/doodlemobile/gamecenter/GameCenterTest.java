/*
 * Drives the game-center test screen and the more-games page under Robolectric. Clicks go through
 * the click helper, which runs the click, drains the main looper so that posted work finishes, and
 * returns the next activity the screen started. The web-view tests call the page's web client
 * directly to simulate link clicks and load errors. The overlay tests call MoreGamesLayout's
 * static entry points and pause between calls.
 */
package com.doodlemobile.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The game-center test screen and the more-games page. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
	/**
	 * Returns the started intent rather than asserting on it, so callers can check both whether an
	 * activity started and which one; null means the click started nothing.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Each of the three buttons starts GameCenterActivity. Built from the returned intent, that
	 * activity shows the expected page class from pages[i][1] as text in the first child of its
	 * content view. The two arrays pair by index, so they must stay in the same order.
	 */
	@Test
	public void testScreenOpensEachPageSubmitsAScoreAndShowsTheDialog() {
		GameTestActivity activity = Robolectric.buildActivity(GameTestActivity.class).setup().get();
		String[][] pages = {{"profile", "com.doodlemobile.gamecenter.ProfileActivity"},
				{"leaderboard", "com.doodlemobile.gamecenter.LeaderBoardActivity"},
				{"friends", "com.doodlemobile.gamecenter.FriendsActivity"}};
		int[] ids = {R.id.profile, R.id.leaderboard, R.id.friends};
		for (int i = 0; i < ids.length; i++) {
			Intent page = click(activity, ids[i]);
			assertEquals(GameCenterActivity.class.getName(), page.getComponent().getClassName());
			Activity shown = Robolectric.buildActivity(GameCenterActivity.class, page).setup().get();
			TextView text = (TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(pages[i][1], text.getText().toString());
		}

		assertNull(click(activity, R.id.submitscore));
		assertEquals("Submit Score Success!", ShadowToast.getTextOfLatestToast());

		click(activity, R.id.dialog);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PromoteDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Intent more = click(activity, R.id.moregames);
		assertEquals(MoreGamesActivity.class.getName(), more.getComponent().getClassName());
	}

	/**
	 * The page's web view sits two levels down: it is the first child of the first child of the
	 * content view.
	 */
	private static WebView webView(Activity activity) {
		return (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/**
	 * Besides loading its start page with JavaScript on, the page hands market links to another
	 * activity as the intent's data, loads other links in place, keeps Back inside its history,
	 * and skips the cache on the next visit after a load error.
	 */
	@Test
	public void moreGamesPageLoadsFollowsLinksAndGoesBack() {
		MoreGamesActivity activity = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		WebView web = webView(activity);
		ShadowWebView page = Shadows.shadowOf(web);
		assertEquals("http://games.example:8080/moregames/", page.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		page.getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.game");
		assertEquals("market://details?id=com.example.game", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://games.example/other");
		assertEquals("http://games.example/other", page.getLastLoadedUrl());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the link is neither loaded nor handed on: the last loaded
		// URL stays the previous one, and an alert appears instead.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://games.example/third");
		assertEquals("http://games.example/other", page.getLastLoadedUrl());
		assertEquals("No network", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// While the page can go back, Back is consumed, goBack runs once, and the activity keeps
		// running instead of finishing.
		page.setCanGoBack(true);
		// Robolectric's web view passes no keys to its listener, so Back is handed to it directly.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// A page that failed to load is fetched again at the next visit, not read from an empty cache.
		page.getWebViewClient().onReceivedError(web, -2, "offline", "http://games.example:8080/moregames/");
		MoreGamesActivity again = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		assertEquals(WebSettings.LOAD_NO_CACHE, webView(again).getSettings().getCacheMode());
	}

	/**
	 * showMoreGames adds a MoreGamesLayout as the last child of the caller's content view,
	 * visible, with its web view on the more-games page. The static key handler then consumes Back
	 * and hides the overlay.
	 */
	@Test
	public void moreGamesOverlayShowsInTheCallersActivityAndBackHidesIt() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		MoreGamesLayout.showMoreGames(caller);
		ViewGroup content = (ViewGroup) caller.findViewById(android.R.id.content);
		View overlay = content.getChildAt(content.getChildCount() - 1);
		assertTrue(overlay instanceof MoreGamesLayout);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		WebView web = (WebView) overlay.findViewById(R.id.dm_moregames_webview);
		assertNotNull(web);
		assertEquals("http://games.example:8080/moregames/", Shadows.shadowOf(web).getLastLoadedUrl());

		assertTrue(MoreGamesLayout.onMoreGamesKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, overlay.getVisibility());
	}

	/**
	 * The overlay is looked up as the newest child of the content view, which is where
	 * showMoreGames adds it.
	 */
	private static View overlay(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		return content.getChildAt(content.getChildCount() - 1);
	}

	/**
	 * Two calls with no pause between them leave the overlay gone, and a third call after a pause
	 * shows it again. A fresh activity gets its own overlay, shown on its first call, and Back
	 * hides that one too. The closing sleep keeps the next test's first call out of the
	 * double-click window.
	 */
	@Test
	public void theOverlayShowsAgainAfterADoubleClickAndInAnotherActivity() throws Exception {
		// Calls less than 100 ms apart count as a double click, so unrelated ones are spaced.
		Thread.sleep(150);
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		MoreGamesLayout.showMoreGames(first);
		MoreGamesLayout.showMoreGames(first);
		assertEquals(View.GONE, overlay(first).getVisibility());
		Thread.sleep(150);
		MoreGamesLayout.showMoreGames(first);
		assertEquals(View.VISIBLE, overlay(first).getVisibility());

		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		Thread.sleep(150);
		MoreGamesLayout.showMoreGames(second);
		assertTrue(overlay(second) instanceof MoreGamesLayout);
		assertEquals(View.VISIBLE, overlay(second).getVisibility());
		assertTrue(MoreGamesLayout.onMoreGamesKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Thread.sleep(150);
	}
}
