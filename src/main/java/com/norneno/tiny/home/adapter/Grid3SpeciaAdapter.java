package com.norneno.tiny.home.adapter;

import android.view.LayoutInflater;

/**
 * Cells of the marketing row (name = text, subtitle = subject, cover = picUrl).
 */
public class Grid3SpeciaAdapter extends Grid3ProgramAdapter {

	public Grid3SpeciaAdapter(LayoutInflater inflater) {
		super(inflater);
	}
}
