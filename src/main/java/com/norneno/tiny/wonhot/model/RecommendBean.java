/*
 * Parses a home-page XML reply into one RecommendBean that holds its own header fields, a roll
 * title, rotating ads, a marketing NewSub, a player ad and a list of channel NewSubs with their
 * programs. A single pass over pull-parser events keeps a section code in type and a few
 * in-progress objects. Start tags open an object, or pick a field by tag name and section. End
 * tags append the finished object to its list and restore the section code. Elements seen before
 * the first index tag are ignored.
 */
package com.norneno.tiny.wonhot.model;

import android.util.Xml;

import com.norneno.tiny.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecommendBean implements Serializable {
	private static final long serialVersionUID = 2697119336141066397L;

	/* 节目点的beanId,名称,英文名称,类型*/
	public String id;
	public String name;
	public String engname;
	/**
	 * An int here, while NewSub keeps channelType as the raw string.
	 */
	public int channelType;
	/*请求首页节目集合的URL和上一页和下一页*/
	public String url;
	public String lastUrl;
	public String nextUrl;
	/*跑马灯的title*/
	public String rollTitle;
	/*轮播广告列表*/
	public final List<NewAdvList> newAdvLists = new ArrayList<NewAdvList>();
	
	/*营销策划标签页*/
	public NewSub marketBean;
	
	/*播放器广告*/
	public PlayerAd playerAd;
	
	/*频道列表集合*/
	public final List<NewSub> newSubs = new ArrayList<NewSub>();
	
	/**
	 * Returns null when no index element appears; on a parse or I/O exception the trace is printed
	 * and the bean built so far is returned, while other runtime exceptions are not caught.
	 */
	public static RecommendBean parseRecommendBean(final byte[] responseBytes) {
		// Section code that decides which object a shared tag such as id or url fills: 0 index
		// header, 1 rollAd, 2 advList, 3 marketingList, 4 playerAd, 5 channel, 6 pList inside a
		// channel.
		int type = 0;
		/*首页数据*/
		RecommendBean recommendBean = null;
		/*轮播广告*/
		NewAdvList newAdv = null;
		/*营销策划*/
		NewProg newProg = null;
		/*频道*/
		NewSub newSub = null;
		try {
			String tag = null;
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(new ByteArrayInputStream(responseBytes),
					"UTF-8");
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Read for every event; text events have no name, but only start and end tags are
				// switched on, so the null is never dereferenced.
				tag = xmlParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// A new index tag replaces any bean already built and resets the section to
					// the header.
					if (tag.equalsIgnoreCase("index")) {
						recommendBean = new RecommendBean();
						type = 0;
					} else if (recommendBean != null) {
						if ("id".equalsIgnoreCase(tag)) {
							if (type == 0) {
								// nextText consumes through the matching end tag, so the END_TAG
								// of a leaf field never reaches the switch; only container end
								// tags drive the section changes below.
								recommendBean.id = xmlParser.nextText();
							} else if (type == 2 && newAdv != null) {
								newAdv.id = xmlParser.nextText();
							} else if (type == 3 && newProg != null) {
								newProg.id = xmlParser.nextText();
							} else if (type == 4 && recommendBean.playerAd != null) {
								// Unlike PlayerAd's own builder, this loop does fill the player
								// ad's id.
								recommendBean.playerAd.id = xmlParser.nextText();
							} else if (type == 5 && newSub != null) {
								newSub.id = xmlParser.nextText();
							} else if (type == 6 && newProg != null) {
								newProg.id = xmlParser.nextText();
							}
						} else if ("name".equalsIgnoreCase(tag)) {
							if (type == 0) {
								recommendBean.name = xmlParser.nextText();
							}else if(type == 5 && newSub != null){
								newSub.name = xmlParser.nextText();
							} else if (type == 6 && newProg != null) {
								newProg.name = xmlParser.nextText();
							}
						} else if ("engName".equalsIgnoreCase(tag)) {
							if (type == 0) {
								recommendBean.engname = xmlParser.nextText();
							}
						} else if ("channelType".equalsIgnoreCase(tag)) {
							String channelTypeStr = xmlParser.nextText();
							if (type == 0) {
								recommendBean.channelType = Utils.StringToInt(channelTypeStr, 0);
							}else if(type == 5 && newSub != null){
								newSub.channelType = channelTypeStr;
							}
						} else if ("url".equalsIgnoreCase(tag)) {
							if (type == 0) {
								recommendBean.url = xmlParser.nextText();
							} else if (type == 2 && newAdv != null) {
								newAdv.url = xmlParser.nextText();
							} else if (type == 3 && newProg != null) {
								newProg.url = xmlParser.nextText();
							}else if (type == 4 && recommendBean.playerAd != null) {
								recommendBean.playerAd.url = xmlParser.nextText();
							}else if(type == 5 && newSub != null){
								newSub.url = xmlParser.nextText();
							}
							
							// A separate if rather than part of the chain above, but none of those
							// branches fires in section 6, so nextText runs at most once per url
							// tag.
							if(type == 6 && newProg != null){
								newProg.url = xmlParser.nextText();
							}
						} else if ("lastUrl".equalsIgnoreCase(tag)) {
							if (type == 0) {
								recommendBean.lastUrl = xmlParser.nextText();
							}
						} else if ("nextUrl".equalsIgnoreCase(tag)) {
							if (type == 0) {
								recommendBean.nextUrl = xmlParser.nextText();
							}
						} else if ("rollAd".equalsIgnoreCase(tag)) {
							// rollAd only switches the section; its title is the sole field read
							// for it.
							type = 1;
						} else if ("title".equalsIgnoreCase(tag)) {
							if (type == 1) {
								recommendBean.rollTitle = xmlParser.nextText();
							}
						} else if ("advList".equalsIgnoreCase(tag)) {
							recommendBean.newAdvLists.clear();
							type = 2;
						} else if ("item".equalsIgnoreCase(tag)) {
							// A new ad is started on any item tag, but it is appended at the
							// closing item only while in section 2.
							newAdv = new NewAdvList();
						} else if ("text".equalsIgnoreCase(tag)) {
							if (type == 2 && newAdv != null) {
								newAdv.name = xmlParser.nextText();
							}else if(type == 3 && newProg != null){
								newProg.name = xmlParser.nextText();
							}
						} else if ("picUrl300".equalsIgnoreCase(tag)) {
							if (type == 2 && newAdv != null) {
								newAdv.picUrl300 = xmlParser.nextText();
							}
						} else if ("type".equalsIgnoreCase(tag)) {
							if (type == 2 && newAdv != null) {
								newAdv.type = xmlParser.nextText();
							}else if(type == 3 && newProg != null){
								newProg.progType = xmlParser.nextText();
							}else if(type == 4 && recommendBean.playerAd != null){
								recommendBean.playerAd.type = xmlParser.nextText();
							}
						} else if ("marketingList".equalsIgnoreCase(tag)) {
							// Each marketingList replaces the previous marketBean and its
							// programs.
							type = 3;
							/*固定设置营销策划的ChannelType*/
							recommendBean.marketBean = new NewSub();
							recommendBean.marketBean.channelType = "919";
							recommendBean.marketBean.progs = new ArrayList<NewProg>();
						} else if ("marketing".equalsIgnoreCase(tag)) {
							/*营销策划*/
							newProg = new NewProg();
						} else if ("subject".equalsIgnoreCase(tag)) {
							if (type == 3 && newProg != null) {
								newProg.desc = xmlParser.nextText();
							}
						} else if ("picUrl".equalsIgnoreCase(tag)) {
							if (type == 3 && newProg != null) {
								newProg.picIconUrl = xmlParser.nextText();
							}else if(type == 4 && recommendBean.playerAd != null){
								recommendBean.playerAd.adUrl = xmlParser.nextText();
							}
						} else if ("date".equalsIgnoreCase(tag)) {
							if (type == 3 && newProg != null) {
								newProg.date = xmlParser.nextText();
							}else if(type == 6 && newProg != null){
								newProg.date = xmlParser.nextText();
							}
						} else if ("temple".equalsIgnoreCase(tag)) {
							if (type == 3 && newProg != null) {
								newProg.temple = xmlParser.nextText();
							}else if(type == 6 && newProg != null){
								newProg.temple = xmlParser.nextText();
							}
						} else if ("playerAd".equalsIgnoreCase(tag)) {
							// Created here and filled by the section 4 branches; a second playerAd
							// element replaces the first.
							type = 4;
							recommendBean.playerAd = new PlayerAd();
						} else if ("showRule".equalsIgnoreCase(tag)) {
							if (type == 4 && recommendBean.playerAd != null) {
								recommendBean.playerAd.showRule = xmlParser.nextText();
							}
						} else if ("desc".equalsIgnoreCase(tag)) {
							if (type == 4 && recommendBean.playerAd != null) {
								recommendBean.playerAd.adDescription = xmlParser.nextText();
							}else if(type == 6 && newProg != null){
								newProg.desc = xmlParser.nextText();
							}
						} else if ("showTime".equalsIgnoreCase(tag)) {
							if (type == 4 && recommendBean.playerAd != null) {
								recommendBean.playerAd.adShowTime = xmlParser.nextText();
							}
						} else if ("channelList".equalsIgnoreCase(tag)) {
							// Cleared so a later channelList replaces, rather than extends, the
							// channels.
							recommendBean.newSubs.clear();
						} else if ("channel".equalsIgnoreCase(tag)) {
							// Each channel starts section 5 and a fresh NewSub with an empty
							// program list; newSub is null outside channels, which gates the
							// branch below.
							type = 5;
							newSub = new NewSub();
							newSub.progs = new ArrayList<NewProg>();
						} else if(newSub != null){
							if ("pList".equalsIgnoreCase(tag)) {
								type = 6;
							} else if ("prog".equalsIgnoreCase(tag)) {
								// newProg is shared with the marketing section; each prog or
								// marketing start tag replaces it, and the matching end tag hands
								// it to its list and nulls it.
								newProg = new NewProg();
							} else if ("pLevel".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									newProg.plevel = xmlParser.nextText();
								}
							} else if ("hint".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									newProg.hint = xmlParser.nextText();
								}
							} else if ("progType".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									newProg.progType = xmlParser.nextText();
								}
							} else if ("picPostUrl".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									newProg.picPostUrl = xmlParser.nextText();
								}
							} else if ("picIconUrl".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									newProg.picIconUrl = xmlParser.nextText();
								}
							} else if ("video".equalsIgnoreCase(tag)) {
								
							}else if ("hdVideo".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									newProg.definition_m3u8 = xmlParser.nextText();
								}
							}else if ("iphoneHdVideo".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									newProg.definition_iPhone = xmlParser.nextText();
								}
							}else if ("tivcHdVideo".equalsIgnoreCase(tag)) {
								
							}else if ("downloadUrl".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									newProg.definition_download = xmlParser.nextText();
								}
							}else if ("freeTryMinutes".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									String freetryTime = xmlParser.nextText();
									// The text is scaled by 1000, so "5" is stored as 5000.
									newProg.freeTime = Utils.StringToInt(freetryTime, 0) * 1000;
								}
							}else if ("setVideo".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									newProg.setVideo = xmlParser.nextText();
								}		
							}else if ("oneKeyPlay".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									newProg.oneKeyPlay = xmlParser.nextText();
								}
							}
							else if ("webUrl".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									newProg.weburl = xmlParser.nextText();
								}					
							}else if ("wapUrl".equalsIgnoreCase(tag)) {
								if(type == 6 && newProg != null){
									newProg.wapurl = xmlParser.nextText();
								}
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// The closing index tag changes nothing, so the finished bean is returned when
					// the document ends.
					if (recommendBean != null
							&& !"index".equalsIgnoreCase(tag)) {
						if ("rollAd".equalsIgnoreCase(tag)) {
							type = 0;
						}else if("advList".equalsIgnoreCase(tag)){
							type = 0;
						}else if("item".equalsIgnoreCase(tag)){
							if(type == 2 && newAdv != null){
								recommendBean.newAdvLists.add(newAdv);
								newAdv = null;
							}
						}else if("marketing".equalsIgnoreCase(tag)){
							// Needs section 3 and a marketBean, so a marketing element outside a
							// marketingList is not added.
							if(type == 3 && newProg != null && recommendBean.marketBean != null){
								recommendBean.marketBean.progs.add(newProg);
								newProg = null;
							}
						}else if("marketingList".equalsIgnoreCase(tag)){
							type = 0;
						}else if("playerAd".equalsIgnoreCase(tag)){
							type = 0;
						}else if("pList".equalsIgnoreCase(tag)){
							// Closing pList returns to section 5, still inside the channel, so a
							// later channel field such as name fills the NewSub again.
							type = 5;
						}else if("channel".equalsIgnoreCase(tag)){
							type = 0;
							if(newSub != null){
								// The channel is added at its end tag even if it had no pList,
								// with an empty program list.
								recommendBean.newSubs.add(newSub);
								newSub = null;
							}
						}else if("prog".equalsIgnoreCase(tag)){
							// Checks no section, only that a program and a channel are both open.
							if(newProg != null && newSub != null){
								newSub.progs.add(newProg);
								newProg = null;
							}
						}
					}
					break;
				}
				eventType = xmlParser.next();
			}
			
			return recommendBean;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return recommendBean;
	}
}
