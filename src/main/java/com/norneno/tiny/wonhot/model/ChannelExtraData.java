/*
 * Bundles a channel's player ad, recommended programmes, plugin bar and identifiers into one
 * Serializable object that a list passes to the screens it opens; the constructor only copies its
 * arguments into public fields.
 */
package com.norneno.tiny.wonhot.model;

import java.io.Serializable;
import java.util.List;

/**
 * Channel and source context handed from a list to the screens it opens.
 */
public class ChannelExtraData implements Serializable {
	private static final long serialVersionUID = 1L;
	public PlayerAd playerAd;
	public List<NewProg> recommendList;
	public MarketingPlugin marketPlugin;
	public String channelID;
	public String subChannelID;
	public String srcType;
	public String srcID;
	public String channelName;

	public ChannelExtraData(PlayerAd playerAd, List<NewProg> recommendList,
			MarketingPlugin marketPlugin, String channelID, String subChannelID,
			String srcType, String srcID, String channelName) {
		this.playerAd = playerAd;
		// The list reference is stored as given, so this object and the caller share one list.
		this.recommendList = recommendList;
		this.marketPlugin = marketPlugin;
		this.channelID = channelID;
		this.subChannelID = subChannelID;
		this.srcType = srcType;
		this.srcID = srcID;
		this.channelName = channelName;
	}
}
