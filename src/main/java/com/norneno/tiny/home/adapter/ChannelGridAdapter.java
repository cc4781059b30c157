/*
 * Backs the channel grid with NewSub rows, each drawn by a Grid3ProgramHolder from
 * layout_grid3_program. The adapter owns its list: setData replaces it, addMore appends to it, and
 * getList hands out the live list so callers can test for duplicates before appending.
 */
package com.norneno.tiny.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.home.listener.ViewClickListener;
import com.norneno.tiny.viewholder.Grid3ProgramHolder;
import com.norneno.tiny.wonhot.model.NewSub;

import java.util.ArrayList;

public class ChannelGridAdapter extends BaseAdapter {
	private final ArrayList<NewSub> subs = new ArrayList<NewSub>();
	private Activity activity;
	private LayoutInflater inflater;
	private ViewClickListener listener;

	public ChannelGridAdapter(Activity activity, ViewClickListener listener) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return subs.size();
	}

	@Override
	public Object getItem(int position) {
		return subs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Grid3ProgramHolder grid3ProgramHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_grid3_program,
					parent, false);
			grid3ProgramHolder = new Grid3ProgramHolder(activity, convertView,
				listener);
		} else {
			// A recycled row gets its holder back from the view's tag. This method never sets that
			// tag, so the holder must do so.
			grid3ProgramHolder = (Grid3ProgramHolder) convertView.getTag();
		}
		final NewSub newSub = subs.get(position);
		grid3ProgramHolder.setupView(newSub);
		grid3ProgramHolder.setListener(position, newSub,
				ViewClickListener.FROM_CHANNEL);
		return convertView;
	}

	public void setData(ArrayList<NewSub> result) {
		subs.clear();
		// A null result leaves the adapter empty but still refreshes the view.
		if (result != null) {
			subs.addAll(result);
		}
		notifyDataSetChanged();
	}

	public ArrayList<NewSub> getList() {
		// Returns the adapter's own list, not a copy, so changes made through it skip
		// notifyDataSetChanged.
		return subs;
	}

	public void addMore(ArrayList<NewSub> temp) {
		// A null page appends nothing but still refreshes the view.
		if (temp != null) {
			subs.addAll(temp);
		}
		notifyDataSetChanged();
	}

}
