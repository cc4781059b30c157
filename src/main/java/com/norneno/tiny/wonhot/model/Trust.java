/*
 * Turns a JSON response into a Trust. The five string fields come from optString, which gives an
 * empty string for a missing key. youshu is built by Youshu.optjsonArray only when a youshu array
 * is present, and otherwise stays null.
 */
package com.norneno.tiny.wonhot.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trust {
	
	public String req;
	public String result;
	public String billSecData;
	public String sdkver;
	public String url;
	public ArrayList<Youshu> youshu;
	
	public static Trust parseResponse(byte[] buf) throws JSONException {
		// The bytes are decoded with the platform default charset, and malformed JSON throws
		// JSONException to the caller.
		JSONObject root = new JSONObject(new String(buf));
		Trust trust = null;
		if (root != null) {
			trust = new Trust();
			trust.result = root.optString("result");
			trust.url = root.optString("url");
			trust.billSecData = root.optString("billSecData");
			trust.req = root.optString("req");
			trust.sdkver = root.optString("sdkver");
			JSONArray array = root.optJSONArray("youshu");
			if(array != null){
				trust.youshu = Youshu.optjsonArray(array);
			}
		}
		return trust;
	}
}
