/*
 * Looks up the child views of one list row once, so a recycled row can hand them back through its
 * tag instead of repeating findViewById on every bind.
 */
package com.norneno.tiny.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;

/**
 * Views of one program row (program_list_item); stored as the row's tag.
 */
public class ProgramListHolder {
	public View item;
	public ImageView img;
	public TextView tv_title;
	public TextView tv_desc;
	public View tv_tag_new;
	public ImageView iv_tag;

	public ProgramListHolder(View convertView) {
		item = convertView.findViewById(R.id.item);
		img = (ImageView) convertView.findViewById(R.id.img);
		tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
		tv_tag_new = convertView.findViewById(R.id.tv_tag_new);
		iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
		// Setting the tag last lets an adapter recover this holder with getTag() on a reused row.
		convertView.setTag(this);
	}
}
