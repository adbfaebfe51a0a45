// Stand-in for the game-center SDK's pages (profile, leaderboard, friends; no package of it is
// served): it shows which page its "classname" extra asks for.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GameCenterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView page = new TextView(this);
		page.setText(getIntent().getStringExtra("classname"));
		setContentView(page);
	}
}
