/*
 * Tests the home pages through AppRunner: the hot-point page with its ad, marketing row and
 * sections; a channel page that loads its next page and refreshes; and a start without the server
 * that shows kept pages. row() binds list rows through the adapter after the header views, so
 * off-screen rows can be read. Each test uses a new AppRunner and stops it in tearDown.
 */
package com.norneno.tiny.home;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norneno.tiny.AppRunner;
import com.norneno.tiny.acts.NewSublistActivity;
import com.norneno.tiny.detail.act.MovieDetailActivity;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewChannel;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.NewSub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hot-point page and a channel page. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
	private AppRunner runner;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	/** Row i of the page's list, bound as the list would (it may be off screen). */
	private static View row(View page, int i) {
		ListView list = AppRunner.find(page, ListView.class);
		// Header views come first in the adapter, so item i sits after their count.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Ads, then the marketing row, then the sections; a programme opens with the page's data. */
	@Test
	public void hotPointOpensProgrammesAndSectionLists() {
		runner.launchHome();
		View page = runner.currentPage();
		assertEquals("星际远航", ((TextView) page.findViewById(R.id.tv_ad_name)).getText().toString());
		ListView list = AppRunner.find(page, ListView.class);
		// The first item after the headers is the marketing row, with channelType 919.
		NewSub marketing = (NewSub) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("919", marketing.channelType);
		NewSub movies = (NewSub) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
		assertEquals("电影", movies.name);

		// Row 1 is the movies section; clicking its first grid cell opens the movie page.
		GridView cells = AppRunner.find(row(page, 1), GridView.class);
		NewProg first = (NewProg) cells.getAdapter().getItem(0);
		cells.performItemClick(null, 0, 0);
		Intent detail = runner.waitForStart(MovieDetailActivity.class, 10000);
		ChannelExtraData data = (ChannelExtraData) detail.getSerializableExtra("channelExtraData");
		// A section cell sends srcType 0, the section id and the page name; the ad image below
		// sends srcType 1.
		assertEquals("0", data.srcType);
		assertEquals(movies.id, data.srcID);
		assertEquals("热点", data.channelName);
		assertNotNull(data.playerAd);
		// The programme's data was requested from the server on the way to the page.
		assertTrue(runner.server.hits("/prog/" + first.id).size() > 0);

		row(page, 1).findViewById(R.id.tv_more).performClick();
		NewChannel more = (NewChannel) runner.waitForStart(NewSublistActivity.class, 10000)
				.getSerializableExtra("newchannel");
		assertEquals(movies.progs.size(), more.progs.size()); // the section's own list

		// Clicking the ad's image opens a movie page as well.
		AppRunner.find(page.findViewById(R.id.vp_ad), android.widget.ImageView.class).performClick();
		assertEquals("1", ((ChannelExtraData) runner.waitForStart(MovieDetailActivity.class, 10000)
				.getSerializableExtra("channelExtraData")).srcType);
	}

	/** Reaching the end asks the next page, pulling down the first again. */
	@Test
	public void channelPageLoadsNextPageAndRefreshes() {
		ViewPager pager = (ViewPager) runner.launchHome().findViewById(R.id.home_pager);
		pager.setCurrentItem(1, false);
		// After its first load the channel page shows one page of rows.
		assertTrue(runner.idleUntil(() -> AppRunner.rows(runner.currentPage()) == 1, 10000));
		PullToRefreshListView pull = AppRunner.find(runner.currentPage(), PullToRefreshListView.class);
		// An idle scroll state at the list's end triggers the request for page 2.
		pull.onScrollStateChanged(pull.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(runner.idleUntil(() -> AppRunner.rows(runner.currentPage()) == 2, 10000));
		assertEquals(1, runner.server.hits("/page/c1/2").size());

		int firstPages = runner.server.hits("/page/c1/1").size();
		// This is a drag from y 50 to 440 in 30 px steps (13 moves, one timestamp), enough to pull
		// the list into refreshing.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 80; y <= 440; y += 30) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 440, 0));
		assertTrue(pull.isRefreshing());
		assertTrue(runner.idleUntil(() -> !pull.isRefreshing(), 10000));
		// A refresh requests page 1 exactly once more.
		assertEquals(firstPages + 1, runner.server.hits("/page/c1/1").size());
	}

	/** Without the server, the next start shows the kept pages. */
	@Test
	public void offlineStartShowsCachedPages() throws Exception {
		ViewPager pager = (ViewPager) runner.launchHome().findViewById(R.id.home_pager);
		int sections = AppRunner.rows(runner.currentPage());
		pager.setCurrentItem(1, false);
		assertTrue(runner.idleUntil(() -> AppRunner.rows(runner.currentPage()) == 1, 10000));
		// Both calls end this run before the home page is launched again.
		runner.kill();
		runner.stop();

		pager = (ViewPager) runner.launchHome().findViewById(R.id.home_pager);
		// The relaunch shows as many sections as before, and the channel page shows its one kept
		// page.
		assertEquals(sections, AppRunner.rows(runner.currentPage()));
		pager.setCurrentItem(1, false);
		assertTrue(runner.idleUntil(() -> AppRunner.rows(runner.currentPage()) == 1, 10000));
	}
}
