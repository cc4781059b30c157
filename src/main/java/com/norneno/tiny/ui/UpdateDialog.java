package com.norneno.tiny.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.dialog.CommonDialog;

/**
 * The two-button CommonDialog filled after show(): the setters reach the views of its layout. Type
 * 1 is a normal and 2 a forced update; the caller sets what differs.
 */
public class UpdateDialog extends CommonDialog {

	public UpdateDialog(Activity activity, int type) {
		super(activity, null, 0, null, null);
	}

	@Override
	public void setTitle(int titleId) {
		((TextView) findViewById(R.id.tv_title)).setText(titleId);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.tv_message)).setText(message);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setButton(R.id.button_left, text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		setButton(R.id.button_right, text, listener);
	}

	private void setButton(int id, String text, View.OnClickListener listener) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		button.setOnClickListener(listener);
	}
}
