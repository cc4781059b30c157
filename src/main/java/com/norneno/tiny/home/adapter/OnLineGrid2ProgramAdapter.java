/*
 * Shows online programs as grid cells, each with a name, an optional subtitle, a cover image and a
 * type badge. The adapter owns its list: setData replaces it, addMore appends to it, and getList
 * returns the live list. Subclasses can choose the cover image by overriding getCoverUrl.
 */
package com.norneno.tiny.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;
import com.norneno.tiny.viewholder.ItemHolder;
import com.norneno.tiny.wonhot.model.NewProg;

import java.util.ArrayList;
import java.util.List;

public class OnLineGrid2ProgramAdapter extends BaseAdapter {

	private final List<NewProg> progs = new ArrayList<>();
	private LayoutInflater inflater;
	private ImageBetter imageBetter;
	private DisplayImageOptions options;

	public OnLineGrid2ProgramAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
		this.imageBetter = ImageBetter.getInstance();
		this.options = ImageOptions.getOriginalPicOptions(R.drawable.channel_default);
	}

	@Override
	public int getCount() {
		return progs.size();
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
		ItemHolder itemHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.program_online_grid_item,
					parent, false);
			itemHolder = new ItemHolder(convertView);
		} else {
			// A recycled cell gets its ItemHolder back from the view's tag. This method never sets
			// that tag, so the holder must do so.
			itemHolder = (ItemHolder) convertView.getTag();
		}

		final NewProg prog = progs.get(position);

		// 副标题文字是否显示
		if (TextUtils.isEmpty(prog.desc)
				|| prog.desc.trim().length() == 0) {
			itemHolder.tv_content.setVisibility(View.GONE);
		} else {
			itemHolder.tv_content.setVisibility(View.VISIBLE);
			itemHolder.tv_content.setText(prog.desc);
		}

		itemHolder.tv_pname.setText(prog.name);
		imageBetter.displayImage(getCoverUrl(prog), itemHolder.iv_cover,
				options);
		
		// 节目类型是否为A
		if ("A".equalsIgnoreCase(prog.progType)) {
			// 显示节目类型背景图
			itemHolder.bs_cover.setVisibility(View.VISIBLE);
		} else {
			// 隐藏节目类型背景图
			itemHolder.bs_cover.setVisibility(View.GONE);
		}

		return convertView;
	}

	/** The picture shown as the cell's cover. */
	protected String getCoverUrl(NewProg prog) {
		// The default cover is the view-size picture, picViewUrl.
		return prog.picViewUrl;
	}

	public void setData(List<NewProg> list) {
		progs.clear();
		if (list != null) {
			progs.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addMore(ArrayList<NewProg> tempList) {
		// Unlike setData, this keeps the rows already present and adds the new ones after them.
		progs.addAll(tempList);
		notifyDataSetChanged();
	}

	public List<NewProg> getList() {
		// Returns the adapter's own list, not a copy.
		return progs;
	}

}
