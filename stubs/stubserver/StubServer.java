/*
 * Serves HTTP answers built from the XML catalogue, which is read once when the server is made and
 * indexed by programme id. handle records each request in hits with its body ungzipped, then
 * routes on the first path segment. Content paths can get a one-time retCode 102 header, and
 * offline programmes get 104. Pictures, files, videos and web pages are generated on the fly.
 * Every other path goes to answer, which builds the XML with el and attrs, escaping the text.
 * Tests steer the answers through the public volatile fields, which the pool threads read on each
 * request, and read hits back. start opens a free port, and stop ends both the server and its
 * thread pool.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stands in for the app's server, which can't be reached here. A small HTTP server on 127.0.0.1
 * that does that server's work from the catalogue in stubs/catalogue.xml: login (with the carrier
 * payment settings) and session answers, the account login, the main EPG, the index, channel and
 * list pages with paging, programme details by id (live EPG days computed from today's date),
 * topics, linked programmes, search over the catalogue by key with pages, hot keys, the push
 * message, recommended apps, and the pictures, videos, web pages and packages its answers point to
 * (made up at run time). Every request is recorded (feedback, user logs, crash reports, boot and
 * post-login reports...) for tests to read. All URLs in its answers point back at itself. The paths
 * are those of the app's Resource; the analytics collector (AnalyticsCollector) answers on its own
 * two paths.
 */
public class StubServer implements HttpHandler {
	private static final int SEARCH_PAGE_SIZE = 2;
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/** One request as it arrived; the body is ungzipped. */
	public static class Hit {
		public final String method, path, body;
		public final Headers headers;

		Hit(String method, String path, String body, Headers headers) {
			this.method = method;
			this.path = path;
			this.body = body;
			this.headers = headers;
		}
	}

	/** The analytics SDK's collector, on its two paths. */
	public final AnalyticsCollector analytics = new AnalyticsCollector();
	public final List<Hit> hits = Collections.synchronizedList(new ArrayList<Hit>());
	/** While true, login answers retCode 101 (refused). */
	public volatile boolean refuseLogin;
	/** Update type sent at login: 0 none, 1 normal, 2 forced (the catalogue's by default). */
	public volatile int updateType;
	/** clientGrayStyle sent at login ("1" = simplified home). */
	public volatile String grayStyle = "0";
	/** code of the push message ("102" = get a new session). */
	public volatile String pushCode = "0";
	/** Programme ids answered with header retCode 104 (taken offline). */
	public final Set<String> offline = Collections.synchronizedSet(new HashSet<String>());
	/** Files are answered only while no one else holds this. */
	public final Object filesHeld = new Object();
	private volatile boolean timeoutOnce;
	private final AtomicInteger sessions = new AtomicInteger();
	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final String base;
	private final Element cat;
	private final Map<String, Element> progs = new LinkedHashMap<String, Element>();

	private StubServer(int port) throws Exception {
		cat = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("stubs/catalogue.xml")).getDocumentElement();
		for (Element p : children(cat, "prog")) {
			progs.put(p.getAttribute("id"), p);
		}
		updateType = Integer.parseInt(first(cat, "update").getAttribute("type"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.createContext(AnalyticsCollector.LAUNCH_PATH, analytics);
		server.createContext(AnalyticsCollector.DATA_PATH, analytics);
		server.setExecutor(pool);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static StubServer start() throws Exception {
		return new StubServer(0);
	}

	/** Starts the server (port from the first argument, else a free one) and prints its address. */
	public static void main(String[] args) throws Exception {
		System.out.println(new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
	}

	public String url() {
		return base;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdown();
	}

	/** The next content request is answered with header retCode 102 (session timed out). */
	public void forceSessionTimeout() {
		timeoutOnce = true;
	}

	/** Recorded requests whose path starts with the given one. */
	public List<Hit> hits(String path) {
		List<Hit> list = new ArrayList<Hit>();
		synchronized (hits) {
			for (Hit h : hits) {
				if (h.path.startsWith(path))
					list.add(h);
			}
		}
		return list;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			InputStream in = ex.getRequestBody();
			if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
				in = new GZIPInputStream(in);
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			hits.add(new Hit(ex.getRequestMethod(), path, body, ex.getRequestHeaders()));
			String[] seg = path.substring(1).split("/");
			String id = seg.length > 1 ? seg[1] : "";
			boolean content = Arrays.asList("epg", "index", "page", "prog", "topic", "link", "search", "hotkey").contains(seg[0]);
			if (content && timeoutOnce) {
				timeoutOnce = false;
				send(ex, "102", "text/xml", new byte[0]);
			} else if ("prog".equals(seg[0]) && offline.contains(id)) {
				send(ex, "104", "text/xml", new byte[0]);
			} else if ("img".equals(seg[0])) {
				send(ex, null, "image/png", png(id));
			} else if ("files".equals(seg[0])) {
				synchronized (filesHeld) {
					sendFile(ex);
				}
			} else if ("video".equals(seg[0])) {
				send(ex, null, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
			} else if ("web".equals(seg[0])) {
				send(ex, null, "text/html; charset=utf-8", ("<html><body><h1>" + id + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, null, "text/xml; charset=utf-8", answer(seg, body).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, null, "text/plain", new byte[0], 500);
		}
	}

	private String answer(String[] seg, String body) throws Exception {
		String id = seg.length > 1 ? seg[1] : "";
		switch (seg[0]) {
		case "login":
			return login();
		case "session":
			return "<SessionResponse><retCode>0</retCode><sessionID>" + newSession() + "</sessionID><desc/></SessionResponse>";
		case "oauthlogin":
			return oauthLogin(body);
		case "message":
			return push();
		case "epg":
			return epg();
		case "index":
			return index();
		case "page":
			return page(id, seg.length > 2 ? Integer.parseInt(seg[2]) : 1);
		case "prog":
			return body(progs.get(id), seg.length > 2 ? seg[2] : day(0), "prog");
		case "topic":
			return topic(progs.get(id));
		case "link":
			return link(progs.get(id));
		case "search":
			return search(text(body, "key"), Integer.parseInt(text(body, "page")));
		case "hotkey":
			return hotKeys();
		case "apps":
			return apps();
		default:
			return "<response><retCode>0</retCode><desc>ok</desc></response>";
		}
	}

	private String newSession() {
		return "S" + sessions.incrementAndGet();
	}

	/** Login answer, as WonLogonResponse.parse reads it. */
	private String login() throws Exception {
		if (refuseLogin)
			return "<LoginResponse><retCode>101</retCode><desc>登录失败</desc></LoginResponse>";
		Element l = first(cat, "login"), u = first(cat, "update"), s = first(cat, "splash");
		long now = System.currentTimeMillis() / 1000;
		StringBuilder sb = new StringBuilder("<LoginResponse>");
		el(sb, "retCode", "0");
		el(sb, "sessionID", newSession());
		el(sb, "epgUrl", base + "/epg");
		el(sb, "indexEpgUrl", base + "/index");
		attrs(sb, l);
		el(sb, "imgLevel", "");
		el(sb, "clientGrayStyle", grayStyle);
		el(sb, "updateType", updateType);
		el(sb, "updateUrl", base + "/files/app.apk");
		el(sb, "updateMsg", u.getAttribute("msg"));
		el(sb, "newVersion", u.getAttribute("version"));
		el(sb, "serverTime", System.currentTimeMillis());
		sb.append("<splashList><splash>");
		el(sb, "id", s.getAttribute("id"));
		el(sb, "picUrl", base + "/img/splash.png");
		el(sb, "bgColor", s.getAttribute("bgColor"));
		el(sb, "lockStartTime", now - 86400);
		el(sb, "lockEndTime", now + 7 * 86400);
		sb.append("</splash></splashList>");
		Transformer out = TransformerFactory.newInstance().newTransformer();
		out.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter fee = new StringWriter();
		for (Element e : children(cat, "thirdFee"))
			out.transform(new DOMSource(e), new StreamResult(fee));
		sb.append(fee).append("</LoginResponse>");
		return sb.toString();
	}

	/** Account login (task 32): the user named in the request. */
	private String oauthLogin(String body) throws Exception {
		String name = text(body, "userName");
		StringBuilder sb = new StringBuilder("<OauthLoginResponse><retCode>0</retCode><desc/><userInfo>");
		el(sb, "userID", "u-" + name);
		el(sb, "userName", name);
		el(sb, "nickName", name);
		el(sb, "gender", "1");
		el(sb, "vipLevel", "0");
		return sb.append("</userInfo></OauthLoginResponse>").toString();
	}

	private String push() {
		Element p = first(cat, "push");
		StringBuilder sb = new StringBuilder("<pushMessage>");
		el(sb, "code", pushCode);
		for (String a : new String[] {"id", "type", "title", "content"})
			el(sb, a, p.getAttribute(a));
		el(sb, "url", progUrl(progs.get(p.getAttribute("prog"))));
		el(sb, "picIconUrl", base + "/img/push.png");
		el(sb, "serverTime", System.currentTimeMillis());
		return sb.append("</pushMessage>").toString();
	}

	/** Main EPG (action 3): the channel tabs. */
	private String epg() {
		StringBuilder sb = new StringBuilder("<channelList>");
		for (Element c : children(cat, "channel")) {
			sb.append("<channel>");
			el(sb, "id", c.getAttribute("id"));
			el(sb, "name", c.getAttribute("name"));
			el(sb, "engName", c.getAttribute("id"));
			el(sb, "channelType", c.getAttribute("type"));
			el(sb, "url", base + "/page/" + c.getAttribute("id") + "/1");
			el(sb, "updateNum", "0");
			sb.append("</channel>");
		}
		return sb.append("</channelList>").toString();
	}

	/** Index page (action 4), as RecommendBean reads it. */
	private String index() {
		List<Element> channels = children(cat, "channel");
		StringBuilder sb = new StringBuilder("<index>");
		el(sb, "id", "index");
		el(sb, "name", "热点");
		el(sb, "engName", "hot");
		el(sb, "channelType", "0");
		el(sb, "url", base + "/index");
		sb.append("<rollAd>");
		el(sb, "title", first(cat, "push").getAttribute("content"));
		sb.append("</rollAd>");
		advList(sb, ids(first(channels.get(0), "page")));
		sb.append("<marketingList>");
		for (Element p : progs.values()) {
			if (p.getAttribute("progType").matches("3|topic|list")) {
				sb.append("<marketing>");
				el(sb, "id", p.getAttribute("id"));
				el(sb, "url", progUrl(p));
				el(sb, "text", p.getAttribute("name"));
				el(sb, "type", p.getAttribute("progType"));
				el(sb, "subject", p.getAttribute("desc"));
				el(sb, "picUrl", base + "/img/" + p.getAttribute("id") + ".png");
				sb.append("</marketing>");
			}
		}
		sb.append("</marketingList>");
		playerAd(sb);
		sb.append("<channelList>");
		for (Element c : channels) {
			sb.append("<channel>");
			el(sb, "id", c.getAttribute("id"));
			el(sb, "name", c.getAttribute("name"));
			el(sb, "channelType", c.getAttribute("type"));
			el(sb, "url", base + "/page/" + c.getAttribute("id") + "/1");
			sb.append("<pList>");
			for (String pid : ids(first(c, "page")))
				progItem(sb, progs.get(pid));
			sb.append("</pList></channel>");
		}
		return sb.append("</channelList></index>").toString();
	}

	/** Page n of a channel or of a list programme (action 5), as NewChannel reads it. */
	private String page(String id, int n) {
		Element c = progs.containsKey(id) ? progs.get(id) : byId(children(cat, "channel"), id);
		List<Element> pages = children(c, "page");
		List<String> ids = ids(pages.get(n - 1));
		StringBuilder sb = new StringBuilder("<channel>");
		el(sb, "id", id + "_" + n);
		el(sb, "name", c.getAttribute("name"));
		el(sb, "channelname", c.getAttribute("name"));
		el(sb, "channelID", id);
		el(sb, "subChannelType", c.getAttribute("type"));
		el(sb, "url", base + "/page/" + id + "/" + n);
		el(sb, "nextUrl", n < pages.size() ? base + "/page/" + id + "/" + (n + 1) : "");
		if (n == 1) {
			advList(sb, ids);
			playerAd(sb);
			Element app = first(cat, "app");
			sb.append("<marketingPlugin>");
			el(sb, "picUrl", base + "/img/" + app.getAttribute("id") + ".png");
			el(sb, "title", app.getAttribute("name"));
			el(sb, "summary", app.getAttribute("desc"));
			el(sb, "packageName", app.getAttribute("packageName"));
			el(sb, "url", base + "/files/" + app.getAttribute("id") + ".apk");
			sb.append("</marketingPlugin>");
		}
		sb.append("<plateList>");
		String plateName = pages.get(n - 1).getAttribute("name");
		plate(sb, id + "_" + n, plateName.isEmpty() ? c.getAttribute("name") : plateName, c.getAttribute("type"),
				base + "/page/" + id + "/" + n, ids);
		sb.append("</plateList><pList>");
		for (String pid : ids)
			progItem(sb, progs.get(pid));
		return sb.append("</pList></channel>").toString();
	}

	private String topic(Element t) {
		StringBuilder sb = new StringBuilder("<topic>");
		el(sb, "id", t.getAttribute("id"));
		el(sb, "name", t.getAttribute("name"));
		el(sb, "picUrl", base + "/img/" + t.getAttribute("id") + "_banner.png");
		el(sb, "picUrl300", base + "/img/" + t.getAttribute("id") + "_300.png");
		el(sb, "desc", t.getAttribute("desc"));
		sb.append("<plateList>");
		int n = 0;
		for (Element plate : children(t, "plate"))
			plate(sb, t.getAttribute("id") + "_" + (++n), plate.getAttribute("name"), "2", "", ids(plate));
		return sb.append("</plateList></topic>").toString();
	}

	/** Linked programmes of a movie (action 9): full bodies. */
	private String link(Element p) {
		StringBuilder sb = new StringBuilder("<linkList>");
		for (String pid : ids(first(p, "link")))
			sb.append(body(progs.get(pid), day(0), "prog"));
		return sb.append("</linkList>").toString();
	}

	/** Search (action 6): programmes whose name or description holds the key, in pages. */
	private String search(String key, int page) {
		List<Element> found = new ArrayList<Element>();
		for (Element p : progs.values()) {
			if (!key.isEmpty() && (p.getAttribute("name").contains(key) || p.getAttribute("desc").contains(key)))
				found.add(p);
		}
		StringBuilder sb = new StringBuilder("<progSearch>");
		el(sb, "total", (found.size() + SEARCH_PAGE_SIZE - 1) / SEARCH_PAGE_SIZE);
		sb.append("<pList>");
		for (int i = (page - 1) * SEARCH_PAGE_SIZE; i < Math.min(found.size(), page * SEARCH_PAGE_SIZE); i++)
			progItem(sb, found.get(i));
		return sb.append("</pList></progSearch>").toString();
	}

	private String hotKeys() {
		StringBuilder sb = new StringBuilder("<hotKeys>");
		for (Element k : children(first(cat, "hotKeys"), "key"))
			el(sb, "item", k.getTextContent());
		return sb.append("</hotKeys>").toString();
	}

	/** Recommended apps, as RecommendedResponse reads them. */
	private String apps() {
		StringBuilder sb = new StringBuilder("<root><retcode>0</retcode><desc/><softList>");
		for (Element a : children(cat, "app")) {
			sb.append("<soft>");
			attrs(sb, a);
			el(sb, "url", base + "/files/" + a.getAttribute("id") + ".apk");
			el(sb, "ico", base + "/img/" + a.getAttribute("id") + ".png");
			el(sb, "downloadNum", "100");
			sb.append("</soft>");
		}
		return sb.append("</softList><preUrl/><nextUrl/></root>").toString();
	}

	/**
	 * Programme body (action 8). Items become a videoList (video items play, picture items show,
	 * a text item holds the text); a live programme gets the EPG of the asked day with a week of
	 * day tabs around today; linkProg comes last, because the app's parse ends there.
	 */
	private String body(Element p, String day, String root) {
		String id = p.getAttribute("id");
		StringBuilder sb = new StringBuilder("<" + root + ">");
		attrs(sb, p);
		el(sb, "url", progUrl(p));
		el(sb, "picIconUrl", base + "/img/" + id + ".png");
		el(sb, "picPostUrl", base + "/img/" + id + "_post.png");
		el(sb, "weburl", base + "/web/" + id);
		el(sb, "wapurl", base + "/web/" + id);
		if (!"3".equals(p.getAttribute("progType")))
			el(sb, "hdVideo", base + "/video/" + id + ".m3u8");
		List<Element> items = children(p, "item");
		if (!items.isEmpty()) {
			sb.append("<videoList count=\"").append(items.size()).append("\">");
			int n = 0;
			for (Element item : items) {
				String iid = id + "_" + (++n);
				String type = item.hasAttribute("type") ? item.getAttribute("type") : "video";
				sb.append("<item>");
				el(sb, "id", iid);
				if (!item.hasAttribute("type"))
					el(sb, "type", type);
				attrs(sb, item);
				if ("video".equals(type)) {
					el(sb, "hdVideo", base + "/video/" + iid + ".m3u8");
					el(sb, "downloadUrl", base + "/files/" + iid + ".mp4");
					el(sb, "picIconUrl", base + "/img/" + iid + ".png");
				}
				if (!"text".equals(type)) {
					el(sb, "picURL", base + "/img/" + iid + ".png");
					el(sb, "picSize", "640*360");
				}
				sb.append("</item>");
			}
			sb.append("</videoList>");
		}
		List<Element> episodes = children(p, "episode");
		if (!episodes.isEmpty()) {
			String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
			int cmp = day.compareTo(day(0));
			el(sb, "today", cmp == 0 ? "1" : "0");
			el(sb, "sysTime", day(0) + " " + now);
			StringBuilder back = new StringBuilder("<backList>"), pre = new StringBuilder("<preViewList>");
			int n = 0;
			for (Element e : episodes) {
				boolean past = cmp < 0 || (cmp == 0 && e.getAttribute("eTime").compareTo(now) <= 0);
				boolean coming = cmp > 0 || (cmp == 0 && e.getAttribute("sTime").compareTo(now) > 0);
				if (!past && !coming)
					continue;
				StringBuilder to = past ? back : pre;
				to.append("<episode>");
				el(to, "id", progIndex(id) * 1000000 + Integer.parseInt(day.substring(5).replace("-", "")) * 10 + (++n));
				attrs(to, e);
				el(to, "playDate", day);
				el(to, "iphoneHDvideo", base + "/video/" + id + "_" + day + "_" + n + ".m3u8");
				el(to, "video", base + "/video/" + id + "_" + day + "_" + n + ".m3u8");
				to.append("</episode>");
			}
			sb.append(back).append("</backList>").append(pre).append("</preViewList><dateList>");
			for (int d = -3; d <= 3; d++) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, d);
				sb.append("<date>");
				el(sb, "title", d == 0 ? "今天" : day(d).substring(5));
				el(sb, "week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
				el(sb, "url", base + "/prog/" + id + "/" + day(d));
				el(sb, "selected", day(d).equals(day) ? "1" : "0");
				sb.append("</date>");
			}
			sb.append("</dateList>");
		}
		el(sb, "linkProg", first(p, "link") != null ? base + "/link/" + id : "");
		return sb.append("</" + root + ">").toString();
	}

	/** A programme in a list, as NewProg.buildProgByXml and RecommendBean read it. */
	private void progItem(StringBuilder sb, Element p) {
		String id = p.getAttribute("id");
		sb.append("<prog>");
		attrs(sb, p);
		el(sb, "url", progUrl(p));
		el(sb, "picIconUrl", base + "/img/" + id + ".png");
		el(sb, "picPostUrl", base + "/img/" + id + "_post.png");
		el(sb, "date", day(0));
		sb.append("</prog>");
	}

	/** A section; its url is the page whose list "more" opens. */
	private void plate(StringBuilder sb, String id, String name, String type, String url, List<String> ids) {
		sb.append("<plate>");
		el(sb, "id", id);
		el(sb, "name", name);
		el(sb, "channelType", type);
		el(sb, "url", url);
		sb.append("<pList>");
		for (String pid : ids)
			progItem(sb, progs.get(pid));
		sb.append("</pList></plate>");
	}

	private void advList(StringBuilder sb, List<String> ids) {
		sb.append("<advList>");
		for (String pid : ids.subList(0, Math.min(2, ids.size()))) {
			Element p = progs.get(pid);
			sb.append("<item>");
			el(sb, "id", pid);
			el(sb, "url", progUrl(p));
			el(sb, "text", p.getAttribute("name"));
			el(sb, "picUrl300", base + "/img/" + pid + "_300.png");
			el(sb, "type", "0");
			sb.append("</item>");
		}
		sb.append("</advList>");
	}

	private void playerAd(StringBuilder sb) {
		sb.append("<playerAd>");
		el(sb, "picUrl", base + "/img/ad.png");
		el(sb, "url", base + "/web/ad");
		el(sb, "desc", "广告");
		el(sb, "type", "0");
		el(sb, "showTime", "5");
		el(sb, "showRule", "0");
		sb.append("</playerAd>");
	}

	private String progUrl(Element p) {
		String type = p.getAttribute("progType"), id = p.getAttribute("id");
		if ("topic".equals(type))
			return base + "/topic/" + id;
		if ("list".equals(type))
			return base + "/page/" + id + "/1";
		return base + "/prog/" + id;
	}

	private int progIndex(String id) {
		return new ArrayList<String>(progs.keySet()).indexOf(id) + 1;
	}

	/** yyyy-MM-dd of today plus the given days. */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** A 48x48 picture whose colour follows its name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, name.hashCode() & 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Packages and video files (20 KB each), GET or POST, with Range. */
	private void sendFile(HttpExchange ex) throws IOException {
		byte[] data = new byte[20 * 1024];
		Arrays.fill(data, (byte) 'v');
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (from > 0)
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		send(ex, null, "application/octet-stream", Arrays.copyOfRange(data, from, data.length), from > 0 ? 206 : 200);
	}

	private static void send(HttpExchange ex, String retCode, String type, byte[] data) throws IOException {
		send(ex, retCode, type, data, 200);
	}

	private static void send(HttpExchange ex, String retCode, String type, byte[] data, int status) throws IOException {
		if (retCode != null)
			ex.getResponseHeaders().set("retCode", retCode);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/** Text of the first element with that name in a request body. */
	private static String text(String xml, String tag) throws Exception {
		NodeList l = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName(tag);
		return l.getLength() > 0 ? l.item(0).getTextContent() : "";
	}

	/** Each attribute of a catalogue element as a child element of the answer. */
	private static void attrs(StringBuilder sb, Element e) {
		NamedNodeMap map = e.getAttributes();
		for (int i = 0; i < map.getLength(); i++)
			el(sb, map.item(i).getNodeName(), map.item(i).getNodeValue());
	}

	private static void el(StringBuilder sb, String name, Object value) {
		String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		sb.append('<').append(name).append('>').append(v).append("</").append(name).append('>');
	}

	private static List<Element> children(Element e, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName()))
				list.add((Element) n);
		}
		return list;
	}

	private static Element first(Element e, String name) {
		List<Element> list = children(e, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static Element byId(List<Element> list, String id) {
		for (Element e : list) {
			if (id.equals(e.getAttribute("id")))
				return e;
		}
		return null;
	}

	private static List<String> ids(Element e) {
		return Arrays.asList(e.getTextContent().trim().split("\\s+"));
	}
}
