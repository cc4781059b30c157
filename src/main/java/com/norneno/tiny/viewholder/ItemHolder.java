/*
 * Finds the four views of a program cell once and stores itself as the cell's tag, so an adapter
 * can get them back from a recycled cell with getTag without searching again.
 */
package com.norneno.tiny.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;

/**
 * Views of one program cell (program_online_grid_item); stored as the cell's tag.
 */
public class ItemHolder {
	public ImageView iv_cover;
	public View bs_cover;
	public TextView tv_pname;
	public TextView tv_content;

	public ItemHolder(View convertView) {
		iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
		bs_cover = convertView.findViewById(R.id.bs_cover);
		tv_pname = (TextView) convertView.findViewById(R.id.tv_pname);
		tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		convertView.setTag(this);
	}
}
