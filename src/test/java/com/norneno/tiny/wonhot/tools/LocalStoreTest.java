/*
 * Checks the local store through DBUtils, Session and its observers, InsertPlayHistoryTask and
 * PushReceiver. newProcess clears the Session and SessionManager singletons, so a test can build a
 * new Session and read back what the earlier one wrote. Writes through Session or an async task
 * finish later, so those tests poll with await while runner.idle runs queued work; DBUtils calls
 * are checked right after they return. The round trips cover read marks, play history, favourites,
 * subscriptions, videos, apps, permissions, SMS ids, order records, splash screens and
 * reservations.
 */
package com.norneno.tiny.wonhot.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.norneno.tiny.Actions;
import com.norneno.tiny.AppRunner;
import com.norneno.tiny.Session;
import com.norneno.tiny.SessionManager;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.task.InsertPlayHistoryTask;
import com.norneno.tiny.utils.download.AppBean;
import com.norneno.tiny.utils.download.VideoBean;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.ReadCalendarDao;
import com.norneno.tiny.wonhot.model.Subscription;
import com.norneno.tiny.wonhot.network.WonLogonResponse;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The local store through WonhotProvider, as DBUtils, Session and the receivers use it. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
	private AppRunner runner;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		ctx = runner.app;
		// Also runs before each test, so no Session from an earlier test is reused.
		newProcess();
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	/**
	 * Sets the static mInstance of both classes to null; the next get builds a new instance. A
	 * class without that field fails setUp with NoSuchFieldException.
	 */
	private static void newProcess() throws Exception {
		for (Class<?> c : new Class<?>[] { Session.class, SessionManager.class }) {
			Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/**
	 * Runs runner.idle at most 100 times and stops early once the condition holds. The final
	 * assert calls the condition once more, so a condition with side effects runs an extra time.
	 */
	private void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			runner.idle();
		}
		assertTrue(condition.call());
	}

	private static NewProg prog(String id, String name) {
		NewProg p = new NewProg();
		p.id = id;
		p.name = name;
		p.url = "http://h/prog/" + id;
		return p;
	}

	@Test
	public void readMarksOfTodayComeBackInTheNextProcess() throws Exception {
		final NewProg a = prog("1", "a");
		final Session first = Session.get(ctx);
		final boolean[] added = { false };
		// The added flag stops the add after its first true result. Without it, await's final
		// check would call addreadCalendarDao again and get false.
		await(() -> added[0] || (added[0] = first.addreadCalendarDao(new ReadCalendarDao(a, "s1"))));
		// A second mark for the same programme on the same day, even with another subId, is
		// refused.
		assertFalse(first.addreadCalendarDao(new ReadCalendarDao(a, "s2")));
		await(() -> DBUtils.queryReadCalendarList(ctx, TimeTool.getTodayDate()).size() == 1);

		newProcess();
		final Session second = Session.get(ctx);
		// The new Session learns the mark from the store, so it must wait until loading is done.
		await(() -> second.hasRead(a));
		assertFalse(second.hasRead(prog("2", "b")));
		// The stored subId stays "s1", which shows the refused second mark did not overwrite it.
		assertEquals("s1", DBUtils.queryReadCalendarList(ctx, TimeTool.getTodayDate()).get(0).subId);
	}

	@Test
	public void historyKeepsOneRowPerProgrammeNewestFirst() throws Exception {
		final int[] changes = { 0 };
		// Counts history-change broadcasts; each insert below waits for exactly one more before
		// the next starts.
		LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				changes[0]++;
			}
		}, new IntentFilter(Actions.BROADCAST_MYHISTORY_CHANGE));
		for (String id : new String[] { "1", "2", "1" }) {
			CommonUtils.executeAsyncTask(new InsertPlayHistoryTask(ctx), prog(id, "p" + id));
			// The target count is copied to a final local so the lambda sees a fixed number.
			final int n = changes[0] + 1;
			await(() -> changes[0] == n);
		}
		// Ids 1, 2, 1 give two rows, with "p1" first because its second insert makes it the
		// newest.
		List<NewProg> history = DBUtils.queryPlayHistoryForPage(ctx, 1);
		assertEquals(2, history.size());
		assertEquals("p1", history.get(0).name);
		assertEquals("p2", history.get(1).name);
	}

	@Test
	public void favouritesSubscriptionsAndDownloadsRoundTrip() {
		// insertFavorite returns the new row id, which must be positive; deleting by programme id
		// removes exactly one row.
		assertTrue(DBUtils.insertFavorite(ctx, prog("7", "fav")) > 0);
		assertTrue(DBUtils.haveFavoriteById(ctx, "7"));
		assertEquals("fav", DBUtils.getFavoriteForPage(ctx, 1).get(0).name);
		assertEquals(1, DBUtils.deleteFavoriteByProgId(ctx, "7"));
		assertFalse(DBUtils.haveFavoriteById(ctx, "7"));

		Subscription sub = new Subscription();
		sub.itemid = "c1";
		sub.name = "频道";
		sub.freeTime = 5;
		assertTrue(DBUtils.insertSubscribe(ctx, sub) > 0);
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("itemid", "c1");
		v.put("message", "更新");
		// updateSubs finds the row by the itemid inside the values. The other columns keep their
		// stored values, as the name and freeTime checks show.
		assertEquals(1, DBUtils.updateSubs(v));
		Subscription back = DBUtils.getSubscriptionList(ctx, 1).get(0);
		assertEquals("频道", back.name);
		assertEquals("更新", back.message);
		assertEquals(5, back.freeTime);

		VideoBean video = new VideoBean();
		video.videoId = "v1";
		video.desc = "描述";
		// 5000000000 is above the int maximum of 2147483647, so this value only comes back intact
		// if the size is stored and read as a long.
		video.fileSize = 5000000000L;
		video.isAlreadyDown = "NotAlreadyDown";
		DBUtils.addVideo(ctx, video);
		video.processValue = "50";
		// The second add with the same videoId updates the row: one video, progress "50".
		DBUtils.addVideo(ctx, video);
		List<VideoBean> videos = DBUtils.getVideoList(ctx, 1);
		assertEquals(1, videos.size());
		assertEquals("50", videos.get(0).processValue);
		assertEquals("描述", videos.get(0).desc);
		assertEquals(5000000000L, videos.get(0).fileSize);

		// Only the second app is marked "alreadyDown", so the filter gives one app, while a null
		// filter gives both.
		DBUtils.addApp(ctx, new AppBean("a1", "应用", "http://h/a.apk", "0", "NotAlreadyDown", null, null, "d", "1M", "3"));
		DBUtils.addApp(ctx, new AppBean("a2", "应用2", "http://h/b.apk", "100", "alreadyDown", "/x", null, "d2", "2M", "4"));
		List<AppBean> done = DBUtils.getAppListForAlreadyUp(ctx, "alreadyDown");
		assertEquals(1, done.size());
		assertEquals("d2", done.get(0).desc);
		assertEquals(2, DBUtils.getAppListForAlreadyUp(ctx, null).size());
	}

	@Test
	public void permissionsSmsIdsAndOrderRecords() throws Exception {
		DBUtils.insertPermisson(ctx, "p9");
		assertTrue(DBUtils.queryPermissonForId(ctx, "p9"));
		assertFalse(DBUtils.queryPermissonForId(ctx, "p8"));
		assertEquals("p9", DBUtils.getPermissonIds(ctx).get(0));
		DBUtils.insertSmsid(ctx, "10086", "2026-12-17");
		// The SMS id is matched on number and date together; the same number on another day is not
		// found.
		assertTrue(DBUtils.querySmsId(ctx, "10086", "2026-12-17"));
		assertFalse(DBUtils.querySmsId(ctx, "10086", "2026-12-18"));

		CheckSms sms = new CheckSms();
		// 123456789012 is beyond int range, so the transaction id must also round trip as a long.
		sms.clientTransactionID = 123456789012L;
		sms.type = 4;
		sms.smsReceivemtMtContent = "回复是确认订购";
		sms.smsReceivemtMtPort = "10658";
		sms.mtAction_finish = "1";
		final Session session = Session.get(ctx);
		// Writes through the Session are only made once it has at least one observer registered.
		await(() -> session.countObservers() > 0);
		session.addCheckSms(sms);
		await(() -> DBUtils.queryCheckSmsList(ctx).size() == 1);
		CheckSms back = DBUtils.queryCheckSmsList(ctx).get(0);
		assertEquals("回复是确认订购", back.smsReceivemtMtContent);
		assertEquals("10658", back.smsReceivemtMtPort);
		assertEquals(123456789012L, back.clientTransactionID);
		sms.repnum = 2;
		// Changing repnum and updating must reach the stored row; removal then leaves the list
		// empty.
		session.updateCheckSms(sms);
		await(() -> DBUtils.queryCheckSmsList(ctx).get(0).repnum == 2);
		session.removeCheckSms(sms);
		await(() -> DBUtils.queryCheckSmsList(ctx).isEmpty());
	}

	/** Seconds compare as numbers: an end of 99999999 is long past although its text sorts after now. */
	@Test
	public void todaysSplashFromTheLoginAnswer() throws Exception {
		long now = TimeTool.getTodayDateS();
		String xml = "<LoginResponse><retCode>0</retCode><splashList>"
				+ "<splash><id>1</id><picUrl>http://h/now.png</picUrl><lockStartTime>" + (now - 100) + "</lockStartTime><lockEndTime>" + (now + 100) + "</lockEndTime></splash>"
				+ "<splash><id>5</id><picUrl>http://h/old.png</picUrl><lockStartTime>1</lockStartTime><lockEndTime>99999999</lockEndTime></splash>"
				+ "</splashList></LoginResponse>";
		// The answer is parsed twice. delSplashByTime then deletes exactly one row, so the repeat
		// added no second row for splash 5.
		WonLogonResponse.parse(xml.getBytes("UTF-8"));
		WonLogonResponse.parse(xml.getBytes("UTF-8"));
		// Today's splash is the one whose lock window spans now: start now - 100, end now + 100.
		assertEquals("http://h/now.png", DBUtils.getTodaySplash(ctx));
		assertEquals(1, DBUtils.delSplashByTime(ctx));
		assertTrue(DBUtils.querySplashById(ctx, "1"));
		assertFalse(DBUtils.querySplashById(ctx, "5"));
	}

	/** At boot the reminders still to come are armed again and the ended ones go. */
	@Test
	public void reservationsByTimeAtBoot() {
		long now = System.currentTimeMillis();
		NewProg live = prog("11", "直播");
		// Starts an hour from now and ends two hours from now, in milliseconds.
		live.timeDesc = String.valueOf(now + 3600000);
		live.timeEnd = String.valueOf(now + 7200000);
		NewProg ended = prog("12", "旧");
		// Both times are far below the current time in milliseconds, so this reservation has
		// ended.
		ended.timeDesc = "900000000";
		ended.timeEnd = "999999999";
		DBUtils.insertAppointmentProgram(ctx, live);
		DBUtils.insertAppointmentProgram(ctx, ended);

		// The boot broadcast is sent straight to PushReceiver by component name, so only that
		// receiver handles it.
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(new ComponentName(ctx, PushReceiver.class)));
		runner.idle();

		// Only the future reservation is left, and selectProgramById gives null for the ended one.
		List<NewProg> left = DBUtils.getAppointmentProgram(ctx, now);
		assertEquals(1, left.size());
		assertEquals("直播", left.get(0).name);
		assertNull(DBUtils.selectProgramById(ctx, "12"));
		boolean armed = false;
		for (ScheduledAlarm a : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			// Scans every scheduled alarm. The reminder must fire 300000 ms before the start: for
			// a start at now + 3600000, the trigger is at now + 3300000.
			armed |= "cn.com.cnyoung.gvideo.ALARM_ACTION".equals(i.getAction()) && a.getTriggerAtMs() == now + 3600000 - 300000;
		}
		assertTrue(armed);
	}

	/** A subscription copied into a programme keeps its name; a programme's copy is the same key in a set. */
	@Test
	public void copiedProgrammesKeepTheirNameAndKey() {
		Subscription s = new Subscription();
		s.itemid = "m1";
		s.name = "Film";
		assertEquals("Film", Subscription.copyInfoFromItemToNewProg(s).name);
		NewProg p = prog("m1", "Film");
		// The HashSet holds one element only if copyObject gives an object that equals the
		// original and has the same hashCode.
		assertEquals(1, new HashSet<NewProg>(Arrays.asList(p, p.copyObject())).size());
	}
}
