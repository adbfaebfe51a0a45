/*
 * Test screen for the game-center library. onCreate sets up the analytics helper and
 * FeatureScreen, then init gives each button in the gamecenter_main layout one feature: profile,
 * leaderboard, friends, score submission, the promote dialog and more games. A Flurry session
 * opens in onStart and closes in onStop along with the analytics helper, so those two callbacks
 * must stay paired.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.flurry.android.FlurryAgent;

import java.util.Random;

/**
 * 测试类
 */
public class GameTestActivity extends Activity
{
	/**
	 * Dialog id that onCreateDialog maps to a PromoteDialog; any other id falls through to the
	 * Activity default.
	 */
	public static final int DIALOG_PROMOTE_DIALOG = 100001;

	/**
	 * Handles messages on the thread that builds the activity: what equal to 1 calls
	 * FeatureScreen.setActiveFromDelay, and any other value calls setInactiveThisTime.
	 */
	private final Handler	handler	= new Handler()
									{

										@Override
										public void handleMessage(Message msg)
										{
											if (msg.what == 1)
											{
												FeatureScreen
														.setActiveFromDelay();
											}
											else
											{
												FeatureScreen
														.setInactiveThisTime();
											}
										}

									};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gamecenter_main);

		DoodleMobileAnaylise.onCreate(this);
		// 初始化
		FeatureScreen.setInactiveThisTime();
		FeatureScreen.SetOnFeatureScreen(this, 10);
		DoodleMobilePublic.setFeatureViewRefreshTime(10);
		// 版本号
		Log.i("platform", "appVerName = "
				+ DoodleMobilePublic.getAppVersionName() + "; appVerCode = "
				+ DoodleMobilePublic.getAppVersionCode());
		// Listeners are attached only after setContentView, because findViewById needs the
		// inflated layout; a missing id there would make init throw.
		init();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Starts the session that onStop ends with onEndSession.
		FlurryAgent.onStartSession(this, "xxxxxxx");
	}

	void init()
	{
		// 打开账户窗口
		findViewById(R.id.profile).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// The three game-center buttons all launch GameCenterActivity and differ
						// only in the "classname" extra, the fully qualified name of the screen to
						// show.
						Intent intent = new Intent(GameTestActivity.this,
								GameCenterActivity.class);
						intent.putExtra("classname",
								"com.doodlemobile.gamecenter.ProfileActivity");
						GameTestActivity.this.startActivity(intent);
					}
				});

		// 打开排行榜
		findViewById(R.id.leaderboard).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						Intent intent = new Intent(GameTestActivity.this,
								GameCenterActivity.class);
						intent.putExtra("classname",
								"com.doodlemobile.gamecenter.LeaderBoardActivity");
						GameTestActivity.this.startActivity(intent);
					}
				});

		// 打开好友列表
		findViewById(R.id.friends).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(GameTestActivity.this,
						GameCenterActivity.class);
				intent.putExtra("classname",
						"com.doodlemobile.gamecenter.FriendsActivity");
				GameTestActivity.this.startActivity(intent);
			}
		});

		// 提交成绩
		findViewById(R.id.submitscore).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ScoreSubmit submit = new ScoreSubmit();
				// The test score is random from 0 to 99 inclusive; the listener reports the result
				// with a long toast, including the error code on failure.
				int score = new Random().nextInt(100);
				submit.submit(GameTestActivity.this.getBaseContext(), score);
				submit.setOnSubmitScoreListener(new ScoreSubmit.onSubmitScoreListener()
				{
					@Override
					public void onSuccess()
					{
						Toast.makeText(getBaseContext(),
								"Submit Score Success!", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onFailed(int aErorCode)
					{
						Toast.makeText(getBaseContext(),
								"Submit Score Error: " + aErorCode,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		});

		// /////////////////对话框
		findViewById(R.id.dialog).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// showDialog builds the dialog for this id once through onCreateDialog and reuses
				// it on later calls.
				showDialog(GameTestActivity.DIALOG_PROMOTE_DIALOG);
				Dialog dialog = new PromoteDialog(GameTestActivity.this,
						R.style.NobackDialog);
				dialog.show();
			}
		});

		// /////////moregames
		findViewById(R.id.moregames).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(GameTestActivity.this, MoreGamesActivity.class);
				GameTestActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Ends the Flurry session opened in onStart and lets the analytics helper record the stop.
		FlurryAgent.onEndSession(this);
		DoodleMobileAnaylise.onStop(this);
	}

	// //////////////////////////////////////////////////////////
	// /////////////////////////对话框
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		// The Activity's managed-dialog mechanism calls this once per id; the NobackDialog style
		// is applied through the two-argument Dialog constructor.
		case DIALOG_PROMOTE_DIALOG:
			return new PromoteDialog(this, R.style.NobackDialog);
		default:
			return super.onCreateDialog(id);
		}
	}
}
