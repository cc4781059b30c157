/*
 * Builds HTTP requests for numbered API actions. Static lists, filled once in the static
 * initializer, decide for each action whether its body is serialized as XML, whether it is sent as
 * a POST or a GET, and whether its response is marked for caching. A caller first turns its
 * parameters into an entity with getRequestEntity. It then passes that entity, the URL and the
 * session ID to getRequest, which picks the method, adds headers and wraps the body. XML bodies
 * come from generateXmlRequestBody, which either uses a String as given or writes a HashMap out as
 * one element per key.
 */
package com.norneno.tiny.http;

import android.text.TextUtils;

import com.norneno.tiny.App;
import com.norneno.tiny.Session;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.wonhot.model.Trust;
import com.norneno.tiny.wonhot.tools.Tools;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ApiRequestFactory {
	/**
	 * Actions whose body is built as an XML string; it holds exactly the same codes as
	 * POST_REQUEST, so every XML action is sent as a POST.
	 */
	private static ArrayList<Integer> S_XML_REQUESTS = new ArrayList<Integer>();
	private static ArrayList<Integer> S_ENCRYPT_REQUESTS = new ArrayList<Integer>();
	/**
	 * Public so code outside this class can check whether an action's response may be cached; 42
	 * is the only code here that is also in POST_REQUEST.
	 */
	public static ArrayList<Integer> API_NEED_CACHE = new ArrayList<Integer>();
	/**
	 * Actions that getRequest sends as POST; every other action becomes a GET.
	 */
	public static ArrayList<Integer> POST_REQUEST = new ArrayList<Integer>();
	static {
		/*
		 * FOR XML
		 */
		S_XML_REQUESTS.add(1);
		S_XML_REQUESTS.add(6);
		S_XML_REQUESTS.add(11);
		S_XML_REQUESTS.add(13);
		S_XML_REQUESTS.add(14);
		S_XML_REQUESTS.add(15);
		S_XML_REQUESTS.add(16);
		S_XML_REQUESTS.add(19);
		S_XML_REQUESTS.add(20);
		S_XML_REQUESTS.add(21);
		S_XML_REQUESTS.add(22);
		S_XML_REQUESTS.add(23);
		S_XML_REQUESTS.add(25);
		S_XML_REQUESTS.add(26);
		S_XML_REQUESTS.add(27);
		S_XML_REQUESTS.add(28);
		S_XML_REQUESTS.add(29);
		S_XML_REQUESTS.add(30);
		S_XML_REQUESTS.add(32);
		S_XML_REQUESTS.add(31);
		S_XML_REQUESTS.add(34);
		S_XML_REQUESTS.add(35);
		S_XML_REQUESTS.add(36);
		S_XML_REQUESTS.add(37);
		S_XML_REQUESTS.add(38);
		S_XML_REQUESTS.add(39);
		S_XML_REQUESTS.add(40);
		S_XML_REQUESTS.add(42);
		S_XML_REQUESTS.add(41);
		S_XML_REQUESTS.add(45);

		POST_REQUEST.add(1);
		POST_REQUEST.add(6);
		POST_REQUEST.add(11);
		POST_REQUEST.add(13);
		POST_REQUEST.add(14);
		POST_REQUEST.add(15);
		POST_REQUEST.add(16);
		POST_REQUEST.add(19);
		POST_REQUEST.add(20);
		POST_REQUEST.add(21);
		POST_REQUEST.add(22);
		POST_REQUEST.add(23);
		POST_REQUEST.add(25);
		POST_REQUEST.add(26);
		POST_REQUEST.add(27);
		POST_REQUEST.add(28);
		POST_REQUEST.add(29);
		POST_REQUEST.add(30);
		POST_REQUEST.add(32);
		POST_REQUEST.add(31);
		POST_REQUEST.add(34);
		POST_REQUEST.add(35);
		POST_REQUEST.add(36);
		POST_REQUEST.add(37);
		POST_REQUEST.add(38);
		POST_REQUEST.add(39);
		POST_REQUEST.add(40);
		POST_REQUEST.add(42);
		POST_REQUEST.add(41);
		POST_REQUEST.add(45);

		/*
		 * NETWORK CACHE
		 */
		API_NEED_CACHE.add(3);
		API_NEED_CACHE.add(4);
		API_NEED_CACHE.add(5);
		API_NEED_CACHE.add(42);
		

	}

	/**
	 * Checks XML membership first; an action in neither list, such as 3, yields null, and
	 * getRequest then attaches no body.
	 */
	public static HttpEntity getRequestEntity(final int action, final Object v) throws UnsupportedEncodingException {
		HttpEntity entity = null;
		if (S_XML_REQUESTS.contains(action)) {
			entity = getXmlRequest(action, v);
		} else if (S_ENCRYPT_REQUESTS.contains(action)) {
			entity = getEncryptRequest(action, v);
		}
		return entity;
	}

	public static HttpUriRequest getRequest(String url, int action, HttpEntity entity, String sessionID) throws IOException {
		HttpRequestBase request = null;
		if (POST_REQUEST.contains(action)) {
			request = new HttpPost(url);
			// TextUtils.isEmpty covers both null and "", so neither adds a sessionID header.
			if(!TextUtils.isEmpty(sessionID)){
				request.addHeader("sessionID", sessionID);
			}
			AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
			if (entity != null) {
				// Action 45 gets a new random UUID as User-Agent on every call, plus octet-stream,
				// charset and keep-alive headers.
				if (action == 45) {
					
					Session session = Session.get(App.getInstance_2());
					final Trust trust = session.getTrust();
					
					final HttpPost httpPost=((HttpPost) request);
					 
				        httpPost.addHeader("User-Agent",UUID.randomUUID().toString());  
				        httpPost.addHeader("Content-Type", "application/octet-stream");  
				        httpPost.addHeader("Charset", HTTP.UTF_8);
				        // The session may hold no Trust, in which case the two trust headers are
				        // left out.
				        if(trust!=null){
				        	httpPost.addHeader("x-iap-sdk-ver",trust.sdkver);  
				        	httpPost.addHeader("billSecData",trust.billSecData);
				        }
				        httpPost.addHeader("Connection", "keep-alive"); 
				        
				} else if (action == Tools.USER_LOG_ACTION) {
					// The user-log action's content is compressed and sent with chunked transfer
					// encoding.
					AbstractHttpEntity abstractEntity = AndroidHttpClient.getCompressedEntity(entity.getContent());
					abstractEntity.setChunked(true);
					((HttpPost) request).setEntity(abstractEntity);
				} else {
					AbstractHttpEntity abstractEntity = AndroidHttpClient.getEntity(entity.getContent());
					// Among the remaining POST actions, only 15 is switched to chunked transfer.
					if (action == 15) {
						abstractEntity.setChunked(true);
					}
					((HttpPost) request).setEntity(abstractEntity);
				}
			}
		} else {
			// A GET carries no body, so any entity passed in is not used on this branch.
			request = new HttpGet(url);
			AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
			// Action 17 alone carries device and product headers taken from the session and from
			// Resource.
			if (action == 17) {
				Session mSession = Session.get(App.getInstance_2());
				request.addHeader("imsi", mSession.getSim());
				request.addHeader("product", Resource.PRODUCT);
				request.addHeader("service", Resource.SERVICE);
				request.addHeader("platform", Resource.platform);
				request.addHeader("version", mSession.getVersionName());
			}
			if(!TextUtils.isEmpty(sessionID)){
				request.addHeader("sessionID", sessionID);
			}
		}

		return request;

	}

	/**
	 * Uses UTF-8, the same encoding the serializer declares in the XML prolog.
	 */
	public static StringEntity getXmlRequest(int action, Object v) throws UnsupportedEncodingException {
		String requestBody = generateXmlRequestBody(action, v);
		return new StringEntity(requestBody, HTTP.UTF_8);
	}

	private static ByteArrayEntity getEncryptRequest(int action, Object v) {
		return null;

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static String generateXmlRequestBody(int action, Object v) {

		// Stays empty when v is neither a String nor a HashMap, including when v is null.
		String result = "";
		if (v instanceof String) {
			result = (String) v;
		} else if (v instanceof HashMap) {
			// The root tag defaults to "request"; only actions 1, 6 and 11 get a named root
			// element.
			String request = "request";
			switch (action) {
			case 1:
				request = "LoginRequest";
				break;
			case 6:
				request = "ProgSearchRequest";
				break;
			case 11:
				request = "FeedbackRequest";
				break;
			}
			
			HashMap<String, Object> params = (HashMap<String, Object>) v;
			StringWriter writer = new StringWriter();
			try {
				XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
				XmlSerializer seria = pullParserFactory.newSerializer();
				seria.setOutput(writer);
				seria.startDocument("utf-8", true);
				seria.startTag(null, request);
				// Each entry becomes one child element named by its key, in HashMap iteration
				// order. For example, {"name":"a"} with action 11 gives
				// <FeedbackRequest><name>a</name></FeedbackRequest> after the prolog. A non-String
				// key throws inside the try, leaving only what was written up to that point.
				for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					Object valueObj = entry.getValue();
					// A null value becomes an empty element instead of failing on toString.
					valueObj = valueObj == null ? "" : valueObj;
					seria.startTag(null, key);
					seria.text(valueObj.toString());
					seria.endTag(null, key);

				}
				seria.endTag(null, request);
				seria.endDocument();
			} catch (Exception e) {
				e.printStackTrace();
			}
			writer.flush();
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			result = writer.toString();
			WhtLog.i("xml", request+":"+result);
		}
		return result;

	}

}
