/*
 * Confirmation dialog whose texts and programme id travel in the arguments Bundle from newInstance
 * to onCreateDialog. Confirming deletes that programme's play history through DBUtils, then sends
 * a local BROADCAST_MYHISTORY_CHANGE broadcast so listeners can reload. Cancel only closes the
 * dialog.
 */
package com.norneno.tiny.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.Actions;
import com.norneno.tiny.wonhot.tools.DBUtils;

/**
 * Asks whether a programme that was taken off (104), opened from the play history, should be
 * removed from the history; "ok" deletes its history row and tells the history pages.
 */
public class ProgDownAlertDialogFragment extends DialogFragment {

	public static ProgDownAlertDialogFragment newInstance(String title, String message, String progId) {
		ProgDownAlertDialogFragment frag = new ProgDownAlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("progId", progId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read once into a final local so the anonymous click listener can capture it.
		final String progId = getArguments().getString("progId");
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete runs before the broadcast, so a receiver that reloads the
						// history no longer sees the row.
						DBUtils.deletePlayHistoryByProgId(getActivity(), progId);
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
								new Intent(Actions.BROADCAST_MYHISTORY_CHANGE));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
