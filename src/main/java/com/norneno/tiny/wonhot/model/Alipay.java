/*
 * Holds the payment settings and the service list read from one XML element. pauseThird walks the
 * element's direct children. Three simple fields are copied as text, each thirdService under
 * thirdServiceList becomes a Pay appended to psyList, and the children of thirdFeeParameter fill
 * the partner, key, URL and switch fields. Element names are matched ignoring case, and text nodes
 * are skipped. Fields whose elements are absent stay null, and toString prints only part of the
 * fields.
 */
package com.norneno.tiny.wonhot.model;

import com.norneno.tiny.wonhot.tools.Tools;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Alipay {
	private static final String TAG = "Alipay";
	public String thirdFeeID;
	public String thirdFeeType;
	public String commonOrderTip;
	/**
	 * The list is final and created with the object, so it is never null; an element with no
	 * thirdService entries leaves it empty.
	 */
	public final ArrayList<Pay> psyList = new ArrayList<Pay>();
	public String partner;
	public String partner_rsa_private;
	public String alipay_rsa_public;
	public String notify_url;
	public String seller;
	public String isPicOpen;
	public String istouOpen;
	public String appId;
	public String appKey;
	public String feeurl_wht;
	public String registerurl_wht;
	public String ptid;
	public String paycode;

	@Override
	public String toString() {
		return "Alipay [thirdFeeID=" + thirdFeeID + ", thirdFeeType="
				+ thirdFeeType + ", commonOrderTip=" + commonOrderTip
				+ ", psyList=" + psyList + ", partner=" + partner + ", seller="
				+ seller + ", partner_rsa_private=" + partner_rsa_private
				+ ", alipay_rsa_public=" + alipay_rsa_public + ", notify_url="
				+ notify_url + "]";
	}
	
	/**
	 * Builds a fresh Alipay from paramNode and never returns null; child elements with unknown
	 * names are ignored.
	 */
	public static Alipay pauseThird(Node paramNode){
		Alipay tp=new Alipay();
		NodeList child=paramNode.getChildNodes();
		for(int i=0;i<child.getLength();i++){
			Node lNode=child.item(i);
			String name=lNode.getNodeName();
			// Text nodes between elements carry no field, so only element children are examined.
			if(name==null||"#text".equals(name))continue;
			
			// These three checks are separate ifs, but because the names differ, at most one of
			// them matches a given node.
			if(name.equalsIgnoreCase("thirdFeeID")){
				tp.thirdFeeID=Tools.getNodeValue(lNode);
			}if(name.equalsIgnoreCase("thirdFeeType")){
				tp.thirdFeeType=Tools.getNodeValue(lNode);
			}if(name.equalsIgnoreCase("commonOrderTip")){
				tp.commonOrderTip=Tools.getNodeValue(lNode);
			}
			if(name.equalsIgnoreCase("thirdServiceList")){
				NodeList psyNode=lNode.getChildNodes();
				for(int j=0;j<psyNode.getLength();j++){
					Node jNode=psyNode.item(j);
					String jNodeName=jNode.getNodeName();
					if("#text".equals(jNodeName))continue;		
					
					// Each thirdService element yields one Pay. It is added even if none of its
					// children matched, which leaves all its fields null, and repeated
					// thirdService elements are all kept.
					if(jNodeName.equalsIgnoreCase("thirdService")){
						NodeList nNode=jNode.getChildNodes();
						Pay py=new Pay();
						for(int n=0;n<nNode.getLength();n++){
							Node thNode=nNode.item(n);
							String thName=thNode.getNodeName();
							if("#text".equals(thName))continue;
							
							// Child order inside a thirdService does not matter; each known name
							// fills its own Pay field.
							if(thName.equalsIgnoreCase("thirdServiceID")){
								py.thirdServiceID=Tools.getNodeValue(thNode);
							}else if(thName.equalsIgnoreCase("thirdServiceName")){
								py.thirdServiceName=Tools.getNodeValue(thNode);
							}else if(thName.equalsIgnoreCase("price")){
								py.price=Tools.getNodeValue(thNode);
							}else if(thName.equalsIgnoreCase("oldPrice")){
								py.oldPrice=Tools.getNodeValue(thNode);
							}else if(thName.equalsIgnoreCase("days")){
								py.days=Tools.getNodeValue(thNode);
							}else if(thName.equalsIgnoreCase("body")){
								py.body=Tools.getNodeValue(thNode);
							}else if(thName.equalsIgnoreCase("productID")){
								py.productID=Tools.getNodeValue(thNode);
							}
						}
					   tp.psyList.add(py);	
					}
					
				}
			}else if(name.equalsIgnoreCase("thirdFeeParameter")){
				// Each recognised child of thirdFeeParameter sets one field; if a name repeats,
				// the last occurrence wins.
				NodeList nNode=lNode.getChildNodes();
              for(int n=0;n<nNode.getLength();n++){
            		  Node thNode=nNode.item(n);
						String thName=thNode.getNodeName();
						if("#text".equals(thName))continue;
						
						 if(thName.equalsIgnoreCase("partner")){
								tp.partner=Tools.getNodeValue(thNode);
						}else if(thName.equalsIgnoreCase("seller")){
							tp.seller=Tools.getNodeValue(thNode);
						}else if(thName.equalsIgnoreCase("partner_rsa_private")){
							tp.partner_rsa_private=Tools.getNodeValue(thNode);
						}else if(thName.equalsIgnoreCase("alipay_rsa_public")){
							tp.alipay_rsa_public=Tools.getNodeValue(thNode);
						}else if(thName.equalsIgnoreCase("notify_url")){
							tp.notify_url=Tools.getNodeValue(thNode);
						}else if(thName.equalsIgnoreCase("istouOpen")){
							tp.istouOpen=Tools.getNodeValue(thNode);
						}else if(thName.equalsIgnoreCase("isPicOpen")){
							tp.isPicOpen=Tools.getNodeValue(thNode);
						}else if(thName.equalsIgnoreCase("APPID")){
							tp.appId=Tools.getNodeValue(thNode);
						}else if(thName.equalsIgnoreCase("APPKEY")){
							tp.appKey=Tools.getNodeValue(thNode);
						}
						else if("registerurl_wht".equalsIgnoreCase(thName))
						{
							tp.registerurl_wht=Tools.getNodeValue(thNode);
						}
						else if("feeurl_wht".equalsIgnoreCase(thName))
						{
							tp.feeurl_wht=Tools.getNodeValue(thNode);
						}
						else if("ptid".equalsIgnoreCase(thName))
						{
							tp.ptid=Tools.getNodeValue(thNode);
						}
						else if("paycode".equalsIgnoreCase(thName))
						{
							tp.paycode=Tools.getNodeValue(thNode);
						}
				}
			}
		}
		return tp;
	}

}
