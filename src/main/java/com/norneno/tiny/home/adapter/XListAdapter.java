/*
 * Feeds a mixed recommendation list where each NewSub row picks one of three layouts from its
 * channelType. getItemViewType and getView share that choice, so each row builds or reuses the
 * matching holder and reports a click source. setData rebuilds the rows: an optional marketing
 * block comes first, then the recommended subs.
 */
package com.norneno.tiny.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.home.listener.ViewClickListener;
import com.norneno.tiny.viewholder.BaseHolder;
import com.norneno.tiny.viewholder.Grid3ProgramHolder;
import com.norneno.tiny.viewholder.Grid3SpecialHolder;
import com.norneno.tiny.viewholder.ListProgramHolder;
import com.norneno.tiny.wonhot.model.NewSub;
import com.norneno.tiny.wonhot.model.RecommendBean;

import java.util.ArrayList;
import java.util.List;

public class XListAdapter extends BaseAdapter {
	/**
	 * The three type codes must stay within 0 to getViewTypeCount() minus 1, as BaseAdapter's view
	 * recycling requires.
	 */
	public static final int ITEM_MULTI_LIST_PROGRAM = 0;
	public static final int ITEM_MULTI_GRID3_PROGRAM = 1;
	public static final int ITEM_MULTI_GRID3_SPECIAL = 2;
	
	private final List<NewSub> newSubs = new ArrayList<NewSub>();
	private Activity activity;
	private LayoutInflater inflater;
	private ViewClickListener listener;

	public XListAdapter(Activity activity, ViewClickListener listener) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.listener = listener;
	}
	
	@Override
	public int getItemViewType(int position) {
		final NewSub newSub = newSubs.get(position);
		// "919" selects the special grid, "2" the program grid, and any other value, including
		// null, the list layout. For example, "5" gives ITEM_MULTI_LIST_PROGRAM.
		return ("919".equals(newSub.channelType)) ? ITEM_MULTI_GRID3_SPECIAL : 
			("2".equals(newSub.channelType) ? ITEM_MULTI_GRID3_PROGRAM : ITEM_MULTI_LIST_PROGRAM);
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of type codes above; adding a layout means raising it.
		return 3;
	}

	@Override
	public int getCount() {
		return newSubs.size();
	}

	@Override
	public Object getItem(int position) {
		return newSubs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		BaseHolder<ListView> listProgramHolder = null;
		BaseHolder<GridView> grid3ProgramHolder = null;
		BaseHolder<GridView> grid3SpecialHolder = null;
		// Both grid types inflate layout_grid3_program but wrap it in different holders.
		if (convertView == null) {
			if (itemType == ITEM_MULTI_LIST_PROGRAM) {
				convertView = inflater.inflate(R.layout.layout_list_program, parent, false);
				listProgramHolder = new ListProgramHolder(activity, convertView, listener);
			} else if (itemType == ITEM_MULTI_GRID3_PROGRAM) {
				convertView = inflater.inflate(R.layout.layout_grid3_program, parent, false);
				grid3ProgramHolder = new Grid3ProgramHolder(activity, convertView, listener);
			} else if (itemType == ITEM_MULTI_GRID3_SPECIAL) {
				convertView = inflater.inflate(R.layout.layout_grid3_program, parent, false);
				grid3SpecialHolder = new Grid3SpecialHolder(activity, convertView, listener);
			}
		} else {
			// The ListView only returns a view created for the same type, so each cast matches the
			// holder made for that view. The holder must have put itself in the tag.
			if (itemType == ITEM_MULTI_LIST_PROGRAM) {
				listProgramHolder = (ListProgramHolder) convertView.getTag();
			} else if (itemType == ITEM_MULTI_GRID3_PROGRAM) {
				grid3ProgramHolder = (Grid3ProgramHolder) convertView.getTag();
			} else if (itemType == ITEM_MULTI_GRID3_SPECIAL) {
				grid3SpecialHolder = (Grid3SpecialHolder) convertView.getTag();
			}
		}
		
		final NewSub newSub = newSubs.get(position);
		// Special rows report FROM_MARKETING_THEME as their click source; the other two types
		// report FROM_RECOMMEND.
		if (itemType == ITEM_MULTI_LIST_PROGRAM) {
			listProgramHolder.setupView(newSub);
			listProgramHolder.setListener(position, newSub,
				ViewClickListener.FROM_RECOMMEND);
		} else if (itemType == ITEM_MULTI_GRID3_PROGRAM) {
			grid3ProgramHolder.setupView(newSub);
			grid3ProgramHolder.setListener(position, newSub,
				ViewClickListener.FROM_RECOMMEND);
		} else if (itemType == ITEM_MULTI_GRID3_SPECIAL) {
			grid3SpecialHolder.setupView(newSub);
			grid3SpecialHolder.setListener(position, newSub,
				ViewClickListener.FROM_MARKETING_THEME);
		}
		return convertView;
	}
	
	public void setData(RecommendBean recommendBean) {
		newSubs.clear();
		// The marketing block is shown only with more than two programs. For example, 3 progs put
		// it at position 0, while 2 progs drop it.
		if (recommendBean.marketBean != null && recommendBean.marketBean.progs != null
				&& recommendBean.marketBean.progs.size() > 2) {
				newSubs.add(0, recommendBean.marketBean);
		}
		// The recommended subs always follow, after the optional marketing row.
		newSubs.addAll(recommendBean.newSubs);
		notifyDataSetChanged();
	}
}
