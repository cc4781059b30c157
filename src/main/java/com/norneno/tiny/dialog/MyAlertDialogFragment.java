/*
 * Keeps the dialog's title, message and button text in the arguments Bundle written by
 * newInstance, so onCreateDialog can rebuild the same dialog when the system recreates the
 * fragment. The button casts the hosting activity to doPositiveClick. A host that does not
 * implement it fails with a ClassCastException on click.
 */
package com.norneno.tiny.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * One-button alert; the button calls back the activity, which implements doPositiveClick.
 */
public class MyAlertDialogFragment extends DialogFragment {

	public interface doPositiveClick {
		void onPositiveClick();
	}

	public static MyAlertDialogFragment newInstance(String title, String message, String buttonText) {
		MyAlertDialogFragment frag = new MyAlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("button", buttonText);
		// Arguments must be set before the fragment is shown, since onCreateDialog reads all three
		// keys from them.
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title")).setMessage(args.getString("message"))
				.setPositiveButton(args.getString("button"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((doPositiveClick) getActivity()).onPositiveClick();
					}
				}).create();
	}
}
