package com.norneno.tiny.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;

/**
 * Two-button message dialog on the common dialog layout. Callers show it first and then set its
 * texts and buttons; the buttons' listeners dismiss it themselves.
 */
public class WonhotDialog extends Dialog {

	private final TextView title;
	private final TextView message;
	private final Button positive;
	private final Button negative;

	/** theme 0 takes the app's dialog style. */
	public WonhotDialog(Context context, int theme) {
		super(context, theme == 0 ? R.style.customDialog : theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog_layout);
		title = (TextView) findViewById(R.id.tv_title);
		message = (TextView) findViewById(R.id.tv_message);
		positive = (Button) findViewById(R.id.button_left);
		negative = (Button) findViewById(R.id.button_right);
		findViewById(R.id.iv_icon).setVisibility(View.GONE);
	}

	public void setHeader_title(String text) {
		title.setText(text);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setMessage(int resId) {
		message.setText(resId);
	}

	public void setPositiveButton(String text, View.OnClickListener l) {
		positive.setText(text);
		positive.setOnClickListener(l);
	}

	public void setNegativeButton(String text, View.OnClickListener l) {
		negative.setText(text);
		negative.setOnClickListener(l);
	}
}
