/*
 * A progress dialog with its own layout, wrap-content size and an optional message line. Pressing
 * back also cancels the AsyncTask passed in, if Utils reports it still running.
 */
package com.norneno.tiny.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.utils.Utils;

/**
 *loading
 */
public class LoadingDialog extends ProgressDialog {

	private TextView tv_message;
	private AsyncTask asyncTask;
	private DialogInterface.OnCancelListener cancelListener;

	public LoadingDialog(Context context) {
		this(context, null);
	}
	public LoadingDialog(Context context, AsyncTask task) {
		super(context, R.style.customDialog);
		this.asyncTask = task;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The dialog is cancelled first, then the attached task is stopped.
		if (Utils.taskIsRunning(asyncTask)) {
			Utils.cancelTask(asyncTask);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_watingdialog);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(attributes);
		tv_message = (TextView) findViewById(R.id.tv_message);
		// The message stays hidden until setMessage supplies text.
		tv_message.setVisibility(android.view.View.GONE);
	}

	/**
	 * Must be called after onCreate has bound tv_message. It makes the message visible the first
	 * time it is called.
	 */
	public void setMessage(String message) {
		if (!tv_message.isShown()) {
			tv_message.setVisibility(android.view.View.VISIBLE);
		}
		tv_message.setText(message);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void cancel() {
		super.cancel();
		if (cancelListener != null) {
			cancelListener.onCancel(this);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
