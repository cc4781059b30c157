/*
 * Parses a topic XML document from a byte array into a Topic, with its plates built by
 * NewSub.buildPlateByXml. parseTopic walks one namespace-aware UTF-8 pull parser, and the direct
 * text of id, name, picUrl, picUrl300, desc and temple fills the fields. A plateList element hands
 * each plate start tag to NewSub, which reads from the same parser before this loop continues.
 */
package com.norneno.tiny.wonhot.model;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Topic implements Serializable {

    private static final long serialVersionUID = 1940546595963190561L;

    private static final String TAG = "Topic";

    public String id; // 专题ID

    public String name; // 专题名称
    
    public boolean isCache = false;

    public String picBanner; // 专题banner图片

    public String picUrl300; // 300分辨率专题banner图片

    public String desc; // 专题介绍

    /**
     * parseTopic never sets channelID, subChannelID or isCache, so parsed topics keep these
     * defaults.
     */
    public String channelID = "0";

    public String subChannelID = "";

    public ArrayList<NewSub> plates;

    public String temple; // 专题样式 wonhot - 编辑推荐

    /**
     * Returns null only when the factory, parser or input fails before the Topic is made. A later
     * error is printed, and the partly filled Topic is returned.
     */
    public static Topic parseTopic(byte[] bytes) {
        Topic topic = null;
        try {
            XmlPullParser xmlParser = null;
            String tagName = null;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xmlParser = factory.newPullParser();
            xmlParser.setInput(new ByteArrayInputStream(bytes), "UTF-8");
            // Advancing once before reading the event type skips START_DOCUMENT, so the loop
            // starts at the first tag.
            xmlParser.next();
            int eventType = xmlParser.getEventType();
            topic = new Topic();
            loop: while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    tagName = xmlParser.getName();
                    if ("plateList".equalsIgnoreCase(tagName)) {
                        eventType = xmlParser.next();
                        // Each plateList starts a new list. plates stays null when there is no
                        // plateList, and only the last one is kept when there are several.
                        topic.plates = new ArrayList<NewSub>();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                tagName = xmlParser.getName();
                                if ("plate".equalsIgnoreCase(tagName)) {
                                    NewSub plate = NewSub.buildPlateByXml(xmlParser);
                                    // Plates that NewSub returns as null are dropped.
                                    if (plate != null) {
                                        topic.plates.add(plate);
                                    }
                                }
                            } else if (eventType == XmlPullParser.END_TAG) {
                                tagName = null;
                                if ("plateList".equalsIgnoreCase(xmlParser.getName())) {
                                    // This break leaves only the inner loop. The outer switch then
                                    // breaks, and the outer loop moves past the plateList end tag.
                                    break;
                                }
                            }
                            eventType = xmlParser.next();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = null;
                    // The closing topic tag ends parsing, so anything after it is not read.
                    if ("topic".equalsIgnoreCase(xmlParser.getName())) {
                        break loop;
                    }
                    break;
                case XmlPullParser.TEXT:
                    // TEXT counts only while tagName holds the last start tag. An end tag
                    // clears it, so text after a closed element is not assigned.
                    if ("id".equalsIgnoreCase(tagName)) {
                        topic.id = xmlParser.getText();
                    } else if ("name".equalsIgnoreCase(tagName)) {
                        topic.name = xmlParser.getText();
                    } else if ("picUrl".equalsIgnoreCase(tagName)) {
                        // picUrl fills picBanner, not a field named picUrl.
                        topic.picBanner = xmlParser.getText();
                    } else if ("picUrl300".equalsIgnoreCase(tagName)) {
                        topic.picUrl300 = xmlParser.getText();
                    } else if ("desc".equalsIgnoreCase(tagName)) {
                        topic.desc = xmlParser.getText();
                    } else if ("temple".equalsIgnoreCase(tagName)) {
                        topic.temple = xmlParser.getText();
                    }
                    break;
                }
                eventType = xmlParser.next();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return topic;
    }
}
