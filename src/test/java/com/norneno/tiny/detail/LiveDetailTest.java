/*
 * Tests the live detail page for l1. setUp appends an episode starting 180 s from now to l1's
 * data, then opens the page. day() selects a day tab and stores its loaded EPG list in the rows
 * field, and button() reads that field, so day() must run first. reminders() lists the reminder
 * alarms the page scheduled, and background() gives the resource a view's background came from. In
 * the tests, play type 1 rows play live, 0 rows play a dated replay and 2 rows reserve.
 */
package com.norneno.tiny.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.Logic;
import com.norneno.tiny.detail.act.OnlineDetailActivity;
import com.norneno.tiny.detail.adapter.MyPagerAdapter;
import com.norneno.tiny.paysdk.SubcribeActivity;
import com.norneno.tiny.wonhot.model.NewEpisode;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.tools.DBUtils;
import com.norneno.tiny.wonhot.tools.TimeTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;

import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

/** The live detail page with its EPG days. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailTest {
	private DetailRun run;
	private OnlineDetailActivity page;
	private ListView rows;

	@Before
	public void setUp() throws Exception {
		Calendar c = Calendar.getInstance();
		// Seconds left in today. At 23:57:30 this is 86400 - (82800 + 3420 + 30) = 150.
		int left = 86400 - c.get(Calendar.HOUR_OF_DAY) * 3600 - c.get(Calendar.MINUTE) * 60 - c.get(Calendar.SECOND);
		// 240 covers the 180 s start offset below plus a minute of margin.
		if (left < 240)
			Thread.sleep(left * 1000L + 1000); // the soon episode starts today: in the day's last minutes, wait for the next
		run = new DetailRun();
		// The element is created by the programme's own document, so it can be appended there.
		Element soon = run.prog("l1").getOwnerDocument().createElement("episode");
		soon.setAttribute("name", "快讯");
		// Start is now plus 180 s, formatted HH:mm, which puts it inside the five-minute window
		// where reserving is refused; Locale.US keeps the digits ASCII.
		soon.setAttribute("sTime", new SimpleDateFormat("HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + 180000)));
		soon.setAttribute("eTime", "23:59");
		run.prog("l1").appendChild(soon);
		page = run.open("l1", null, OnlineDetailActivity.class);
	}

	@After
	public void tearDown() {
		run.r.stop();
	}

	/** Shows the day's tab and returns its EPG rows once loaded. */
	private ListView day(int tab) {
		((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(tab);
		// The fragment's view is null until the pager creates it, and the list may be empty until
		// its data arrives, so both are checked on each poll.
		run.r.idleUntil(() -> {
			View v = ((MyPagerAdapter) ((ViewPager) page.findViewById(R.id.pager)).getAdapter()).fragments.get(tab).getView();
			rows = v == null ? null : (ListView) v.findViewById(R.id.detail_online_list);
			return rows != null && rows.getCount() > 0;
		}, 10000);
		return rows;
	}

	/** The row's button; the first row of the play type when index is -1. */
	private View button(int playType, int index) {
		// With index -1 this finds the first row of the given play type: the assignment inside the
		// condition stores i, is always >= 0, and so breaks. With an index given, the loop never
		// runs.
		for (int i = 0; index < 0 && i < rows.getCount(); i++) {
			if (((NewEpisode) rows.getAdapter().getItem(i)).playType == playType && (index = i) >= 0)
				break;
		}
		// Binds a fresh row through the adapter instead of reading an on-screen child, so rows off
		// screen work too.
		return rows.getAdapter().getView(index, null, rows).findViewById(R.id.play_btn);
	}

	/** Reminder alarms set with the AlarmManager, and when they go off. */
	private List<Long> reminders() {
		List<Long> times = new ArrayList<Long>();
		// Only alarms whose PendingIntent carries the reminder action are counted; any other
		// scheduled alarm is skipped.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) page.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if ("cn.com.cnyoung.gvideo.ALARM_ACTION".equals(shadowOf(a.operation).getSavedIntent().getAction()))
				times.add(a.getTriggerAtMs());
		}
		return times;
	}

	/**
	 * Returns the drawable resource id the background was created from, for comparison with
	 * R.drawable values.
	 */
	private int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void dayTabsWithTodaySelectedReplayAndLive() throws Exception {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
		// Seven day tabs with today at index 3 give three days on either side.
		assertEquals(7, tabs.getChildCount());
		assertEquals("今天", ((TextView) tabs.getChildAt(3)).getText());
		assertTrue(tabs.getChildAt(3).isSelected());
		assertEquals(3, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
		IjkVideoView video = (IjkVideoView) page.findViewById(R.id.video_view);

		day(3);
		// The first play-type-1 row on today's tab plays the channel's live stream l1.m3u8.
		run.tap(button(1, -1));
		assertTrue(DetailRun.playing(video).endsWith("/video/l1.m3u8"));
		day(2);
		// On the day before, row index 1 is a replay; its file name carries the date and suffix
		// _2, one more than the index.
		assertEquals(0, ((NewEpisode) rows.getAdapter().getItem(1)).playType);
		run.tap(button(0, 1));
		assertTrue(DetailRun.playing(video).matches(".*/video/l1_\\d{4}-\\d\\d-\\d\\d_2\\.m3u8"));
	}

	@Test
	public void upcomingRowsReserveWithAReminderOrCancelButNotWithinFiveMinutes() {
		day(4);
		NewEpisode first = (NewEpisode) rows.getAdapter().getItem(0);
		// Tab 4 is the day after today; without permission the tap opens the order menu, and
		// backing out stores nothing.
		run.tap(button(2, 0));
		assertTrue(run.r.top() instanceof SubcribeActivity);
		run.r.top().onBackPressed();
		run.r.idle();
		assertSame(page, run.r.top());
		assertNull(DBUtils.selectProgramById(page, first.id));

		DBUtils.insertPermisson(page, "l1");
		run.tap(button(2, 0));
		assertNotNull(DBUtils.selectProgramById(page, first.id));
		// With permission the tap stores the episode and schedules exactly one reminder, 300000 ms
		// (five minutes) before playDate plus sTime. For example, a 20:00 start is reminded at
		// 19:55.
		assertEquals("[" + (TimeTool.dateToMillisecond(first.playDate + first.sTime) - 300000) + "]", reminders().toString());
		// A stored reservation shows the cancel drawable; the next tap deletes the row and its
		// alarm and restores the reserve drawable.
		assertEquals(R.drawable.live_reserve_cancel, background(button(2, 0)));
		run.tap(button(2, 0));
		assertNull(DBUtils.selectProgramById(page, first.id));
		assertTrue(reminders().isEmpty());
		assertEquals(R.drawable.live_reserve_up, background(button(2, 0)));

		day(3);
		// The episode added in setUp is the last row of today's list.
		int soon = rows.getCount() - 1;
		assertEquals("快讯", ((NewEpisode) rows.getAdapter().getItem(soon)).name);
		// Starting within five minutes, it shows live_will_play, and tapping it stores nothing.
		assertEquals(R.drawable.live_will_play, background(button(2, soon)));
		run.tap(button(2, soon));
		assertNull(DBUtils.selectProgramById(page, ((NewEpisode) rows.getAdapter().getItem(soon)).id));
	}

	@Test
	public void aNewIntentPlaysItsProgrammeAndAPagerWithoutTitlesIsEmpty() throws Exception {
		NewProg l2 = new NewProg();
		l2.id = "l2";
		l2.url = run.r.server.url() + "/prog/l2";
		// Opening l2 starts another OnlineDetailActivity; its intent is captured and handed to the
		// open page's protected onNewIntent by reflection.
		Logic.openProg(page, l2, null, null);
		Intent intent = run.r.waitForStart(OnlineDetailActivity.class, 10000);
		ReflectionHelpers.callInstanceMethod(page, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
		run.r.idle();
		// String.valueOf turns a null URL into text, so a missing stream fails the assertion
		// instead of throwing.
		assertTrue(String.valueOf(DetailRun.playing((IjkVideoView) page.findViewById(R.id.video_view))).contains("/video/l2"));

		// An adapter built with null day data has no pages.
		assertEquals(0, new MyPagerAdapter(page.getSupportFragmentManager(), page, null, null).getCount());
	}
}
