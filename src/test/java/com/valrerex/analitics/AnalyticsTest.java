package com.valrerex.analitics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norneno.tiny.AppRunner;
import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.analitics.core.FormatJson;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.AnalyticsCollector;

/** The analytics SDK's jobs from the app's start (the manifest's App), against the collector stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AnalyticsTest {
	private AppRunner runner;
	private AnalyticsCollector collector;

	@Before
	public void startApp() throws Exception {
		// a new process: this class runs in a JVM of its own (pom.xml), but its earlier tests started the SDK
		// and may have left uploads waiting on their stopped servers in its upload thread
		SdkUtil.isSDKinited = false;
		Field session = SessionTime.class.getDeclaredField("instance");
		session.setAccessible(true);
		session.set(null, null);
		Constructor<HttpUtil> http = HttpUtil.class.getDeclaredConstructor();
		http.setAccessible(true);
		Field upload = HttpUtil.class.getDeclaredField("instance");
		upload.setAccessible(true);
		upload.set(null, http.newInstance());
		// the SDK reads the device when the Application starts
		InstrumentationRegistry.getInstrumentation().getUiAutomation()
				.grantRuntimePermission("com.cnyoung.zyvideo", Manifest.permission.READ_PHONE_STATE);
		runner = new AppRunner();
		collector = runner.server.analytics;
	}

	@After
	public void endProcess() {
		runner.stop();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** The next start of the app's process. */
	private void restart() {
		SdkUtil.isSDKinited = false;
		runner.app.onCreate();
	}

	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(what, done.call());
	}

	private boolean sent(String section, String text) {
		return entry(section, text) != null;
	}

	/** The entry of a section (customInfo, exception) of the data the collector got that holds the text. */
	private JSONObject entry(String section, String text) {
		for (String body : collector.dataBodies) {
			try {
				JSONArray entries = new JSONObject(body).getJSONArray(section);
				for (int i = 0; i < entries.length(); i++) {
					if (entries.getJSONObject(i).toString().contains(text)) {
						return entries.getJSONObject(i);
					}
				}
			} catch (JSONException e) {
				throw new AssertionError(body, e);
			}
		}
		return null;
	}

	/** logEvent hands the event to the SDK's worker threads: wait until it is queued for the next report. */
	private static void logEvent(String eventId, String value) throws Exception {
		SessionTime session = SessionTime.getInstance(RuntimeEnvironment.getApplication());
		int before = session.getLogSize();
		Map<String, String> params = new HashMap<String, String>();
		params.put("programId", value);
		MGAnalitics.logEvent(eventId, params);
		waitFor("event queued", () -> session.getLogSize() > before);
	}

	/** Periodic reports until the text reaches the collector (a crash kept meanwhile goes at the next one). */
	private void reportUntilSent(String section, String text) throws Exception {
		for (int i = 0; i < 3 && !sent(section, text); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			for (int j = 0; j < 40 && !sent(section, text); j++) {
				Thread.sleep(50);
			}
		}
		assertTrue(text + " sent", sent(section, text));
	}

	@Test
	public void launchInfoReachesCollectorOncePerChangeAndAFailedOneAtTheNextStart() throws Exception {
		waitFor("launch info sent", () -> collector.launchBodies.size() == 1);
		JSONObject deviceInfo = new JSONObject(collector.launchBodies.get(0)).getJSONObject("deviceInfo");
		assertEquals(runner.app.getPackageName(), deviceInfo.getString("apppkg"));
		restart(); // unchanged: not sent again

		SharedPreferences prefs = runner.app.getSharedPreferences("launchInfoConfigure", Context.MODE_PRIVATE);
		String last = prefs.getString("lastLaunchInfo", "");
		assertTrue(last, last.contains(runner.app.getPackageName()));
		prefs.edit().putString("lastLaunchInfo", last.replace("appVersion='", "appVersion='0.9")).commit();
		collector.failing = true;
		restart(); // the first start after an update, the collector is down
		waitFor("launch info kept", () -> HttpUtil.getInstance().readLaunchInfoData() != null);
		collector.failing = false;
		restart(); // the kept one goes; the unchanged one is not sent again
		waitFor("kept launch info sent", () -> collector.launchBodies.size() == 2);
		Thread.sleep(500);
		assertEquals(2, collector.launchBodies.size());
	}

	@Test
	public void loggedEventAndCrashReachCollectorAtThePeriodicReport() throws Exception {
		logEvent(SdkUtil.PLAYFAILED, "p-periodic");
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash-42");
		});
		crashing.start();
		crashing.join();

		reportUntilSent("customInfo", "p-periodic");
		reportUntilSent("exception", "crash-42");
		assertEquals("9", entry("customInfo", "p-periodic").getString("type"));
	}

	@Test
	public void loggedEventReachesCollectorWhenTheAppGoesToTheBackground() throws Exception {
		runner.launch();
		logEvent("exitapp", "p-background");
		for (int i = 0; i < 5 && runner.top() != null; i++) {
			runner.top().finish(); // the user leaves the app
			runner.idle();
		}
		waitFor("event sent", () -> sent("customInfo", "p-background"));
		assertEquals("21", entry("customInfo", "p-background").getString("type"));
	}

	@Test
	public void failedSendIsKeptAndGoesAtTheNextReport() throws Exception {
		collector.failing = true;
		logEvent(SdkUtil.ERRORLOG, "p-retry");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitFor("failed data kept", () -> String.valueOf(HttpUtil.readReportedData()).contains("p-retry"));
		logEvent(SdkUtil.ERRORLOG, "p-retry-2");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitFor("both kept", () -> String.valueOf(HttpUtil.readReportedData()).contains("p-retry-2"));
		collector.failing = false;

		// the next report: the SDK's alarm goes off
		ShadowAlarmManager alarms = shadowOf((AlarmManager) runner.app.getSystemService(Context.ALARM_SERVICE));
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor("kept data sent", () -> sent("customInfo", "\"p-retry\"") && sent("customInfo", "p-retry-2"));
		assertTrue("next alarm armed", alarms.peekNextScheduledAlarm().triggerAtTime > alarm.triggerAtTime);
	}

	@Test
	public void turningTheOnlyScreenKeepsTheAppInTheForeground() throws Exception {
		Robolectric.buildActivity(Activity.class).setup().recreate(); // rotated: made anew, the app stays up
		assertEquals("n", new JSONObject(FormatJson.getClientInfo()).getString("isBTB"));
	}

	@Test
	public void quotedTextsAndTwoExceptionsReachCollectorInOneReport() throws Exception {
		logEvent(SdkUtil.ERRORLOG, "file \"a.mp4\" not found");
		SessionTime session = SessionTime.getInstance(RuntimeEnvironment.getApplication());
		int size = session.getLogSize();
		for (String message : new String[] { "first-fault", "no \"id\" given" }) {
			ExceptionData data = new ExceptionData();
			data.setName(message);
			data.setException(message + new String(new char[40]).replace("\0", "\n\tat player.Play.run(Play.java:42)"));
			data.setTimeStamp(String.valueOf(System.currentTimeMillis()));
			size += data.getException().length();
			session.onExceptionInfo(data);
		}
		int both = size; // each entry is longer than its stack trace
		waitFor("both exceptions queued", () -> session.getLogSize() >= both);
		reportUntilSent("exception", "first-fault");
		assertEquals("no \"id\" given", entry("exception", "given").getString("name"));
		assertEquals("file \"a.mp4\" not found", entry("customInfo", "mp4").getString("programId"));
	}

	@Test
	public void appStartsAndReportsWithoutThePhonePermission() throws Exception {
		runner.noPhonePermission();
		runner.network(ConnectivityManager.TYPE_MOBILE);
		restart();
		SdkUtil.isFirstOpen = true;
		Robolectric.buildActivity(Activity.class).setup(); // the first screen of the process
		logEvent(SdkUtil.ERRORLOG, "p-no-phone");
		reportUntilSent("customInfo", "p-no-phone");
	}

	@Test
	public void sessionStartsWithoutAWifiMacAddress() throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(null);
		shadowOf((WifiManager) runner.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		SessionTime.getInstance(runner.app).resetSession(); // and this machine has no wlan0 to read
		assertEquals("", SessionTime.getInstance(runner.app).getMacID());
	}
}
