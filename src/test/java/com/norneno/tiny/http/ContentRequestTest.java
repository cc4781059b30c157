/*
 * Sends content requests through WhtAsyncTask and LocalTask, and checks the parsed objects against
 * the runner's server after the app has started and reached home. request() runs one WhtAsyncTask
 * and returns whatever its listener received: the parsed object on success, or the boxed error
 * code on failure. local() reads the stored copy for an action and key through LocalTask. The
 * tests use action numbers 3 to 11 for the kinds of request: main EPG, index, channel page,
 * search, topic, programme, linked programmes, hot keys and feedback. Beyond that, they check the
 * 104 and 102 codes, offline answers from the cache, parse errors and gzip bodies.
 */
package com.norneno.tiny.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.App;
import com.norneno.tiny.AppRunner;
import com.norneno.tiny.Wonhot;
import com.norneno.tiny.home.HomeActivity;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.task.LocalTask;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.ChannelBean;
import com.norneno.tiny.wonhot.model.FeedBackResponse;
import com.norneno.tiny.wonhot.model.HotKey;
import com.norneno.tiny.wonhot.model.NewChannel;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.NewSub;
import com.norneno.tiny.wonhot.model.OnlineLinkDianBo;
import com.norneno.tiny.wonhot.model.ProgSearchRes;
import com.norneno.tiny.wonhot.model.RecommendBean;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.model.Topic;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Content requests, 104, session refresh and the offline cache, after a start from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ContentRequestTest {
	private AppRunner runner;
	/**
	 * The server's base URL. Built URLs such as s + "/page/c1/1" depend on it.
	 */
	private String s;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		// Each test starts from the launcher and goes home first. The tests read SystemInfo and
		// App's main EPG, which they expect to be filled by this start.
		runner.launch();
		runner.home();
		s = runner.server.url();
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	/** What the listener of one WhtAsyncTask gets: the object, or the error code. */
	private Object request(int action, Object param, String url) {
		// A one-element array lets the anonymous listener hand back its result. onSuccess stores
		// the object and onError the int code, so an Integer result means an error.
		final Object[] out = new Object[1];
		CommonUtils.executeAsyncTask(new WhtAsyncTask(runner.app, action, new WhtAsyncTask.ApiRequestListener() {
			public void start(int a, int t) {}
			public void cancel(int a, int t) {}
			public void onSuccess(int a, int t, Object obj, Object... p) { out[0] = obj; }
			public void onError(int a, int t, int code, Object... p) { out[0] = code; }
		}, param, url, false));
		// Waits for either callback. A success that delivers a null object would never end this
		// wait and would fail after 10000 ms.
		assertTrue(runner.idleUntil(() -> out[0] != null, 10000));
		return out[0];
	}

	private Object local(int action, String key) {
		// The holder starts as this rather than null, so a LocalTask that answers null, such as
		// for a missing cache entry, is still seen as an answer.
		final Object[] out = new Object[] { this };
		new LocalTask(runner.app, action, new LocalTask.LocalListener() {
			public void onLocalStart(int method) {}
			public void onLocalBack(int method, Object obj) { out[0] = obj; }
		}, key).execute();
		assertTrue(runner.idleUntil(() -> out[0] != this, 10000));
		return out[0];
	}

	/**
	 * Maps each item to its display name and keeps the list order. Any item that is not a NewProg,
	 * NewSub or ChannelBean is cast to HotKey, so other types throw ClassCastException.
	 */
	private static List<String> names(List<?> list) {
		List<String> names = new ArrayList<String>();
		for (Object o : list) {
			names.add(o instanceof NewProg ? ((NewProg) o).name : o instanceof NewSub ? ((NewSub) o).name
					: o instanceof ChannelBean ? ((ChannelBean) o).name : ((HotKey) o).hotkey);
		}
		return names;
	}

	@Test
	public void eachContentRequestGivesItsObject() {
		// Action 3 with the main EPG URL gives the channel list; the index page (action 4) must
		// list the same four channels.
		assertEquals(Arrays.asList("电影", "新闻", "综艺", "在线直播"), names((List<?>) request(3, null, SystemInfo.initSystemInfo().epgurl)));
		RecommendBean index = (RecommendBean) request(4, null, SystemInfo.initSystemInfo().indexEpgUrl);
		assertEquals(Arrays.asList("电影", "新闻", "综艺", "在线直播"), names(index.newSubs));
		NewChannel page = (NewChannel) request(5, null, s + "/page/c1/1");
		assertEquals(Arrays.asList("星际远航", "星际远航前传", "城市之光"), names(page.subs.get(0).progs));
		// The channel page gives the next page's URL, here page 2 of the same channel.
		assertEquals(s + "/page/c1/2", page.nextUrl);
		// Search takes its page number and key as a map; the server matches two programmes for the
		// key.
		HashMap<String, String> search = new HashMap<String, String>();
		search.put("page", "1");
		search.put("key", "星际");
		ProgSearchRes found = (ProgSearchRes) request(6, search, Utils.getUrl(Resource.WBSC_MOBILE_HOST, Resource.Wont_PROGSEARCH));
		assertEquals(2, found.total);
		assertEquals(Arrays.asList("星际远航", "星际远航前传"), names(found.progs));
		Topic topic = (Topic) request(7, null, s + "/topic/tp1");
		assertEquals(Arrays.asList("正片", "相关"), names(topic.plates));
		assertEquals(Arrays.asList("星际远航影评", "科技新闻"), names(topic.plates.get(1).progs));
		NewProg prog = (NewProg) request(8, null, s + "/prog/m1");
		assertEquals("星际远航 第2集", prog.items.get(1).name);
		// The linked-programme request uses the URL that the programme answer itself carried in
		// linkProg.
		OnlineLinkDianBo link = (OnlineLinkDianBo) request(9, null, prog.linkProg);
		assertEquals(Arrays.asList("星际远航前传", "海上日出"), names(link.getListNewProg()));
		assertEquals("前传 下", link.getListNewProg().get(0).items.get(1).name);
		assertEquals(Arrays.asList("星际", "新闻", "直播", "专题"), names((List<?>) request(10, null, s + "/hotkey")));
		String text = "<?xml version=\"1.0\" encoding=\"utf-8\"?><FeedbackRequest><text><![CDATA[卡顿]]></text><contact><![CDATA[]]></contact></FeedbackRequest>";
		assertTrue(request(11, text, Utils.getUrl(Resource.WBSC_MOBILE_HOST, Resource.Wont_FEEDBACK)) instanceof FeedBackResponse);
		// The feedback XML must reach the server unchanged, including the empty CDATA contact.
		assertEquals(text, runner.server.hits(Resource.Wont_FEEDBACK).get(0).body);
	}

	@Test
	public void programmeTakenOfflineReachesListenerAs104() {
		runner.server.offline.add("m2");
		// Only the programme marked offline gives 104; m3, asked right after, still parses, so the
		// mark applies per programme.
		assertEquals(104, request(8, null, s + "/prog/m2"));
		assertTrue(request(8, null, s + "/prog/m3") instanceof NewProg);
	}

	@Test
	public void retCode102RefreshesTheSession() {
		// The session ID is kept from before the timeout so that a change can be detected.
		final String old = SystemInfo.initSystemInfo().sessionID;
		runner.server.forceSessionTimeout();
		// The listener gets 102. The new session comes later, asynchronously, so the test waits
		// until the ID differs.
		assertEquals(102, request(5, null, s + "/page/c2/1"));
		assertTrue(runner.idleUntil(() -> !old.equals(SystemInfo.initSystemInfo().sessionID), 10000));
		// Exactly one session request is made for the timeout.
		assertEquals(1, runner.server.hits(Resource.Wont_SessionRequest).size());
		assertTrue(request(5, null, s + "/page/c2/1") instanceof NewChannel);
		List<stubserver.StubServer.Hit> pages = runner.server.hits("/page/c2/1");
		// The retry's last hit must carry the new ID in its sessionID header, which shows requests
		// read the current session.
		assertEquals(SystemInfo.initSystemInfo().sessionID, pages.get(pages.size() - 1).headers.getFirst("sessionID"));
	}

	@Test
	public void cachedPagesComeBackOfflineAndTheSplashFindsThem() {
		String pageUrl = App.getInstance_2().getTopMainEpg().get(1).url;
		// Loading the page online first stores it under its URL. With no active network, the same
		// request then ends in error code 2000.
		NewChannel online = (NewChannel) request(5, null, pageUrl);
		ConnectivityManager cm = (ConnectivityManager) runner.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(2000, request(5, null, pageUrl));

		// Local reads use fixed names for the main EPG and the index, and the page URL for a
		// channel page, the same keys the online requests stored under.
		assertEquals(Arrays.asList("电影", "新闻", "综艺", "在线直播"), names((List<?>) local(3, WhtAsyncTask.MAINEPG_LOCALNAME)));
		assertEquals(Arrays.asList("电影", "新闻", "综艺", "在线直播"), names(((RecommendBean) local(4, WhtAsyncTask.INDEXEPG_LOCALNAME)).newSubs));
		NewChannel cached = (NewChannel) local(5, pageUrl);
		assertEquals(names(online.subs.get(0).progs), names(cached.subs.get(0).progs));
		assertEquals(online.nextUrl, cached.nextUrl);

		// An offline start still shows the splash countdown and reaches home within 15000 ms. The
		// tabs come from the cache: hot point first, then the stored channels without the online
		// live one.
		Wonhot splash = runner.launch();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.countdown_ll).getVisibility());
		assertTrue(runner.idleUntil(() -> runner.top() instanceof HomeActivity, 15000));
		assertEquals(Arrays.asList("热点", "电影", "新闻", "综艺"), names(App.getInstance_2().getTopMainEpg()));
	}

	/** A broken answer is an error (1003) and leaves the kept copy alone. */
	@Test
	public void brokenAnswerIsParseErrorAndKeepsTheCache() {
		// An APK file's bytes are given as a main EPG answer; the kept main EPG must still hold
		// its four channels.
		assertEquals(WhtAsyncTask.ERROR_XML_PARSE, request(3, null, s + "/files/x.apk"));
		assertEquals(4, ((List<?>) local(3, WhtAsyncTask.MAINEPG_LOCALNAME)).size());
	}

	@Test
	public void gzipAnswerIsUnzipped() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The body is gzipped in memory, and the stream is closed before toByteArray so the gzip
		// trailer is written.
		GZIPOutputStream zos = new GZIPOutputStream(bos);
		zos.write("<progSearch><total>1</total><pList><prog><name>星际</name></prog></pList></progSearch>".getBytes("UTF-8"));
		zos.close();
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		ByteArrayEntity entity = new ByteArrayEntity(bos.toByteArray());
		// Marking the entity's content encoding as gzip is what the parser is checked against; the
		// plain XML must come out.
		entity.setContentEncoding("gzip");
		response.setEntity(entity);
		// getResponse is called directly with the URL "u", action 6 (search) and the key "k", with
		// no network involved.
		assertEquals("星际", ((ProgSearchRes) ApiResponseFactory.getResponse("u", 6, response, "k")).progs.get(0).name);
	}
}
