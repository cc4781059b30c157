package com.norneno.tiny.home.adapter;

import android.view.LayoutInflater;

import com.norneno.tiny.wonhot.model.NewProg;

/**
 * Program cells of a three-column section grid; the columns come from the grid's layout. Same
 * cells as the online grid, with the program icon as cover.
 */
public class Grid3ProgramAdapter extends OnLineGrid2ProgramAdapter {

	public Grid3ProgramAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	protected String getCoverUrl(NewProg prog) {
		return prog.picIconUrl;
	}
}
