package com.norneno.tiny.viewholder;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norneno.tiny.home.listener.ViewClickListener;
import com.norneno.tiny.wonhot.model.NewSub;

/**
 * Holder of one section row: a title, a list or grid of its programs and a "more" link. A program
 * click reports the program, a "more" click reports the section itself.
 */
public abstract class BaseHolder<T extends AbsListView> implements AdapterView.OnItemClickListener, View.OnClickListener {
	protected TextView tv_title;
	protected T listView;
	protected View tv_label_more;
	protected View tv_more;
	protected NewSub newSub;
	protected ViewClickListener listener;
	protected int from;

	public BaseHolder(ViewClickListener listener) {
		this.listener = listener;
	}

	public abstract void setupView(NewSub newSub);

	//根据行列来绑定事件
	public void setListener(int position, NewSub newSub, int from) {
		listView.setOnItemClickListener(this);
		if (tv_more != null) {
			tv_more.setOnClickListener(this);
		}
		this.from = from;
	}

	//具体的事件处理
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked object comes from the grid's adapter. Nothing is reported when no
		// listener was given.
		Object object = parent.getAdapter().getItem(position);
		if (listener != null) listener.clickListener(this.newSub, object, from);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) listener.clickListener(this.newSub, this.newSub, from);
	}
}
