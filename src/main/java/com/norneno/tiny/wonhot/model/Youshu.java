package com.norneno.tiny.wonhot.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One entry of the billing answer's youshu array (Trust).
 */
public class Youshu {

	public static ArrayList<Youshu> optjsonArray(JSONArray array) throws JSONException {
		ArrayList<Youshu> list = new ArrayList<Youshu>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new Youshu());
		}
		return list;
	}
}
