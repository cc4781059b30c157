/*
 * Checks login against the stub server: the session, URLs and splash filled from a good answer,
 * three attempts on refusal, and auto login with a saved account. It also checks the boot report,
 * login answer codes, where the server setting is read from, saved settings in a new session, and
 * splash parsing. Every test starts from a fresh AppRunner. Login changes are counted through a
 * local broadcast receiver.
 */
package com.norneno.tiny;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.norneno.tiny.utils.MD5Util;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.wonhot.model.SplashpicItem;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.network.WonLogonResponse;
import com.norneno.tiny.wonhot.tools.DBUtils;
import com.norneno.tiny.wonhot.tools.TestCheck;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Login and refused login; saved-account login (task 32) and the boot task 17. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private AppRunner runner;
	private int loginChanges;

	@Before
	public void setUp() throws Exception {
		// AppRunner clears only the Session, SystemInfo and LocalBroadcastManager singletons, so
		// the SessionManager singleton is reset here.
		Field f = SessionManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		runner = new AppRunner();
		// The receiver is registered after AppRunner is made, because its fresh process drops the
		// old LocalBroadcastManager instance. A receiver registered earlier would never hear the
		// app.
		LocalBroadcastManager.getInstance(runner.app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loginChanges++;
			}
		}, new IntentFilter(Actions.LOGIN_CHANGE));
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	private Session session() {
		return Session.get(runner.app);
	}

	@Test
	public void loginFillsSessionUrlsAndSplash() {
		runner.launch();
		// One LOGIN_CHANGE broadcast marks the end of the login attempt.
		assertTrue(runner.idleUntil(() -> loginChanges == 1, 10000));
		assertTrue(session().isLoginSucceed());
		SystemInfo info = SystemInfo.initSystemInfo();
		assertEquals("S1", info.sessionID);
		assertEquals(runner.server.url() + "/epg", info.epgurl);
		assertEquals(runner.server.url() + "/index", info.indexEpgUrl);
		assertEquals("web", Resource.Rbrowseablity);
		assertEquals(3, session().getRecommendSite());
		String login = runner.server.hits("/login").get(0).body;
		assertTrue(login.contains("<imsi>460001234567890</imsi>"));
		assertTrue(login.contains("<service>video</service>") && login.contains("<platform>android</platform>"));
		assertEquals(runner.server.url() + "/img/splash.png", DBUtils.getTodaySplash(runner.app));
	}

	@Test
	public void refusedLoginTriesThreeTimesThenTellsTheFailure() {
		runner.server.refuseLogin = true;
		runner.launch();
		// The broadcast comes once the attempts are over; the extra idle makes sure no fourth
		// login or second broadcast follows.
		assertTrue(runner.idleUntil(() -> loginChanges == 1, 10000));
		runner.idle();
		assertEquals(3, runner.server.hits("/login").size());
		assertEquals(1, loginChanges);
		assertFalse(session().isLoginSucceed());
	}

	@Test
	public void savedAccountLogsInAfterLoginWhenAutoLoginIsOn() {
		// The preferences are written before launch, so the start finds auto login on and the
		// saved account.
		runner.app.getSharedPreferences("WONHOT_PREF", Context.MODE_PRIVATE).edit().putBoolean("prefs_key_isautologin", true)
				.putString("prefs_key_acc", "bob").putString("prefs_key_pcc", "secret").commit();
		runner.launch();
		assertTrue(runner.idleUntil(() -> session().getUserInfo() != null, 10000));
		assertEquals("bob", session().getUserInfo().userName);
		String body = runner.server.hits("/oauthlogin").get(0).body;
		assertTrue(body.contains("<userName>bob</userName>"));
		// The server gets the MD5 of the saved password, not the password itself.
		assertTrue(body.contains("<password>" + MD5Util.MD5("secret") + "</password>"));
	}

	/** Task 17 at boot (task 22 after login: HomeScreenTest; session refresh on 102: ContentRequestTest). */
	@Test
	public void bootReportReachesTheServer() {
		// Loads the server setting from the properties file, so the boot report goes to the stub
		// server.
		TestCheck.CheckTest(runner.app);
		runner.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(runner.idleUntil(() -> runner.server.hits("/boot").size() == 1, 10000));
		assertEquals("460001234567890", runner.server.hits("/boot").get(0).headers.getFirst("imsi"));
		assertEquals(Resource.PRODUCT, runner.server.hits("/boot").get(0).headers.getFirst("product"));
	}

	/** 0 and 1005..1012 are logged in; any other code is an error and ends a previous login. */
	@Test
	public void loginAnswerCodes() throws Exception {
		// A success code parses to SystemInfo; any other code comes back as the integer itself.
		// 101 also clears the login that 1008 had set.
		assertTrue(WonLogonResponse.parse(answer(1008)) instanceof SystemInfo);
		assertTrue(session().isLoginSucceed());
		assertEquals(101, WonLogonResponse.parse(answer(101)));
		assertFalse(session().isLoginSucceed());
		assertEquals(1013, WonLogonResponse.parse(answer(1013)));
	}

	private static byte[] answer(int code) {
		return ("<LoginResponse><retCode>" + code + "</retCode><sessionID>X</sessionID></LoginResponse>").getBytes(StandardCharsets.UTF_8);
	}

	/** The server setting is read from wht0110.properties in the app's own files folder. */
	@Test
	public void serverSettingComesFromTheAppsOwnFolder() {
		// A different host is set first, so the assertion proves CheckTest overwrote it from the
		// app's files folder.
		Resource.WBSC_MOBILE_HOST = "http://127.0.0.1:8080";
		TestCheck.CheckTest(runner.app);
		assertEquals(runner.server.url(), Resource.WBSC_MOBILE_HOST);
	}

	/** A new session answers saved choices at once and keeps a saved uid's type when the SIM shows no number. */
	@Test
	public void newSessionKeepsSavedSettings() {
		// With no line number, the uid type can only come from the saved preferences.
		Shadows.shadowOf((TelephonyManager) runner.app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
		SharedPreferences prefs = runner.app.getSharedPreferences("WONHOT_PREF", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("PREFS_NOWIFI_QUIT", true).putString("PREFS_KEY_IS_NEW_APPVERSION", "1.0").putString("PREF_KEY_USER_ID", "13900000000")
				.putString("PREF_KEY_USER_UID_TYPE", "5").putString("PREF_KEY_IMSI", "460001234567890").putString("PREF_KEY_BINDID", "b123")
				.putLong("PREFS_KEY_LAST_LOGIN_40", 1L).commit();
		// These are read at once, before the settings thread has run.
		assertTrue(session().isNoReminder());
		assertEquals("1.0", session().getLastVersion());
		// The default of 1 makes a missing key count as not yet saved; the wait ends only once the
		// thread has written 0.
		assertTrue(runner.idleUntil(() -> prefs.getLong("PREFS_KEY_LAST_LOGIN_40", 1L) == 0L, 10000)); // settings thread saved
		assertEquals("5", session().getuIDType());
		assertEquals("5", prefs.getString("PREF_KEY_USER_UID_TYPE", null));
	}

	/** The login answer's splash with its id, picture and colour is one item. */
	@Test
	public void splashWithSeveralFieldsIsOneItem() throws Exception {
		String xml = "<splashList><splash><id>7</id><picUrl>p.png</picUrl><bgColor>#fff</bgColor></splash></splashList>";
		assertEquals(1, SplashpicItem.parseSplashItems(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement()).size());
	}
}
