/*
 * Shows watch-history programs as cells, each with a cover image and a name. The adapter keeps the
 * very list it is given. setData clears and refills that same list, so the caller's list changes
 * too; only when the adapter was built with null does it make its own list.
 */
package com.norneno.tiny.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;
import com.norneno.tiny.wonhot.model.NewProg;

import java.util.ArrayList;
import java.util.List;

public class Grid3HistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageBetter imageBetter;
	private DisplayImageOptions options;
	private List<NewProg> progs;

	public Grid3HistoryAdapter(Context context, List<NewProg> history) {
		this.inflater = LayoutInflater.from(context);
		this.imageBetter = ImageBetter.getInstance();
		this.options = ImageOptions
				.getOriginalPicOptions(R.drawable.video_ys_default);
		this.progs = history;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are never asked for a position.
		return progs == null ? 0 : progs.size();
	}

	@Override
	public Object getItem(int position) {
		return progs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryHolder itemHolder = null;
		if (convertView == null) {
			// Views are looked up once per new cell and cached in the tag; recycled cells reuse
			// them.
			itemHolder = new HistoryHolder();
			convertView = inflater.inflate(R.layout.item_grid3history, parent,
					false);
			itemHolder.iv_cover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			itemHolder.tv_pname = (TextView) convertView
					.findViewById(R.id.tv_pname);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (HistoryHolder) convertView.getTag();
		}
		final NewProg newProg = progs.get(position);
		// The cover loads from picIconUrl with options built from video_ys_default.
		imageBetter.displayImage(newProg.picIconUrl, itemHolder.iv_cover,
				options);
		itemHolder.tv_pname.setText(newProg.name);
		return convertView;
	}

	public void setData(List<NewProg> list) {
		// Creates a list on first use when the constructor was given null.
		if (progs == null) {
			progs = new ArrayList<NewProg>();
		}
		progs.clear();
		if (list != null) {
			progs.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Caches the two child views of one cell so that findViewById runs only when the cell is
	 * created.
	 */
	class HistoryHolder {
		ImageView iv_cover; // 封面图
		TextView tv_pname; // 主标题
	}
}
