// Stand-in for the game-center SDK's promote dialog (an ad for other games): a plain dialog.
package com.doodlemobile.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class PromoteDialog extends Dialog {
	public PromoteDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(getContext());
		text.setText("More games");
		setContentView(text);
		setCanceledOnTouchOutside(true);
	}
}
