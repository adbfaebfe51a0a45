// Stand-in for the game-center SDK's score submission (no server is reached): it keeps the score
// and answers its listener on the main looper.
package com.doodlemobile.gamecenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ScoreSubmit {
	public interface onSubmitScoreListener {
		void onSuccess();

		void onFailed(int aErorCode);
	}

	private int score = -1;
	private onSubmitScoreListener listener;

	public void submit(Context context, final int argScore) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				score = argScore;
				if (listener == null) return;
				if (score >= 0) listener.onSuccess();
				else listener.onFailed(score);
			}
		});
	}

	public void setOnSubmitScoreListener(onSubmitScoreListener argListener) {
		listener = argListener;
	}
}
