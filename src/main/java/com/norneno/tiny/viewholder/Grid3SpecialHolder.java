/*
 * Does the same row binding as the program holder, but with a Grid3SpeciaAdapter. The title comes
 * from the first program's description instead of the section name, and the more label is hidden.
 * The constructor tags the row with the holder so recycled rows reuse it.
 */
package com.norneno.tiny.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.home.adapter.Grid3SpeciaAdapter;
import com.norneno.tiny.home.listener.ViewClickListener;
import com.norneno.tiny.view.MyGridView;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.NewSub;

public class Grid3SpecialHolder extends BaseHolder<GridView> {
	public Grid3SpeciaAdapter programAdapter;

	public Grid3SpecialHolder(Activity activity, View convertView,
			ViewClickListener listener) {
		super(listener);
		tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		listView = (MyGridView) convertView.findViewById(R.id.gridView);
		tv_label_more = convertView.findViewById(R.id.tv_label_more);
		tv_more = convertView.findViewById(R.id.tv_more);
		programAdapter = new Grid3SpeciaAdapter(activity.getLayoutInflater());
		listView.setAdapter(programAdapter);
		convertView.setTag(this);
	}

	@Override
	public void setupView(NewSub newSub) {
		this.newSub = newSub;
		// progs must hold at least one program, since get(0) throws on an empty list.
		NewProg p = newSub.progs.get(0);
		tv_title.setText(p.desc);
		tv_more.setVisibility(View.GONE);
		if (listView.getAdapter() == null) {
			listView.setAdapter(programAdapter);
		}
		programAdapter.setData(newSub.progs);

	}
	
}
