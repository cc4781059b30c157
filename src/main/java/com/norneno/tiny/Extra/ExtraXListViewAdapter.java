/*
 * Binds a list of VideoBean to rows inflated from program_list_item, reusing recycled rows through
 * a ProgramListHolder kept as the row's tag. Each row shows the bean's drawable, description and
 * title, with the new tag hidden, the movie tag shown and the title always in the read colour.
 */
package com.norneno.tiny.Extra;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norneno.tiny.Session;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;
import com.norneno.tiny.viewholder.ProgramListHolder;

import java.util.ArrayList;

public class ExtraXListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The caller's list itself, not a copy; changes to it appear after the adapter is told its
	 * data changed.
	 */
	private ArrayList<VideoBean> baseMode;
	private ImageBetter imageBetter;
	private DisplayImageOptions options;
	private Session mSession;
	private int base_list_isreadtitle_color;
	private int base_list_title_color;
	private Activity activity;

	public ExtraXListViewAdapter(Activity activity, ArrayList<VideoBean> list) {
		baseMode = list;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		imageBetter = ImageBetter.getInstance();
		options = ImageOptions
				.getOriginalPicOptions(R.drawable.channel_default);
		mSession = Session.get(activity.getApplicationContext());
		// Colours are resolved once here rather than on every getView call.
		base_list_isreadtitle_color = activity.getResources().getColor(
				R.color.base_list_isreadtitle_color);
		base_list_title_color = activity.getResources().getColor(
				R.color.base_list_title_color);

	}

	@Override
	public int getCount() {
		return baseMode.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read beans from the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ProgramListHolder holder = null;
		// A fresh row gets a new holder; a recycled row is expected to carry its holder as its
		// tag.
		if (view == null) {
			view = inflater.inflate(R.layout.program_list_item, viewgroup,
					false);
			holder = new ProgramListHolder(view);
		} else {
			holder = (ProgramListHolder) view.getTag();
		}

		// getUrlInt is used as a drawable resource id and set as the background, not loaded from
		// an address.
		holder.img.setBackgroundResource(baseMode.get(position).getUrlInt());
		holder.tv_desc.setText(baseMode.get(position).getContent());
		holder.tv_title.setText(baseMode.get(position).getTitle());
		holder.tv_tag_new.setVisibility(View.GONE);
		holder.tv_title.setTextColor(base_list_isreadtitle_color);
		holder.iv_tag.setVisibility(View.VISIBLE);
		holder.iv_tag.setImageResource(R.drawable.movie);
		return view;
	}

}
