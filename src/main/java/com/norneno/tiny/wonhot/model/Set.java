/*
 * Holds one entry's name, date, URLs, download flag and display text, and moves it between three
 * forms: an XML element read by buildSetByXml, and a compact binary record written by toByteArray
 * and read back by getSetFromStream or getSetFromBytesArray. The binary reader depends on the
 * writer's field order, so a field added to one must go into the other at the same position. The
 * binary paths print or swallow their exceptions and yield null, while the XML builder prints and
 * returns a partly filled object.
 */
package com.norneno.tiny.wonhot.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

public class Set implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name ;
	public String date ;
	public String url ;
	public String desc ;
	public String dlurl;
	public int iscandl;
	public String rtspurl;
	public String show;
	
	/**
	 * Field order must match getSetFromStream: name, date, url, iscandl, dlurl, rtspurl, show,
	 * desc. Null strings are written as empty, so they read back as "" rather than null. Returns
	 * null on IOException, which writeUTF raises for a string over 65535 encoded bytes.
	 */
	public byte[]  toByteArray()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dops = new DataOutputStream(baos);
		try {
			if(name != null)
				dops.writeUTF(name);
			else
				dops.writeUTF("");
			if(date != null)
				dops.writeUTF(date);
			else
				dops.writeUTF("");
			if(url != null)
				dops.writeUTF(url);
			else
				dops.writeUTF("");
			dops.writeInt(iscandl);
			if(dlurl != null)
				dops.writeUTF(dlurl);
			else
				dops.writeUTF("");
			if(rtspurl != null)
				dops.writeUTF(rtspurl);
			else
				dops.writeUTF("");
			if(show != null)
				dops.writeUTF(show);
			else
				dops.writeUTF("");
			if(desc != null)
				dops.writeUTF(desc);
			else
				dops.writeUTF("");	
				
			dops.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			return null;
		}finally{
			try {
					dops.close();
					baos.close();
				} catch (IOException e) {}
		}
	}
	
	/**
	 * Reads fields in exactly the order toByteArray writes them; a truncated record raises
	 * EOFException, an IOException, so the trace is printed and null is returned.
	 */
	public static Set getSetFromStream(DataInputStream dis)
	{
		Set set = new Set();
		try {
			set.name =  dis.readUTF();
			set.date =  dis.readUTF();
			set.url =  dis.readUTF();
			set.iscandl = dis.readInt();
			set.dlurl =  dis.readUTF();
			set.rtspurl =  dis.readUTF();
			set.show = dis.readUTF();
			set.desc =  dis.readUTF();
			
			return set;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null for null or empty input, and also for a record getSetFromStream cannot read,
	 * since that method returns null itself.
	 */
	public static Set getSetFromBytesArray(byte[] buffers)
	{
		Set set = new Set();
		if(buffers != null && buffers.length>0)
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(buffers);
			DataInputStream  dis = new DataInputStream(bais);

			try {
				set =  getSetFromStream(dis);
			} catch (Exception e) {
				return null; 
			}
			finally{
					try {
						if(bais != null)
							bais.close();
						if(dis != null)
							dis.close();
						} catch (Exception e) {}
			}
			return set;
		}
		return null;
	}
	
	/**
	 * Same event walk as PlayerAd's builder, ending at the closing set tag; only name, desc and
	 * url are taken, so iscandl stays 0 and the other strings stay null.
	 */
	public static Set buildSetByXml(XmlPullParser xmlParser){
		Set set = new Set();
		String currentNodeName = null;
	
		try {
			int currentEvent = xmlParser.next();
			while (currentEvent != XmlPullParser.END_DOCUMENT) {
				switch (currentEvent) {
				case XmlPullParser.START_TAG:
					currentNodeName = xmlParser.getName();				
					break;
				case XmlPullParser.END_TAG:
					currentNodeName = null;
					if ("set".equalsIgnoreCase(xmlParser.getName()))
						return set;
					break;
				case XmlPullParser.TEXT:
					if ("name".equalsIgnoreCase(currentNodeName)) {
						set.name = xmlParser.getText();
					} else if ("desc".equalsIgnoreCase(currentNodeName)){
						set.desc = xmlParser.getText();
					} else if ("url".equalsIgnoreCase(currentNodeName)){
						set.url = xmlParser.getText();
					}
					break;
				}
				currentEvent = xmlParser.next();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return set;
	
}
}
