package com.norneno.tiny.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;

/**
 * List footer of a paged list. States: 0 more pages, 1 no more pages, 2 loading.
 */
public class XListViewFooter extends TextView {

	public XListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 24, 0, 24);
		setState(0);
	}

	public void setState(int state) {
		setText(state == 1 ? R.string.home_footer_nomore : state == 2 ? R.string.home_loading : R.string.home_footer_more);
	}
}
