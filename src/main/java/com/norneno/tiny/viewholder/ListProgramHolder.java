/*
 * Sets up a section row that shows its programs as a full-height list. The constructor finds the
 * row's views, attaches a new ListProgramAdapter and tags the row with the holder. setupView then
 * fills the title and the adapter from a NewSub, and clicks are handled by BaseHolder once
 * setListener is called.
 */
package com.norneno.tiny.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.home.adapter.ListProgramAdapter;
import com.norneno.tiny.home.listener.ViewClickListener;
import com.norneno.tiny.view.MyListView;
import com.norneno.tiny.wonhot.model.NewSub;

/**
 * Holder for a section shown as a list; the list twin of Grid3ProgramHolder.
 */
public class ListProgramHolder extends BaseHolder<ListView> {
	public ListProgramAdapter programAdapter;

	public ListProgramHolder(Activity activity, View convertView, ViewClickListener listener) {
		super(listener);
		tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		// The cast needs the layout's listView to be a MyListView, which measures all its rows so
		// the list can sit inside a scrolling parent.
		listView = (MyListView) convertView.findViewById(R.id.listView);
		tv_label_more = convertView.findViewById(R.id.tv_label_more);
		tv_more = convertView.findViewById(R.id.tv_more);
		programAdapter = new ListProgramAdapter(activity);
		listView.setAdapter(programAdapter);
		convertView.setTag(this);
	}

	@Override
	public void setupView(NewSub newSub) {
		// Kept so that BaseHolder's click handlers report this section.
		this.newSub = newSub;
		tv_title.setText(newSub.name);
		// The more link is always shown here, however many programs the section has.
		tv_more.setVisibility(View.VISIBLE);
		programAdapter.setData(newSub.progs);
	}
}
