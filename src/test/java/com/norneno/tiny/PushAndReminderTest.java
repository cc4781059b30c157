/*
 * Drives push and live-reminder notifications from the alarm to the opened programme, with the
 * home screen up before each test. Each test fires an alarm through AppRunner and takes the single
 * notification. It then sends the notification's content intent and checks which programme the top
 * activity opened from its "newprog" extra. One test checks that push code 102 renews the session
 * instead of notifying.
 */
package com.norneno.tiny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.cnyoung.zyvideo.R;

import com.norneno.tiny.detail.act.MovieDetailActivity;
import com.norneno.tiny.detail.act.OnlineDetailActivity;
import com.norneno.tiny.detail.adapter.MyPagerAdapter;
import com.norneno.tiny.utils.Common;
import com.norneno.tiny.wonhot.model.NewEpisode;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.tools.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages and live reminders: from the alarm to the opened programme. */
@RunWith(RobolectricTestRunner.class)
public class PushAndReminderTest {
	private AppRunner runner;
	private NotificationManager nm;
	private ShadowNotificationManager notes;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		nm = (NotificationManager) runner.app.getSystemService(Context.NOTIFICATION_SERVICE);
		notes = shadowOf(nm);
		// Each test starts from a home screen that has its tabs and rows.
		runner.launchHome();
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	/** Waits for the one notification, clears it and returns it. */
	private Notification notification() {
		assertTrue(runner.idleUntil(() -> notes.size() > 0, 10000));
		assertEquals(1, notes.size());
		Notification n = notes.getAllNotifications().get(0);
		// Clearing it lets the later count checks see only notifications that are new.
		nm.cancelAll();
		return n;
	}

	private NewProg opened() {
		return (NewProg) runner.top().getIntent().getSerializableExtra("newprog");
	}

	@Test
	public void pushShowsOnceAndItsTapOpensTheProgrammeAfterLogin() throws Exception {
		runner.fireAlarm(Common.PUSHALARM_ACTION);
		Notification n = notification();
		// A second poll that brings the same message must show nothing, so the push is shown once.
		runner.fireAlarm(Common.PUSHALARM_ACTION);
		assertTrue(runner.idleUntil(() -> runner.server.hits("/message").size() == 2, 10000));
		runner.idle();
		assertEquals(0, notes.size());

		// After the kill, the tap starts a new process, which must log in once more before the
		// programme detail opens.
		runner.kill();
		int logins = runner.server.hits("/login").size();
		n.contentIntent.send();
		assertTrue(runner.idleUntil(() -> runner.top() instanceof MovieDetailActivity, 20000));
		assertEquals(logins + 1, runner.server.hits("/login").size());
		assertEquals("m1", opened().id);
	}

	@Test
	public void pushCode102RefreshesTheSession() {
		runner.server.pushCode = "102";
		String session = SystemInfo.initSystemInfo().sessionID;
		runner.fireAlarm(Common.PUSHALARM_ACTION);
		// The wait ends when the session id changes; the idle below lets a late notification
		// appear before the count is checked.
		assertTrue(runner.idleUntil(() -> !session.equals(SystemInfo.initSystemInfo().sessionID), 10000));
		runner.idle();
		assertEquals(0, notes.size());
	}

	@Test
	public void reservedLiveShowRemindsAndItsTapOpensTheProgramme() throws Exception {
		NewProg l1 = new NewProg();
		l1.id = "l1";
		l1.url = runner.server.url() + "/prog/l1";
		Logic.openProg((FragmentActivity) runner.top(), l1, null, null);
		assertTrue(runner.idleUntil(() -> runner.top() instanceof OnlineDetailActivity, 10000));
		OnlineDetailActivity page = (OnlineDetailActivity) runner.top();
		// Permission for the programme is saved first, so the live list is usable.
		DBUtils.insertPermisson(page, "l1");
		ListView[] rows = new ListView[1];
		assertTrue(runner.idleUntil(() -> {
			// The live list sits in the pager's fifth fragment, and its view exists only once that
			// fragment is created.
			View v = ((MyPagerAdapter) ((ViewPager) page.findViewById(R.id.pager)).getAdapter()).fragments.get(4).getView();
			rows[0] = v == null ? null : (ListView) v.findViewById(R.id.detail_online_list);
			return rows[0] != null && rows[0].getCount() > 0;
		}, 10000));
		// Tapping play on the first live row reserves that episode; the reminder alarm below
		// depends on it.
		rows[0].getAdapter().getView(0, null, rows[0]).findViewById(R.id.play_btn).performClick();
		runner.idle();

		runner.fireAlarm("cn.com.cnyoung.gvideo.ALARM_ACTION");
		Notification n = notification();
		// The reminder text is built around the reserved episode's name.
		assertEquals("您预定的《" + ((NewEpisode) rows[0].getAdapter().getItem(0)).name + "》开始直播", n.extras.getString(Notification.EXTRA_TEXT));
		n.contentIntent.send();
		// The tap must open a new detail screen for the programme, not bring back the old page.
		assertTrue(runner.idleUntil(() -> runner.top() instanceof OnlineDetailActivity && runner.top() != page, 20000));
		assertEquals("l1", opened().id);
	}
}
