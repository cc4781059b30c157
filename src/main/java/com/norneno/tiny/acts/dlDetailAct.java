/*
 * Shows a grid of one program's episodes that have a download URL and lets the user start, cancel
 * or play each one. The program arrives as the serializable "data" extra, and onCreate filters its
 * items into JishuAdapter. Each time a cell is bound, getView looks up the item's stored download
 * record and writes its status into the item's mDownStatus. onItemClick later reads that field to
 * choose an action: 1 offers cancellation, 2 starts a download (sometimes after a network prompt),
 * and 0 plays the stored file. Download records are keyed by the program id followed by the item
 * id, joined as strings.
 */
package com.norneno.tiny.acts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.App;
import com.norneno.tiny.home.BaseFragmentActivity;
import com.norneno.tiny.player.VideoActivity;
import com.norneno.tiny.ui.WonhotDialog;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.utils.download.DownloadFile;
import com.norneno.tiny.utils.download.VideoBean;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.tools.Tools;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.util.ArrayList;
import java.util.List;

public class dlDetailAct extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final static String TAG = "dlDetailAct";

	/**
	 * Program whose id and name are put in front of every item's download key and title; set once
	 * in onCreate.
	 */
	private NewProg mProgMain;
	private GridView jsGridView;
	private JishuAdapter jishuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dldetail_layout);

		findViewById(R.id.zt_title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.zt_text_head)).setText(R.string.dldt_title);

		jsGridView = (GridView) this.findViewById(R.id.jsGridView);
		Bundle extras = getIntent().getExtras();
		mProgMain = (NewProg) extras.getSerializable("data");

		// only items that can be downloaded are listed
		List<NewItem> newItems = new ArrayList<NewItem>();
		// A missing program leaves the list empty, so the grid shows no cells; items whose
		// downloadUrl is null or empty are dropped.
		if (null != mProgMain) for (NewItem newItem : mProgMain.items) {
			if (!TextUtils.isEmpty(newItem.downloadUrl)) {
				newItems.add(newItem);
			}
		}
		jishuAdapter = new JishuAdapter(newItems);
		jsGridView.setAdapter(jishuAdapter);
		jsGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zt_title_left:
			finish();
			break;
		}
	}

	/**
	 * Prompt used when wifi-only downloading is on and the connection is not wifi; the message and
	 * both buttons are only set when Resource.netWType is 2 or 3, otherwise the dialog shows with
	 * just its title.
	 */
	private void showNoWifiDownLoadDlg(final VideoBean vb, final NewItem newItem) {
		WhtLog.i(TAG, "showNoWifiDownLoadDlg()");
		final WonhotDialog dialog = new WonhotDialog(this, 0);
		if (dialog.isShowing()) dialog.dismiss();
		dialog.show();

		dialog.setHeader_title(getString(R.string.download_prompt));
		if (Resource.netWType == 2
				|| Resource.netWType == 3) {
			dialog.setMessage(R.string.wifi_download_ti);
			dialog.setPositiveButton(getString(R.string.continue_download),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Same steps as the direct path in onItemClick: start the download,
							// mark the item downloading, bump App.updataCount and redraw; the
							// redraw makes getView re-read the stored status over the value set
							// here.
							DownloadFile.getInstance(dlDetailAct.this).downLoadVideoFromNet(vb);
							newItem.mDownStatus = 1;
							App.updataCount++;
							Toast.makeText(dlDetailAct.this, getString(R.string.down_downing),
									Toast.LENGTH_SHORT)
									.show();
							jishuAdapter.notifyDataSetChanged();
						}
					});
			dialog.setNegativeButton(getString(R.string.down_cancel),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog.isShowing()) dialog.dismiss();
						}
					});
		}
	}

	private void showCancelDownloadDlg(Context ctx, final NewItem item) {
		final WonhotDialog dialog = new WonhotDialog(ctx, 0);
		if (dialog.isShowing()) dialog.dismiss();
		dialog.show();

		dialog.setHeader_title(getString(R.string.wb_tip));
		dialog.setMessage(getString(R.string.str_cancel_dl_confirm));
		dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doCancel(item);
			}
		});
		dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Rebuilds the item's VideoBean so DownloadFile.deleteDown can find the record; videoId must
	 * match the key used when the download started, e.g. program id 12 and item id 5 give "125".
	 */
	private void doCancel(NewItem item) {
		VideoBean vb = new VideoBean();
		vb.videoId = "" + mProgMain.id + item.id;
		vb.proId = mProgMain.id;
		vb.desc = item.desc;
		vb.videoTitle = mProgMain.name + item.name;
		vb.downUrl = item.downloadUrl;
		vb.pos = item.mPos + "";
		vb.videoString = item.id + "";
		WhtLog.d(TAG, "videoId:" + vb.videoId);

		boolean deleted = DownloadFile.getInstance(this).deleteDown(vb);
		WhtLog.d(TAG, "p1.mDownStatus== 1");
		String message;
		if (deleted) {
			// On success the item returns to not downloaded (2), so the next tap starts a fresh
			// download; on failure its status is left unchanged.
			item.mDownStatus = 2;
			message = getString(R.string.dt_cancel_downing);
		} else {
			message = getString(R.string.dt_cancel_downing_fail);
		}
		jishuAdapter.notifyDataSetChanged();
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object object = parent.getAdapter().getItem(position);
		if (object instanceof NewItem) {
			final NewItem newItem = (NewItem) object;
			// 1: downloading, 2: not downloaded, 0: downloaded
			if (newItem.mDownStatus == 1) {
				showCancelDownloadDlg(this, newItem);
			} else if (newItem.mDownStatus == 2) {
				// Starting a download needs a network; without one only a short toast is shown and
				// nothing is queued.
				boolean networkAvailable = Utils.isNetworkAvailable(this);
				if (!networkAvailable) {
					ToastUtils.showShort(R.string.neterror);
				} else {
					VideoBean vb = new VideoBean();
					// Same program-then-item key that getView and doCancel use to find this
					// download later.
					vb.videoId = "" + mProgMain.id + newItem.id;
					vb.proId = mProgMain.id;
					vb.desc = newItem.desc;
					vb.videoTitle = mProgMain.name + newItem.name;
					vb.downUrl = newItem.downloadUrl;
					vb.videoString = mProgMain.id + "";
					vb.tpye = mProgMain.progType;
					// The icon picture is preferred; the poster URL is used only when the icon URL
					// is null.
					if (mProgMain.picIconUrl != null) {
						vb.picUrl = mProgMain.picIconUrl;
					} else {
						vb.picUrl = mProgMain.picPostUrl;
					}
					if (this.mSession.getWifiDownLoad()
							&& Tools.getAPNType(this) != 1) {// 控制只在wifi下下载并且状态不为wifi
						showNoWifiDownLoadDlg(vb, newItem);
					} else {
						DownloadFile.getInstance(this).downLoadVideoFromNet(vb);
						newItem.mDownStatus = 1;
						App.updataCount++;
						Toast.makeText(this, getString(R.string.down_downing), Toast.LENGTH_SHORT)
								.show();
						jishuAdapter.notifyDataSetChanged();
					}
				}
			} else if (newItem.mDownStatus == 0) {
				// Looks up the finished download by the same key; if no record exists, the tap
				// does nothing.
				VideoBean vb =
						DownloadFile.getInstance(this).getProgDownStatus("" + mProgMain.id + newItem.id);
				if (vb != null) {
					// A local NewProg is filled from the record, but only its name and the stored
					// file path (vb.path) are passed on to VideoActivity.
					NewProg prog = new NewProg();
					prog.id = vb.proId;
					prog.desc = vb.desc;
					prog.name = vb.videoTitle;
					prog.definition_m3u8 = vb.path;
					prog.progsetId = vb.videoString;
					prog.progType = vb.tpye;
					prog.isLocalPlay = true;
					WhtLog.d(TAG, "filepath hd:" + prog.definition_m3u8);
					// The saved position is parsed only when it is non-blank; a non-numeric value
					// makes Integer.parseInt throw NumberFormatException.
					if (null != vb.pos && vb.pos.trim().length() > 0) {
						prog.mPos = Integer.parseInt(vb.pos);
					}

					String videoName = prog.name;
					String videoURL = prog.definition_m3u8;
					VideoActivity.intentTo(this, videoURL, videoName);
				}
			}
		}
	}

	/**
	 * Grid adapter over the filtered items; every getView call also refreshes that item's
	 * mDownStatus from DownloadFile, so onItemClick acts on the status from the last bind.
	 */
	class JishuAdapter extends BaseAdapter {
		private final List<NewItem> mList;
		/**
		 * Cell height is read once per adapter from the juji_bg_high dimension as pixels, with the
		 * fraction cut off by the int cast.
		 */
		int cellHeight = (int) dlDetailAct.this.getResources().getDimension(R.dimen.juji_bg_high);

		public JishuAdapter(List<NewItem> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text1 = null;
			// New cells are plain TextViews built in code; a reused view can be cast back because
			// this adapter makes no other kind of cell.
			if (null == convertView) {
				text1 = new TextView(dlDetailAct.this);
				text1.setBackgroundResource(R.drawable.jishu);
				text1.setGravity(Gravity.CENTER);
				text1.setSingleLine(true);
				text1.setHeight(cellHeight);
				text1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// A repeat limit of -1 makes the marquee repeat indefinitely for names too long
				// for one line.
				text1.setMarqueeRepeatLimit(-1);
				text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				convertView = text1;
			} else {
				text1 = (TextView) convertView;
			}

			NewItem newItem = mList.get(position);
			text1.setText(newItem.name);
			text1.setTag(newItem);

			// Defaults to 2 (not downloaded) when DownloadFile has no record for the key.
			int status = 2;
			VideoBean vb =
					DownloadFile.getInstance(dlDetailAct.this).getProgDownStatus("" + mProgMain.id + newItem.id);
			if (vb != null) status = vb.status;
			newItem.mDownStatus = status;
			if (newItem.mDownStatus == 1) {
				text1.setBackgroundResource(R.drawable.jishu_down);
				text1.setTextColor(dlDetailAct.this.getResources().getColor(R.color.white));
			} else if (newItem.mDownStatus == 0) {
				text1.setBackgroundResource(R.drawable.jishu_ok);
				text1.setTextColor(dlDetailAct.this.getResources().getColor(R.color.detail_txt_jishu_color));
			} else {
				text1.setBackgroundResource(R.drawable.jishu);
				text1.setTextColor(dlDetailAct.this.getResources().getColor(R.color.detail_txt_jishu_color));
			}
			return convertView;
		}
	}
}
