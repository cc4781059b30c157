/*
 * Builds the XML order-log request sent after an SMS order and parses the server's XML reply.
 * makeUpUploadOrderString writes the fixed fields of a CheckSms and then picks the mt content,
 * port, action and mo content and port by CheckSms.type, using getAction, getSendContent and
 * getSendPort. buildXmlUploadInf reads retcode and desc from the reply bytes into a UserActionRes.
 */
package com.norneno.tiny.paysdk.net;

import com.norneno.tiny.wonhot.network.UserActionRes;
import com.norneno.tiny.wonhot.tools.CheckSms;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WonUploadOderLog {
	
	private static final String TAG = "WonUploadOderLog";
	

	/**
	 * 组装上传的订购日志 XML，所有值为 "null" 的部分会被清空
	 * @param ctCheckSms
	 * @return
	 */
	public static String makeUpUploadOrderString(CheckSms ctCheckSms) {

		// Field values are concatenated as they are, with no XML escaping, so any markup
		// characters in a value go into the document unchanged.
		StringBuffer sb=new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<OrderLogRequest>");
		
		sb.append("<clientTransactionID>"+ ctCheckSms.clientTransactionID+"</clientTransactionID>");
		sb.append("<serviceID>" +  ctCheckSms.serviceID +"</serviceID>");
		sb.append("<channelID>" +  ctCheckSms.channelID +"</channelID>");
		sb.append("<subChannelID>" +  ctCheckSms.subChannelID +"</subChannelID>");
		sb.append("<progID>" +  ctCheckSms.progID +"</progID>");
		sb.append("<progSetID>" + ctCheckSms.progSetID+"</progSetID>");
		sb.append("<orderFrom>" +  ctCheckSms.orderFrom+"</orderFrom>");
		sb.append("<type>" +  ctCheckSms.type+"</type>");
		sb.append("<feeType>" +  ctCheckSms.feeType+"</feeType>");
		sb.append("<secondFeeType>" + ctCheckSms.secondFeeType+"</secondFeeType>");
		sb.append("<retryNum>" +  ctCheckSms.repnum +"</retryNum>");
		sb.append("<smsSendFlag>" +  ctCheckSms.smsSendFlag +"</smsSendFlag>");
		sb.append("<smsReceiveFlag>" +  ctCheckSms.smsReceiveFlag +"</smsReceiveFlag>");
		
		//二次上行支持
		if(ctCheckSms.type == 3){
			
			sb.append("<mtContent>" + ctCheckSms.smsSecondContentForUpload+ "</mtContent>");
			sb.append("<mtPort>" + ctCheckSms.smsSecondPortForUpload + "</mtPort>");
		}
		else if(ctCheckSms.type == 4){
			
			sb.append("<mtContent>"+ ctCheckSms.smsReceivemtMtContent + "</mtContent>");
			sb.append("<mtPort>" + ctCheckSms.smsReceivemtMtPort	+ "</mtPort>");
		}
		else{
			
			sb.append("<mtContent></mtContent>");
			sb.append("<mtPort></mtPort>");
		}
		
		// For example, type 3 gives mtAction from mtAction_second and mo content and port from
		// smsSendMoContent and smsSendMoPort. Type 2 gives mtAction "0" and mo from
		// smsFirstContent and smsFirstPort.
		sb.append("<mtAction>" + getAction(ctCheckSms,ctCheckSms.type)+ "</mtAction>");
		sb.append("<moContent>" + getSendContent(ctCheckSms, ctCheckSms.type)+ "</moContent>");
		sb.append("<moPort>" + getSendPort(ctCheckSms, ctCheckSms.type)	+ "</moPort>");
		

		sb.append("</OrderLogRequest>");
		
		String postData =  sb.toString();
		// Null fields concatenate as the text "null", so this turns <serviceID>null</serviceID>
		// into <serviceID></serviceID>; every other occurrence of those four letters in the string
		// is removed too.
		postData = postData.trim().replaceAll("null", "");

		return postData;
	}
	
	/**
	 * 参数Action
	 * @param ctCheckSms
	 * @param Type
	 * @return
	 */
	private static String getAction(CheckSms ctCheckSms,int Type) {

		// The action is "0" for a null CheckSms or for any type other than 3 and 4.
		String action = "0";
			if (ctCheckSms != null) {
				if (Type == 3) {
					action = ctCheckSms.mtAction_second;
				} else if (Type == 4) {
					action = ctCheckSms.mtAction_finish;
				}
			}
		return action;
	}
	
	/**
	 * 發送的內容
	 * @param ctCheckSms
	 * @param Type
	 * @return
	 */
	public static String getSendContent(CheckSms ctCheckSms, int Type) {

		// Types other than 2, 3, 10 and 11 leave the content as "", giving an empty moContent
		// element.
		String sendContent = "";

			if (Type == 2) {

				sendContent = ctCheckSms.smsFirstContent;

			} else if (Type == 3) {

				sendContent = ctCheckSms.smsSendMoContent;

			} else if (Type == 10) {

				sendContent = ctCheckSms.sms12114MoContent;

			}else if (Type == 11) {

				sendContent = ctCheckSms.uniContent;
			}
		return sendContent;

	}
	
	/**
	 * 發送的端口
	 * @param ctCheckSms
	 * @param Type
	 * @return
	 */
	public static String getSendPort(CheckSms ctCheckSms,int Type) {

		// Uses the same type mapping as getSendContent, so the content and port always come from
		// the same pair of fields.
		String sendPort = "";
			if (Type == 2) {

				sendPort = ctCheckSms.smsFirstPort;

			} else if (Type == 3) {

				sendPort = ctCheckSms.smsSendMoPort;

			} else if (Type == 10) {

				sendPort =ctCheckSms.sms12114MoPort;

			}  else if (Type == 11) {

				sendPort =ctCheckSms.uniPort;

			}

		return sendPort;

	}
	
	/**
	 * 解析返回结果
	 * 
	 * @param bts
	 * @return
	 */
	public static UserActionRes buildXmlUploadInf(byte[] bts) {
		
		// Stays null if parsing fails before START_DOCUMENT is seen. Exceptions are caught and
		// printed, so the caller gets null or a partly filled result.
		UserActionRes ret = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			
			XmlPullParser xmlParser = factory.newPullParser();
		
			ByteArrayInputStream bais = new ByteArrayInputStream(bts);

			xmlParser.setInput(bais,"UTF-8");
			int evtType = xmlParser.getEventType();
			
			while (evtType != XmlPullParser.END_DOCUMENT) {

				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					
						ret = new UserActionRes();
					break;
				case XmlPullParser.START_TAG:
						
					// nextText leaves the parser on the retcode END_TAG, so the desc check on the
					// same event cannot also match.
					if ("retcode".equalsIgnoreCase(xmlParser.getName())) {
							ret.retcode = xmlParser.nextText();
					}
					if ("desc".equalsIgnoreCase(xmlParser.getName())) {
							ret.desc = xmlParser.nextText();
					}
					break;
				}
				evtType = xmlParser.next();
			}
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
