/*
 * Drives the libGDX game: create loads the shared static content and starts on a LoadingScreen,
 * while render hides the activity's loading overlay once another screen is active and then
 * delegates to the current screen.
 */
package com.qualatia.musichero;

import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.qualatia.musichero.objects.GameStaticContent;
import com.qualatia.musichero.screens.LoadingScreen;

public class MusicHero extends Game {
	
	
	boolean firstTimeCreate = true;
	
	public void create() {
		GameStaticContent.Init();
		GameStaticContent.LoadLoading();		
		GameGlobal.gameScreen = GameGlobal.GameScreens.LoadingScreen;
		this.setScreen(new LoadingScreen(this, 0));
		// Registered after setScreen, so code run during the LoadingScreen constructor cannot
		// reach the game through GameGlobal.game yet.
		GameGlobal.game = this;
		MemCount = 0;		
	}

	int MemCount;
	public void render() {
		if (GameGlobal.showLoading) {
			if (GameGlobal.gameScreen != GameGlobal.GameScreens.LoadingScreen) {
				GameGlobal.showLoading = false;
				GameGlobal.gameActivity._showLoadingView(false);
				Log.d("MH","Loading Hide");
			}
		}
		super.render();
				
	}

	public void dispose() {
		super.dispose();	
		this.getScreen().dispose();
	}

	/**
	 * Logs heap sizes every 60th call. Bytes are divided by 1000, then by 100F, so 25,000,000
	 * bytes prints as 250.0.
	 */
	public void CountMem() {
		this.MemCount++;
        if (MemCount == 60) {
			Log.d("MH", "NativeHeap: " + Gdx.app.getNativeHeap() / 1000 / 100F + "   JavaHeap: " +  Gdx.app.getJavaHeap() / 1000 / 100F);
			MemCount = 0;
		}
		
	}
}
