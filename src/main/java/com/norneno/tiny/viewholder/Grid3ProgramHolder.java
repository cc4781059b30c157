/*
 * Binds one section to a row with a title, a grid of programs and a "more" label. The constructor
 * finds these views, gives the grid a Grid3ProgramAdapter and tags the row with the holder so a
 * recycled row can return it. setupView shows the section name and the more label, then hands the
 * section's programs to the adapter.
 */
package com.norneno.tiny.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.home.adapter.Grid3ProgramAdapter;
import com.norneno.tiny.home.listener.ViewClickListener;
import com.norneno.tiny.view.MyGridView;
import com.norneno.tiny.wonhot.model.NewSub;

public class Grid3ProgramHolder extends BaseHolder<GridView> {
	public Grid3ProgramAdapter programAdapter ;
	public Grid3ProgramHolder(Activity activity, View convertView,
			ViewClickListener listener) {
		super(listener);
		tv_title = (TextView) convertView.findViewById(R.id.tv_title) ;
		listView = (MyGridView) convertView.findViewById(R.id.gridView) ;
		tv_label_more = convertView.findViewById(R.id.tv_label_more);
		tv_more = convertView.findViewById(R.id.tv_more) ;
		programAdapter = new Grid3ProgramAdapter(activity.getLayoutInflater()) ;
		listView.setAdapter(programAdapter) ;
		convertView.setTag(this);
	}
	@Override
	public void setupView( NewSub newSub) {
		this.newSub = newSub;
		tv_title.setText(newSub.name);
		tv_more.setVisibility(View.VISIBLE);
		// The adapter is reattached only if the grid has none; otherwise the one built in the
		// constructor is reused.
		if (listView.getAdapter() == null) {
			listView.setAdapter(programAdapter);
		}
		programAdapter.setData(newSub.progs);
		
	}

}
