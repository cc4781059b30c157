/*
 * Builds a program record from XML pull-parser events and moves it to and from Java-serialized
 * bytes. buildProgBodyByXml (from a string) and parseNewProg (from bytes) each set up a
 * namespace-aware parser and hand it to buildProgBodyByParser. That method walks the events,
 * remembering the most recent start tag so each TEXT event lands in the field named by its
 * enclosing element, and hands list blocks to the NewItem, NewEpisode and NewDate builders.
 * buildProgByXml is a flat variant that starts at the parser's current event and stops at the end
 * of a "prog" element. Both parsers finish by letting the iPhone HD address replace the m3u8 one.
 */
package com.norneno.tiny.wonhot.model;

import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *模型的propbody部分
 */
public class NewProg implements Serializable{
	private static final long serialVersionUID = -4630155548367213176L;
	private static final String TAG = "NewProg";
	/**
	 * Free-trial time, where -1 means none was parsed; the parsers store the freeTryMinutes number
	 * times 1000, and getFreeTime substitutes a default while this stays negative.
	 */
	public int freeTime = -1;
	public String retcode="";
	public String id;
	public String progType;
	public String secondProgType;
	public String picPostUrl;
	public String picIconUrl;
	public String picViewUrl;
	public String brief;
	public String vote;
	public String commentFlag;
	public String plevel;
	public String name;
	public String desc;
	public String liveDesc;
	public String weburl = null;
	public String wapurl = null;
	public String hint;
	
	
	/**
	 * Starts as an empty list, so getTextContent and toString work before any parse; a videoList
	 * or picList block replaces it with a new list.
	 */
	public ArrayList<NewItem> items = new ArrayList<NewItem>();
	
	/**
	 * Stays null unless a backList block is parsed; each episode added here gets playType 0.
	 */
	public ArrayList<NewEpisode> episodes;//回看
	
	/**
	 * Stays null unless a preViewList block is parsed; each episode added here gets playType 2.
	 */
	public ArrayList<NewEpisode> preEpisodes;//预告

	/**
	 * Stays null unless a dateList block is parsed.
	 */
	public ArrayList<NewDate> dateList;
	
	public String iconType;
	public String date;
	public boolean isToday;
	public String url;
	public String timeDesc;
	public String timeEnd;
	public boolean isPlayback = false;
	public String serverTime;//调用播放地址接口返回的服务器时间
	public String definition_m3u8;//高清视频,android所用
	public String definition_iPhone;//高清视频,ios所用,rtsp格式
	public String definition_download;//默认是视频,
	
	public int count;
	public List<NewProg> mPushList;
	public String temple;
	public int mPos;
	public String progsetId="";//节目所属的节目集id
	public boolean isCache = false;//是否是缓存播放
	public boolean clickPlay = false;//是否是点播，用于历史节目中区分直播-系列节目和点播-单个节目
	public String oneKeyPlay;//一键学用于添加画质
	public boolean isLocalPlay = false;//是否是本地点播
	public boolean isFocus = false;
	
	public String channelID = "0";                          // 广告
	public String channelname = "";
	public String subChannelID = "";
	public String srcType = "0";
	public String srcID = "";
	public String setVideo = "0";                          // 设置视频比例
	public String picSize;                                 //画面比例
	public boolean isOpen = false;
	public String linkProg = "";

	/**
	 * Returns null for a null or empty buffer and for any failure while reading, including a
	 * stream whose object is not a NewProg (the ClassCastException is caught like the rest).
	 */
	public static NewProg fromByteArray(byte[] buffer){
		NewProg prog = null;
		if(buffer != null && buffer.length>0){
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				prog = (NewProg) ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					if(bais != null)
						bais.close();
					if(ois != null)
						ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return prog;
	}
	
	/**
	 * Writes this whole object, with its lists, through standard Java serialization; the result
	 * can be read back by fromByteArray, and null is returned if writing throws an IOException.
	 */
	public byte[] toByteArray(){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(this);
			// Flushing before toByteArray pushes any buffered object data into baos, so the
			// returned array is complete.
			oos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				baos.close();
				oos.close();
			} catch (IOException e) {
			}
		}
		return null;
	}
	
	/**
	 * Copies only the scalar fields assigned below; the copy keeps its own fresh empty items list
	 * and null episodes, preEpisodes, dateList and mPushList, and fields such as isToday,
	 * timeDesc, serverTime, linkProg and the boolean play flags are left at their defaults.
	 */
	public NewProg copyObject(){
		NewProg prog = new NewProg();
		prog.retcode = this.retcode;
		prog.id = this.id;
		prog.progType = this.progType;
		prog.secondProgType = this.secondProgType;
		prog.picPostUrl = this.picPostUrl;
		prog.picIconUrl = this.picIconUrl;
		prog.picViewUrl = this.picViewUrl;
		prog.vote = this.vote;
		prog.commentFlag = this.commentFlag;
		prog.plevel = this.plevel;
		prog.weburl = this.weburl;
		prog.wapurl = this.wapurl;
		prog.hint = this.hint;
		prog.iconType = this.iconType;
		prog.date = this.date;
		prog.url = this.url;
		prog.definition_m3u8 = this.definition_m3u8;
		prog.definition_iPhone = this.definition_iPhone;
		prog.definition_download = this.definition_download;
		prog.temple = this.temple;
		prog.mPos = this.mPos;
		prog.progsetId = this.progsetId;
		prog.channelID = this.channelID;
		prog.channelname = this.channelname;
		prog.subChannelID = this.subChannelID;
		prog.srcType = this.srcType;
		prog.srcID = this.srcID;
		
		prog.name = this.name;
		prog.desc = this.desc;
		prog.liveDesc = this.liveDesc;
		prog.brief = this.brief;

		prog.count = this.count;
		prog.setVideo = this.setVideo;
		prog.picSize = this.picSize;
		prog.freeTime = this.freeTime;
		prog.oneKeyPlay = this.oneKeyPlay;
		return prog;
	}
	
	/**
	 * Returns "" for null; otherwise it logs and returns the result of encoding to UTF-8 and
	 * decoding back.
	 */
	public String getStringValue(String tempStr){
		String temp = "";
		if(tempStr == null)
			return temp;
		try {
			WhtLog.e("sudan", new String(tempStr.getBytes("UTF-8"), "UTF-8"));
			temp = new String(tempStr.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Calls next() first, so the event the parser is on when passed in is skipped. Returns null
	 * only if that first next() throws; any later exception stops the walk and returns the partly
	 * filled record.
	 */
	public static NewProg buildProgBodyByParser(XmlPullParser xmlp){
		NewProg prog = null;
		int mEventType;
		String tagName = null;
		try {
			// The record is created only after the first advance succeeds, which is why a null
			// result means the parser could not move at all.
			mEventType = xmlp.next();
			prog = new NewProg();
			while (mEventType != XmlPullParser.END_DOCUMENT) {
				if (mEventType == XmlPullParser.START_TAG) {
					tagName = xmlp.getName();
					if("videoList".equalsIgnoreCase(tagName)){//无序列表
						// A missing or non-numeric count attribute throws NumberFormatException
						// here, which ends the whole parse through the outer catch.
						prog.count = Integer.parseInt(xmlp.getAttributeValue(null, "count"));
						mEventType = xmlp.next();
						tagName = xmlp.getName();
						prog.items = new ArrayList<NewItem>();
						// Each block loop runs until its own closing tag; the nested builders
						// consume the events of each child element, and everything else inside the
						// block is skipped.
						while(mEventType != XmlPullParser.END_DOCUMENT){
							tagName = xmlp.getName();
							WhtLog.d(TAG, "tagName:"+tagName);
							if (mEventType == XmlPullParser.START_TAG) {
								tagName = xmlp.getName();
								if("item".equalsIgnoreCase(tagName)){
									NewItem item = NewItem.buildProgItemByXml(xmlp);
									if(item != null)
										prog.items.add(item);
								}
							}else if(mEventType == XmlPullParser.END_TAG){
								tagName = null;
								String end = xmlp.getName();
								if("videoList".equalsIgnoreCase(end)){
									break;
								}
							}
							mEventType = xmlp.next();
						}
					}else if("picList".equalsIgnoreCase(tagName)){//图片组
						mEventType = xmlp.next();
						prog.items = new ArrayList<NewItem>();
						while(mEventType != XmlPullParser.END_DOCUMENT){
							if (mEventType == XmlPullParser.START_TAG) {
								tagName = xmlp.getName();
								if("item".equalsIgnoreCase(tagName)){
									NewItem item = NewItem.buildProgItemByXml(xmlp);
									if(item != null)
										prog.items.add(item);
								}
							}else if(mEventType == XmlPullParser.END_TAG){
								tagName = null;
								String end = xmlp.getName();
								if("picList".equalsIgnoreCase(end)){
									break;
								}
							}
							mEventType = xmlp.next();
						}
					}else if("backList".equalsIgnoreCase(tagName)){
						mEventType = xmlp.next();
						prog.episodes = new ArrayList<NewEpisode>();
						while(mEventType != XmlPullParser.END_DOCUMENT){
							if (mEventType == XmlPullParser.START_TAG) {
								tagName = xmlp.getName();
								if("episode".equalsIgnoreCase(tagName)){
									NewEpisode episode = NewEpisode.buildEpisodeByXml(xmlp);
									if(episode != null){
										episode.playType = 0;//回看
										prog.episodes.add(episode);
									}
								}
							}else if(mEventType == XmlPullParser.END_TAG){
								tagName = null;
								String end = xmlp.getName();
								if("backList".equalsIgnoreCase(end)){
									break;
								}
							}
							mEventType = xmlp.next();
						}
					}else if("preViewList".equalsIgnoreCase(tagName)){
						mEventType = xmlp.next();
						prog.preEpisodes = new ArrayList<NewEpisode>();
						while(mEventType != XmlPullParser.END_DOCUMENT){
							if (mEventType == XmlPullParser.START_TAG) {
								tagName = xmlp.getName();
								if("episode".equalsIgnoreCase(tagName)){
									NewEpisode episode = NewEpisode.buildEpisodeByXml(xmlp);
									if(episode != null){
										episode.playType = 2;//预告
										prog.preEpisodes.add(episode);
									}
								}
							}else if(mEventType == XmlPullParser.END_TAG){
								tagName = null;
								String end = xmlp.getName();
								if("preViewList".equalsIgnoreCase(end)){
									break;
								}
							}
							mEventType = xmlp.next();
						}
					}else if("dateList".equalsIgnoreCase(tagName)){
						mEventType = xmlp.next();
						prog.dateList = new ArrayList<NewDate>();
						while(mEventType != XmlPullParser.END_DOCUMENT){
							if (mEventType == XmlPullParser.START_TAG) {
								tagName = xmlp.getName();
								if("date".equalsIgnoreCase(tagName)){
									NewDate date = NewDate.buildNewDateByXml(xmlp);
									if(date != null){
										prog.dateList.add(date);
									}
								}
							}else if(mEventType == XmlPullParser.END_TAG){
								tagName = null;
								String end = xmlp.getName();
								if("dateList".equalsIgnoreCase(end)){
									break;
								}
							}
							mEventType = xmlp.next();
						}
					}
				}else if(mEventType == XmlPullParser.END_TAG){
					// Clearing the tag name means whitespace text between a closing tag and the
					// next opening tag is not stored in the last field.
					tagName = null;
					String end = xmlp.getName();
					// Reading stops at the end of linkProg, so elements after it are not parsed;
					// without a linkProg element the walk runs to the end of the document.
					if("linkProg".equalsIgnoreCase(end)){//结点读取完毕
						break;
					}
				}else if(mEventType == XmlPullParser.TEXT){
					if("id".equalsIgnoreCase(tagName)){
						prog.id = xmlp.getText();
					}else if("freeTryMinutes".equalsIgnoreCase(tagName)){
						// For example "5" gives 5000; non-numeric text throws and ends the parse
						// with the fields read so far.
						prog.freeTime = Integer.valueOf(xmlp.getText()) * 1000;
					}else if("name".equalsIgnoreCase(tagName)){
						prog.name = xmlp.getText();
					}else if("progType".equalsIgnoreCase(tagName)){
						prog.progType = xmlp.getText();
					}else if("plevel".equalsIgnoreCase(tagName)){
						prog.plevel = xmlp.getText();
					}
					 else if("date".equalsIgnoreCase(tagName)){
						prog.date = xmlp.getText();
					}else if("secondProgType".equalsIgnoreCase(tagName)){
						prog.secondProgType = xmlp.getText();
					}else if("picPostUrl".equalsIgnoreCase(tagName)){
						prog.picPostUrl = xmlp.getText();
					}else if("picViewUrl".equalsIgnoreCase(tagName)){
						prog.picViewUrl = xmlp.getText();
					}else if("brief".equalsIgnoreCase(tagName)){
						prog.brief = xmlp.getText();
					}else if("vote".equalsIgnoreCase(tagName)){
						prog.vote = xmlp.getText();
					}
					else if("comment".equalsIgnoreCase(tagName)){
						prog.commentFlag = xmlp.getText();
						WhtLog.d(TAG, "prog.commentFlag:"+prog.commentFlag);
					}
					else if("hint".equalsIgnoreCase(tagName)){
						prog.hint = xmlp.getText();
					}else if("url".equalsIgnoreCase(tagName)){
						prog.url = xmlp.getText();
					}else if("picIconUrl".equalsIgnoreCase(tagName)){
						prog.picIconUrl = xmlp.getText();
					}else if("video".equalsIgnoreCase(tagName)){
						//忽略
					}else if("hdVideo".equalsIgnoreCase(tagName)){
						prog.definition_m3u8 = xmlp.getText();
					}else if("iphoneHdVideo".equalsIgnoreCase(tagName)){
						prog.definition_iPhone = xmlp.getText();
					}else if("tivcHdVideo".equalsIgnoreCase(tagName)){
						//忽略
					}else if("downloadUrl".equalsIgnoreCase(tagName)){
						prog.definition_download = xmlp.getText();
					}else if("desc".equalsIgnoreCase(tagName)){
						prog.desc = xmlp.getText();
					}else if("liveDesc".equalsIgnoreCase(tagName)){
						prog.liveDesc = xmlp.getText();
					}else if("temple".equalsIgnoreCase(tagName)){
						prog.temple = xmlp.getText();
					}else if("oneKeyPlay".equalsIgnoreCase(tagName)){
						prog.oneKeyPlay = xmlp.getText();
					}
					else if("wapurl".equalsIgnoreCase(tagName)){
						prog.wapurl = xmlp.getText();
					}
					else if("weburl".equalsIgnoreCase(tagName)){
						prog.weburl = xmlp.getText();
					}
					else if("setVideo".equalsIgnoreCase(tagName)) {
						prog.setVideo = xmlp.getText();
					}
					else if("picSize".equalsIgnoreCase(tagName)){
						prog.picSize = xmlp.getText();
					}
					else if("linkProg".equalsIgnoreCase(tagName)){
						prog.linkProg = xmlp.getText();
					}
					else if("today".equalsIgnoreCase(tagName)){
						// "0" and "1" set the flag; any other text leaves isToday at its false
						// default.
						String today = xmlp.getText();
						if(today != null && today.equalsIgnoreCase("0"))
							prog.isToday = false;
						else if(today != null && today.equalsIgnoreCase("1"))
							prog.isToday = true;
					}
					else if("sysTime".equalsIgnoreCase(tagName)){
						prog.serverTime = xmlp.getText();
					}
				}
				mEventType = xmlp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When both are present the iPhone address wins, e.g. hdVideo "a" and iphoneHdVideo "b"
		// leave definition_m3u8 as "b".
		if(prog != null && prog.definition_iPhone != null){
			prog.definition_m3u8 = prog.definition_iPhone;
		}
		return prog;
	}
	
	/**
	 * Returns null for a null or empty string or if the parser cannot be created; the content is
	 * encoded to UTF-8 bytes and read back through a UTF-8 reader so the parser sees characters
	 * rather than raw bytes.
	 */
	public static NewProg buildProgBodyByXml(String content){
		NewProg prog = null;
		if(content != null && content.length()>0){
			ByteArrayInputStream bais;
			try {
				bais = new ByteArrayInputStream(content.getBytes("UTF-8"));
				InputStreamReader isrx = new InputStreamReader(bais,"UTF-8");
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlp = factory.newPullParser();
				xmlp.setInput(isrx);
				prog = NewProg.buildProgBodyByParser(xmlp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return prog;
	}
	
	/**
	 * Unlike buildProgBodyByXml, parser setup failures are thrown to the caller rather than
	 * caught, while errors during the event walk are still handled inside buildProgBodyByParser.
	 */
	public static NewProg parseNewProg(byte[] b) throws XmlPullParserException{
		ByteArrayInputStream msgStream = new ByteArrayInputStream(b);
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xmlp = factory.newPullParser();
		xmlp.setInput(msgStream,"UTF-8");
		return NewProg.buildProgBodyByParser(xmlp);
	}
	
	/**
	 * Finds the first item whose type is "text", ignoring case, and returns its desc if that is
	 * not blank, otherwise the first non-blank desc among its sets; returns null when there is no
	 * such item or none of these has text.
	 */
	public String getTextContent(){
		NewItem item = null;
		if(items != null && items.size() > 0){
			for(int i=0;i<items.size();i++){
				NewItem temp = items.get(i);
				if(temp.type.equalsIgnoreCase("text")){
					item = temp;
					// Only the first text item is examined, so a later text item with a
					// description is never used when this one's descriptions are blank.
					break;
				}
			}
		}
		if(item != null){
			if(item.desc != null && item.desc.trim().length()>0)
				return item.desc;
			else if(item.sets != null && item.sets.length > 0){
				for(int k=0;k<item.sets.length;k++){
					if(item.sets[k] != null && item.sets[k].desc != null && item.sets[k].desc.trim().length() > 0)
						return item.sets[k].desc;
				}
			}
		}
		return null;
	}
	
	/**
	 * 解析主界面或者相关推荐界面xml
	 */
	public static NewProg buildProgByXml(XmlPullParser xmlp){
		NewProg prog = new NewProg();
		int mEventType;
		String tagName = null;
		try {
			// Uses getEventType rather than next(), so the current event is handled too; the
			// caller may position the parser on the prog start tag.
			mEventType = xmlp.getEventType();
			while (mEventType != XmlPullParser.END_DOCUMENT) {
				if (mEventType == XmlPullParser.START_TAG) {
					tagName = xmlp.getName();
				}else if(mEventType == XmlPullParser.END_TAG){
					tagName = null;
					String end = xmlp.getName();
					// Stops at the end of the prog element, leaving the parser on that END_TAG for
					// the caller to continue from.
					if("prog".equalsIgnoreCase(end)){
						break;
					}
				}else if(mEventType == XmlPullParser.TEXT){
					if("id".equalsIgnoreCase(tagName)){
						prog.id = xmlp.getText();
					}else if("freeTryMinutes".equalsIgnoreCase(tagName)){
						// Same scaling as in buildProgBodyByParser; a non-numeric value throws and
						// the record keeps only the fields read before it.
						prog.freeTime = Integer.valueOf(xmlp.getText()) * 1000;
					}else if("name".equalsIgnoreCase(tagName)){
						prog.name = xmlp.getText();
					}else if("progType".equalsIgnoreCase(tagName)){
						prog.progType = xmlp.getText();
					}else if("plevel".equalsIgnoreCase(tagName)){
						prog.plevel = xmlp.getText();
					}else if("date".equalsIgnoreCase(tagName)){
						prog.date = xmlp.getText();
					}else if("secondProgType".equalsIgnoreCase(tagName)){
						prog.secondProgType = xmlp.getText();
					}else if("picPostUrl".equalsIgnoreCase(tagName)){
						prog.picPostUrl = xmlp.getText();
					}else if("picViewUrl".equalsIgnoreCase(tagName)){
						prog.picViewUrl = xmlp.getText();
					}else if("brief".equalsIgnoreCase(tagName)){
						prog.brief = xmlp.getText();
					}else if("vote".equalsIgnoreCase(tagName)){
						prog.vote = xmlp.getText();
					}else if("comment".equalsIgnoreCase(tagName)){
						prog.commentFlag = xmlp.getText();
						WhtLog.d(TAG, "2 prog.commentFlag:"+prog.commentFlag);
					}else if("hint".equalsIgnoreCase(tagName)){
						prog.hint = xmlp.getText();
					}else if("url".equalsIgnoreCase(tagName)){
						prog.url = xmlp.getText();
					}else if("desc".equalsIgnoreCase(tagName)){
						prog.desc = xmlp.getText();
					}else if("video".equalsIgnoreCase(tagName)){
						//忽略
					}else if("hdVideo".equalsIgnoreCase(tagName)){
						prog.definition_m3u8 = xmlp.getText();
					}else if("iphoneHdVideo".equalsIgnoreCase(tagName)){
						prog.definition_iPhone = xmlp.getText();
					}else if("tivcHdVideo".equalsIgnoreCase(tagName)){
						//忽略
					}else if("downloadUrl".equalsIgnoreCase(tagName)){
						prog.definition_download = xmlp.getText();
					}else if("picIconUrl".equalsIgnoreCase(tagName)){
						prog.picIconUrl = xmlp.getText();
					}else if("temple".equalsIgnoreCase(tagName)){
						prog.temple = xmlp.getText();
					}else if("oneKeyPlay".equalsIgnoreCase(tagName)){
						prog.oneKeyPlay = xmlp.getText();
					}else if("weburl".equalsIgnoreCase(tagName)){
						prog.weburl = xmlp.getText();
					}else if("wapurl".equalsIgnoreCase(tagName)){
						prog.wapurl = xmlp.getText();
					}else if("timeDesc".equalsIgnoreCase(tagName)){
						prog.timeDesc = xmlp.getText();
					}else if("setVideo".equalsIgnoreCase(tagName)) {
						prog.setVideo = xmlp.getText();
					}else if("picSize".equalsIgnoreCase(tagName)){
						prog.picSize = xmlp.getText();
					}
				}
				mEventType = xmlp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(prog != null && prog.definition_iPhone != null) {
			prog.definition_m3u8 = prog.definition_iPhone;
		}
		return prog;
	}
	
	public int getFreeTime(){
		// Any negative value, including the initial -1, yields Resource.defaultFreeTryMinutes;
		// zero and positive values are returned unchanged.
		return (freeTime<0 ? Resource.defaultFreeTryMinutes :freeTime );
	}
	
	public void setFreeTime(int freeTime){
		this.freeTime = freeTime;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two records are equal when the other's id is non-null and equals this id; otherwise the
		// check falls back to identity, so two records with null ids are equal only if they are
		// the same instance.
		if(o instanceof NewProg){
			NewProg bean = (NewProg)o;
			if(bean.id != null && bean.id.equals(this.id))
				return true;
		}
		return super.equals(o);
	}

	/** Agrees with equals: the id's hash, or the instance's own when id is null. */
	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : super.hashCode();
	}

	@Override
	public String toString() {
		// Lists are rendered through their own toString, so the output grows with every item,
		// episode and date held.
		return "NewProg [freeTime=" + freeTime + ", retcode=" + retcode
				+ ", id=" + id + ", progType=" + progType
				+ ", secondProgType=" + secondProgType + ", picPostUrl="
				+ picPostUrl + ", picIconUrl=" + picIconUrl + ", picViewUrl="
				+ picViewUrl + ", brief=" + brief + ", vote=" + vote + ", commentFlag=" + commentFlag
				+ ", plevel=" + plevel + ", name=" + name + ", desc=" + desc
				+ ", liveDesc=" + liveDesc + ", weburl=" + weburl
				+ ", wapurl=" + wapurl + ", hint=" + hint + ", items=" + items
				+ ", episodes=" + episodes + ", preEpisodes=" + preEpisodes
				+ ", dateList=" + dateList + ", iconType=" + iconType
				+ ", date=" + date + ", isToday=" + isToday + ", url=" + url
				+ ", timeDesc=" + timeDesc + ", timeEnd=" + timeEnd
				+ ", isPlayback=" + isPlayback + ", serverTime=" + serverTime
				+ ", definition_m3u8=" + definition_m3u8
				+ ", definition_iPhone=" + definition_iPhone
				+ ", definition_download=" + definition_download + ", count="
				+ count + ", mPushList=" + mPushList + ", temple=" + temple
				+ ", mPos=" + mPos + ", progsetId=" + progsetId + ", isCache="
				+ isCache + ", clickPlay=" + clickPlay + ", oneKeyPlay="
				+ oneKeyPlay + ", isLocalPlay=" + isLocalPlay + ", isFocus="
				+ isFocus + ", channelID=" + channelID + ", channelname="
				+ channelname + ", subChannelID=" + subChannelID
				+ ", srcType=" + srcType + ", srcID=" + srcID + ", setVideo="
				+ setVideo + ", picSize=" + picSize + ", isOpen=" + isOpen
				+ ", linkProg=" + linkProg + "]";
	}
}
