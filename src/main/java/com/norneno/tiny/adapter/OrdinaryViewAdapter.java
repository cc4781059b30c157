/*
 * Expandable list adapter that lists NewSub groups, with each group's NewProg programs as child
 * rows showing an icon, title, description and a type badge. setData stores the caller's list
 * itself without copying and does not call notifyDataSetChanged, so the caller must refresh the
 * list view afterwards. RemoveAll clears that same list object. Titles of programs that
 * Session.hasRead reports as read are drawn in a different color.
 */
package com.norneno.tiny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norneno.tiny.Session;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;
import com.norneno.tiny.viewholder.ProgramListHolder;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.NewSub;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class OrdinaryViewAdapter extends BaseExpandableListAdapter {

	private static String TAG = "OrdinaryViewAdapter";
	private Context parentContext;
	Class objFlag;
	ChannelExtraData channelExtraData;

	public String srcType = "0";
	public String srcID = "";
	String tFlag;
	private List<NewSub> treeSubs = new ArrayList<NewSub>();
	private ImageBetter imageBetter;
	private Session mSession;
	private DisplayImageOptions options;

	/**
	 * Both title colors are resolved once in the constructor, so getChildView does not look them
	 * up for each row.
	 */
	private int base_list_isreadtitle_color;
	private int base_list_title_color;

	public OrdinaryViewAdapter(Context context, Class claFlag, String flag) {
		parentContext = context;
		objFlag = claFlag;
		this.tFlag = flag;
		imageBetter = ImageBetter.getInstance();
		mSession = Session.get(context);
		options = ImageOptions.getOriginalPicOptions(R.drawable.channel_default);

		base_list_isreadtitle_color = context.getResources().getColor(R.color.base_list_isreadtitle_color);
		base_list_title_color = context.getResources().getColor(R.color.base_list_title_color);
	}

	/**
	 * Clears the held list in place; after setData, that is the caller's own list.
	 */
	public void RemoveAll() {
		treeSubs.clear();
	}

	/**
	 * Stores the reference as is; a null list is allowed and counts as zero groups.
	 */
	public void setData(List<NewSub> subs, ChannelExtraData channelExtraData) {
		this.treeSubs = subs;
		this.channelExtraData = channelExtraData;
	}

	public void setSourceIdAndType(String srcID, String srcType) {
		this.srcID = srcID;
		this.srcType = srcType;
	}

	@Override
	public int getGroupCount() {
		return treeSubs != null ? treeSubs.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for a null list, a group index past the end, or a group whose progs is null.
		return (treeSubs != null && treeSubs.size() > groupPosition && treeSubs.get(groupPosition).progs != null)
				? treeSubs.get(groupPosition).progs.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeSubs != null ? treeSubs.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeSubs != null ? treeSubs.get(groupPosition).progs.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ParentViewHolder gpvh;
		if (convertView == null) {
			gpvh = new ParentViewHolder();
			convertView = LayoutInflater.from(parentContext).inflate(R.layout.group_parent_item, null);
			gpvh.group_title = (TextView) convertView.findViewById(R.id.group_title);
			gpvh.group_imageView = (ImageView) convertView.findViewById(R.id.group_imageView);
			gpvh.group_more = (TextView) convertView.findViewById(R.id.group_more);
			convertView.setTag(gpvh);
		} else {
			gpvh = (ParentViewHolder) convertView.getTag();
		}
		// The group arrow is set to the closed image on every bind, whatever isExpanded says.
		gpvh.group_imageView.setImageResource(R.drawable.lt_normal);
		NewSub sub = (NewSub) getGroup(groupPosition);
		gpvh.group_title.setText(sub.name);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ProgramListHolder programListHolder;
		if (convertView == null) {
			// Inflates with the parent but does not attach, so the row's layout params come from
			// the list.
			convertView = LayoutInflater.from(parentContext).inflate(R.layout.program_list_item, parent, false);
			programListHolder = new ProgramListHolder(convertView);
		} else {
			// Reuse expects the view's tag to hold the ProgramListHolder created for it when it
			// was first inflated.
			programListHolder = (ProgramListHolder) convertView.getTag();
		}

		NewProg prog = (NewProg) getChild(groupPosition, childPosition);
		// channel_default comes from the options built in the constructor and is shown while the
		// image loads or if it fails.
		imageBetter.displayImage(prog.picIconUrl, programListHolder.img, options);

		programListHolder.tv_desc.setText(prog.desc);
		programListHolder.tv_title.setText(prog.name);

		// The "new" tag is hidden on every row, including recycled ones that might still show it.
		programListHolder.tv_tag_new.setVisibility(View.GONE);
		if (mSession.hasRead(prog)) {// 判断是否已经阅读
			programListHolder.tv_title.setTextColor(base_list_isreadtitle_color);
		} else {
			programListHolder.tv_title.setTextColor(base_list_title_color);
		}

		// Type "3" gets the movie badge only when setVideo is "1", type "0" always gets it, "A"
		// gets the special-subject badge, and anything else hides it; comparing from the literal
		// lets a null progType reach the last branch without throwing.
		String progType = prog.progType;
		if ("3".equalsIgnoreCase(progType) && "1".equalsIgnoreCase(prog.setVideo)) {// 电影
			programListHolder.iv_tag.setVisibility(View.VISIBLE);
			programListHolder.iv_tag.setImageResource(R.drawable.movie);
		} else if ("0".equalsIgnoreCase(progType)) {
			programListHolder.iv_tag.setVisibility(View.VISIBLE);
			programListHolder.iv_tag.setImageResource(R.drawable.movie);
		} else if ("A".equalsIgnoreCase(progType)) {// 专题
			programListHolder.iv_tag.setVisibility(View.VISIBLE);
			programListHolder.iv_tag.setImageResource(R.drawable.special_subject);
		} else {// 什么都不是
			programListHolder.iv_tag.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ParentViewHolder {
		TextView group_title;
		ImageView group_imageView;
		TextView group_more;
	}
}
