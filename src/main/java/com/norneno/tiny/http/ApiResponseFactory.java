/*
 * Converts server answers into model objects, keyed by an integer action code. getResponse drains
 * and unzips the body through AndroidHttpClient, hands the bytes to parse and, for cacheable
 * actions, stores them through OfflineUtil; LocalTask later feeds those saved bytes back into the
 * same parse. parse picks a model parser per action and turns every exception or null result into
 * a boxed error code, so callers tell success from failure by the result's type. parseMainEpg is
 * the one parser written here, a pull-parser walk over the channel list.
 */
package com.norneno.tiny.http;

import com.norneno.tiny.utils.OfflineUtil;
import com.norneno.tiny.wonhot.model.ChannelBean;
import com.norneno.tiny.wonhot.model.FeedBackResponse;
import com.norneno.tiny.wonhot.model.HotKey;
import com.norneno.tiny.wonhot.model.MessageBean;
import com.norneno.tiny.wonhot.model.NewChannel;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.OnlineLinkDianBo;
import com.norneno.tiny.wonhot.model.ProgSearchRes;
import com.norneno.tiny.wonhot.model.PushMessage;
import com.norneno.tiny.wonhot.model.RecommendBean;
import com.norneno.tiny.wonhot.model.Topic;
import com.norneno.tiny.wonhot.model.UserDao;
import com.norneno.tiny.wonhot.model.WapShareBean;
import com.norneno.tiny.wonhot.network.RecommendedResponse;
import com.norneno.tiny.wonhot.network.SessionResponse;
import com.norneno.tiny.wonhot.network.WonLogonResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns a server answer into the object the request's listener tests for.
 */
public class ApiResponseFactory {

	/**
	 * Reads the whole body (unzipped when gzip), parses it for the action and, for the actions of
	 * ApiRequestFactory.API_NEED_CACHE, keeps the body under localKey when it parsed.
	 */
	public static Object getResponse(String requestUrl, int action, HttpResponse response,
			String localKey) throws IOException {
		// The whole body is buffered once, so the same array can be both parsed and cached.
		byte[] data = AndroidHttpClient.readAll(AndroidHttpClient.getUngzippedContent(response.getEntity()));
		Object result = parse(action, data);
		// An Integer result is parse's failure marker. The default branch returns a byte[], so a
		// cacheable action without a parser still has its body saved.
		if (ApiRequestFactory.API_NEED_CACHE.contains(action) && !(result instanceof Integer)) {
			OfflineUtil.saveFile(localKey, data);
		}
		return result;
	}

	/**
	 * The body's object for the action, or ERROR_XML_PARSE when it does not parse. Actions
	 * without a parser here get the body bytes.
	 */
	public static Object parse(int action, byte[] data) {
		// Stays null when a parser throws or returns null, and either case falls through to the
		// error code at the end.
		Object result = null;
		try {
			switch (action) {
			case 1:
				result = WonLogonResponse.parse(data);
				break;
			case 3:
				result = parseMainEpg(data);
				break;
			case 4:
				result = RecommendBean.parseRecommendBean(data);
				break;
			case 5:
				result = NewChannel.parseNewChannel(data);
				break;
			case 6:
				result = ProgSearchRes.parseProgSearchRes(data);
				break;
			case 7:
				result = Topic.parseTopic(data);
				break;
			case 8:
				result = NewProg.parseNewProg(data);
				break;
			case 9:
				result = OnlineLinkDianBo.parseLinkList(data);
				break;
			case 10:
				result = HotKey.parseHotKey(data);
				break;
			case 11:
				// Action 11 only checks that the message parses; success gives a new, empty
				// FeedBackResponse, while a null parse leaves result null and so yields the error
				// code.
				if (MessageBean.parseResponse(data) != null) {
					result = new FeedBackResponse();
				}
				break;
			case 14:
				result = SessionResponse.parseSessionId(data);
				break;
			case 15:
				result = PushMessage.parsePushMessage(data);
				break;
			case 32:
				result = UserDao.buildXml(data);
				break;
			case 42:
				result = RecommendedResponse.buildXmlRecommendedInf(data);
				break;
			case 178:
				result = WapShareBean.parserJson(data);
				break;
			// With a non-null body, an action that has no parser here can never end in the error
			// code.
			default:
				result = data;
				break;
			}
		} catch (Exception e) {
			// Any exception, such as a NumberFormatException from parseMainEpg, is printed and
			// swallowed; the error code below is the only trace the caller sees.
			e.printStackTrace();
		}
		// Boxing the code lets callers test the result with instanceof Integer.
		return result != null ? result : Integer.valueOf(WhtAsyncTask.ERROR_XML_PARSE);
	}

	/**
	 * Main EPG (action 3), the home screen's channel tabs:
	 * <channelList><channel><id/><name/><engName/><url/><channelType>int, 3 = online</channelType>
	 * <updateNum>int</updateNum></channel>...</channelList>
	 */
	private static ArrayList<ChannelBean> parseMainEpg(byte[] data)
			throws XmlPullParserException, IOException {
		// Each call creates its own parser, so concurrent calls share no parser state.
		XmlPullParser xmlp = XmlPullParserFactory.newInstance().newPullParser();
		xmlp.setInput(new ByteArrayInputStream(data), "UTF-8");
		ArrayList<ChannelBean> list = new ArrayList<ChannelBean>();
		// Fields go into the most recent channel; child tags seen before the first channel are
		// skipped, because bean is still null then.
		ChannelBean bean = null;
		int eventType = xmlp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tag = xmlp.getName();
				// Tag names compare case-insensitively, so Channel and CHANNEL also start a new
				// entry.
				if ("channel".equalsIgnoreCase(tag)) {
					bean = new ChannelBean();
					list.add(bean);
				} else if (bean != null) {
					if ("id".equalsIgnoreCase(tag)) {
						bean.id = xmlp.nextText();
					} else if ("name".equalsIgnoreCase(tag)) {
						bean.name = xmlp.nextText();
					} else if ("engName".equalsIgnoreCase(tag)) {
						bean.engname = xmlp.nextText();
					} else if ("url".equalsIgnoreCase(tag)) {
						bean.url = xmlp.nextText();
					} else if ("channelType".equalsIgnoreCase(tag)) {
						// parseInt throws on empty or non-numeric text. The exception reaches
						// parse, which discards the whole list: for example, channelType "abc" in
						// one channel turns the answer into ERROR_XML_PARSE.
						bean.channelType = Integer.parseInt(xmlp.nextText());
					} else if ("updateNum".equalsIgnoreCase(tag)) {
						bean.updateNum = Integer.parseInt(xmlp.nextText());
					}
				}
			}
			// nextText leaves the parser on the element's END_TAG, so next moves on to the event
			// after it.
			eventType = xmlp.next();
		}
		return list;
	}
}
