/*
 * Callback for a click on a NewSub item, passing a tag and one of the FROM_ source codes 100 to
 * 104.
 */
package com.norneno.tiny.home.listener;

import com.norneno.tiny.wonhot.model.NewSub;

public interface ViewClickListener {
	int FROM_RECOMMEND = 100;
	int FROM_CHANNEL = 101;
	int FROM_ONLINE = 102;
	int FROM_TOPIC = 103;
	int FROM_MARKETING_THEME = 104;
	public abstract void clickListener(NewSub mainTuiJian, Object tag, int from);
			
}
