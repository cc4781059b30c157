/*
 * Plain Serializable carrier for what the player is given for one programme: stream urls, text,
 * the episode list and a position, channel, session and billing identifiers, and ad data; it has
 * no behaviour.
 */
package com.norneno.tiny.wonhot.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the player is given for one programme (built by Logic.getPlayerData).
 */
public class PlayerData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String hdUrl;
	public String desc;
	public String name;
	public String progType;
	public String dtUrl;
	public boolean isLocalPlay;
	public ArrayList<NewItem> mList;
	public int mPos;
	public String channelId;
	public String subchannelId;
	public String progID;
	public String sessionId;
	public String progsetId;
	public String msisdn;
	public String BILL_ID;
	public String srcType;
	public String srcID;
	public String addinStr;
	public int adsDuration;
	public String adsPicUrl;
	public String adsUrl;
	public String browser_type;
	public String adDescription;
}
