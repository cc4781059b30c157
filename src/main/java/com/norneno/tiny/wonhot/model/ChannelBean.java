/*
 * Serializable record of one channel: name, url, id, engname, a channelType int and an update
 * count.
 */
package com.norneno.tiny.wonhot.model;

import java.io.Serializable;

public class ChannelBean implements Serializable {
	public static final int TYPE_HOME = 0;
	public static final int TYPE_COMMON = 1;
	public static final int TYPE_MOVIE = 2;
	public static final int TYPE_ONLINE = 3;
	public static final int TYPE_RECOMMENDAPK = 111;
	public static final int TYPE_ORIGINAL=222;

	/**
	 * The fixed value keeps saved instances readable across compatible class changes.
	 */
	private static final long serialVersionUID = -2441296594892529340L;
	public String name;
	public String url;
	public String id;
	public String engname;

	public int channelType;
	public int updateNum;
	
}
