package com.norneno.tiny.home.adapter;

import android.app.Activity;

import com.norneno.tiny.detail.adapter.RecommendListAdapter;
import com.norneno.tiny.wonhot.model.NewProg;

import java.util.ArrayList;
import java.util.List;

/**
 * Program rows (program_list_item) as RecommendListAdapter draws them, always open, over a list
 * the adapter owns.
 */
public class ListProgramAdapter extends RecommendListAdapter {
	private final List<NewProg> progs;

	public ListProgramAdapter(Activity activity) {
		this(activity, new ArrayList<NewProg>());
	}

	private ListProgramAdapter(Activity activity, List<NewProg> progs) {
		super(activity, progs);
		this.progs = progs;
		setData(true);
	}

	/**
	 * A null argument clears the list.
	 */
	public void setData(List<NewProg> list) {
		progs.clear();
		if (list != null) {
			progs.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addMore(ArrayList<NewProg> list) {
		progs.addAll(list);
		notifyDataSetChanged();
	}

	public List<NewProg> getList() {
		return progs;
	}
}
