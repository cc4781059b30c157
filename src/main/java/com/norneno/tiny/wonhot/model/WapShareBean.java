/*
 * Decodes UTF-8 JSON bytes into a WapShareBean's status and url, using optString so that missing
 * keys give empty strings. Malformed JSON throws to the caller.
 */
package com.norneno.tiny.wonhot.model;

import org.json.JSONObject;

public class WapShareBean {

	public String url;
	public String status;
	
	public static WapShareBean parserJson( byte[] buf) throws Exception{
		String json = new String(buf, "UTF-8");
		JSONObject root = new JSONObject( json );
		WapShareBean shareBean = null;
		if (root != null) {
			shareBean = new WapShareBean();
			shareBean.status = root.optString("status");
			shareBean.url = root.optString("url");
		}
		return  shareBean;
	}
}
