/*
 * Expandable list adapter where each group is a NewSub shown as a title row with an open or closed
 * arrow. Each group has exactly one child: a grid of all that sub's programs. setData copies the
 * given list into the adapter's own list and refreshes, so later changes to the caller's list do
 * not show until setData runs again. Each child row keeps a ChildViewHolder that owns a
 * Grid3ProgramAdapter, and binding passes the group to that holder's setListener with FROM_TOPIC.
 */
package com.norneno.tiny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.home.adapter.Grid3ProgramAdapter;
import com.norneno.tiny.home.listener.ViewClickListener;
import com.norneno.tiny.view.MyGridView;
import com.norneno.tiny.viewholder.BaseHolder;
import com.norneno.tiny.wonhot.model.NewSub;

import java.util.ArrayList;
import java.util.List;

public class MoviesViewAdapter extends BaseExpandableListAdapter {
	private Context parentContext;
	private ViewClickListener listener;
	private LayoutInflater inflater;

	/**
	 * The adapter's own copy of the groups; final, so it is never null and is only cleared and
	 * refilled by setData.
	 */
	private final List<NewSub> treeSubs = new ArrayList<NewSub>();

	public MoviesViewAdapter(Context context, ViewClickListener listener) {
		parentContext = context;
		this.listener = listener;
		inflater = LayoutInflater.from(parentContext);
	}

	/**
	 * A null argument clears the list, leaving zero groups.
	 */
	public void setData(List<NewSub> subs) {
		treeSubs.clear();
		if (subs != null) treeSubs.addAll(subs);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return treeSubs.size();
	}

	// each group shows all its programs in a single grid child
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeSubs.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (treeSubs == null) ? null :
				treeSubs.get(groupPosition).progs.get(childPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
	                         ViewGroup parent) {
		ParentViewHolder gpvh;
		// Inflates group_parent_item once and caches its three views in a holder on the tag;
		// recycled rows reuse them without another findViewById.
		if (convertView == null) {
			gpvh = new ParentViewHolder();
			convertView =
					LayoutInflater.from(parentContext).inflate(R.layout.group_parent_item, null);

			//相当于findViewById
			gpvh.group_title = (TextView) convertView.findViewById(R.id.group_title);
			gpvh.group_imageView = (ImageView) convertView.findViewById(R.id.group_imageView);
			gpvh.group_more = (TextView) convertView.findViewById(R.id.group_more);
			convertView.setTag(gpvh);
		} else {
			gpvh = (ParentViewHolder) convertView.getTag();
		}
		NewSub sub = (NewSub) getGroup(groupPosition);
		gpvh.group_title.setText(sub.name);
		// The arrow image follows the expanded state each time the row is bound, because recycled
		// rows may come from a group in the other state.
		if (isExpanded) {
			gpvh.group_imageView.setBackgroundResource(R.drawable.lt_open);
		} else {
			gpvh.group_imageView.setBackgroundResource(R.drawable.lt_normal);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
	                         View convertView, ViewGroup parent) {
		ChildViewHolder cvh;

		// The ChildViewHolder constructor tags the view with itself, which is what lets the reuse
		// branch get it back from getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.movies_view, null);
			cvh = new ChildViewHolder(convertView, listener);
		} else {
			cvh = (ChildViewHolder) convertView.getTag();
		}

		Object group = getGroup(groupPosition);

		if (group instanceof NewSub) {
			cvh.setupView((NewSub) group);
			// Passes the child position, the group and FROM_TOPIC to the holder, so clicks in the
			// grid can be reported against this group.
			cvh.setListener(childPosition, (NewSub) group, ViewClickListener.FROM_TOPIC);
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

	/**
	 * Holder for a grid child: it fills BaseHolder's listView with the MyGridView from movies_view
	 * and gives it one Grid3ProgramAdapter for the life of the view.
	 */
	class ChildViewHolder extends BaseHolder<GridView> {
		public ChildViewHolder(View convertView, ViewClickListener listener) {
			super(listener);
			listView = (MyGridView) convertView.findViewById(R.id.gv_toolbar);
			programAdapter = new Grid3ProgramAdapter(MoviesViewAdapter.this.inflater);
			listView.setAdapter(programAdapter);
			convertView.setTag(this);
		}

		public Grid3ProgramAdapter programAdapter;

		public void setupView(NewSub newSub) {
			this.newSub = newSub;
			// Reattaches the adapter if the grid has none, then replaces its data with this
			// group's programs.
			if (null == listView.getAdapter()) listView.setAdapter(programAdapter);
			programAdapter.setData(newSub.progs);
		}
	}

	class ViewHolder {
		ImageView gr_imageview;
		LinearLayout gr_text;
		TextView gr_textname;
		TextView gr_textdate;
		ImageView gr_zt_bs;
	}

}
