/*
 * Drives the app's home screen under Robolectric and checks it against the runner's server. The
 * tests cover the pager's tabs and pages, the update dialogs after login, the gray-style screen,
 * search, feedback, history and exit, and app downloads when storage is short. Each test gets a
 * new AppRunner in setUp, after the DownloadApp singleton is cleared, and the runner is stopped in
 * tearDown. Waits go through runner.idleUntil with a time limit, and its result is asserted, so a
 * condition that never holds fails the test instead of passing unchecked.
 */
package com.norneno.tiny.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.Actions;
import com.norneno.tiny.AppRunner;
import com.norneno.tiny.acts.FeedbackActivity;
import com.norneno.tiny.acts.GrayStyleActivity;
import com.norneno.tiny.acts.HotKeySearchActivity;
import com.norneno.tiny.detail.act.MovieDetailActivity;
import com.norneno.tiny.detail.act.OnlineDetailActivity;
import com.norneno.tiny.dialog.ExitDialog;
import com.norneno.tiny.ui.UpdateDialog;
import com.norneno.tiny.utils.download.AppBean;
import com.norneno.tiny.utils.download.DownloadApp;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.tools.DBUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The home screen after the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * Built anew for every test; it gives access to the app, its server and the launched
	 * activities.
	 */
	private AppRunner runner;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
		// The static field is cleared, so the DownloadApp singleton is built again during this
		// test and carries nothing from an earlier test. If the field is renamed, getDeclaredField
		// throws NoSuchFieldException and every test fails in setUp.
		Field apps = DownloadApp.class.getDeclaredField("instance"); // the app downloads start with the process
		apps.setAccessible(true);
		apps.set(null, null);
	}

	@After
	public void tearDown() {
		// @After runs whether the test passed or failed, so the runner is always stopped before
		// the next test builds its own.
		runner.stop();
	}

	/**
	 * Switches to a page by its 0-based adapter index and returns the view of the given type that
	 * AppRunner.find locates in that page. For example, page 2 is the third tab, the apps list.
	 */
	private <T extends View> T show(ViewPager pager, int page, Class<T> type) {
		pager.setCurrentItem(page, false);
		// Passing false to setCurrentItem skips the scroll animation. The page fills its rows
		// later, so looking for the view before a row exists could find an empty list; the wait is
		// capped at 10000 ms.
		assertTrue(runner.idleUntil(() -> AppRunner.rows(runner.currentPage()) > 0, 10000));
		return AppRunner.find(runner.currentPage(), type);
	}

	/** Hot point, the channels with the apps tab at the site setting, the online channel last. */
	@Test
	public void tabsFromMainEpgAndTheirPages() {
		ViewPager pager = (ViewPager) runner.launchHome().findViewById(R.id.home_pager);
		FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
		List<String> titles = new ArrayList<String>();
		// Titles are read from the adapter, so the list is in page order and does not depend on
		// how the tab strip draws them.
		for (int i = 0; i < pages.getCount(); i++) titles.add(pages.getPageTitle(i).toString());
		// Index 2 of this list is the apps page and index 5 the online channel; show() below uses
		// these same indexes.
		assertEquals(Arrays.asList("热点", "电影", "精彩推荐", "新闻", "综艺", "在线直播"), titles);
		assertTrue(pages.getItem(0) instanceof RecommendFragment);
		assertTrue(pages.getItem(1) instanceof ChannelGridFragment);
		assertTrue(pages.getItem(4) instanceof ChannelGridFragment);

		// The first row's text must start with the expected app name before it is tapped.
		ListView apps = show(pager, 2, ListView.class);
		assertTrue(((TextView) apps.getChildAt(0)).getText().toString().startsWith("天气助手"));
		apps.performItemClick(apps.getChildAt(0), 0, 0);
		// The download only counts as done when exactly one finished app, "a1", is stored and its
		// file is 20 * 1024 = 20480 bytes long, so a partly written file does not pass.
		assertTrue(runner.idleUntil(() -> {
			List<AppBean> done = DBUtils.getAppListForAlreadyUp(runner.app, "alreadyDown");
			return done.size() == 1 && "a1".equals(done.get(0).appId) && new File(done.get(0).path).length() == 20 * 1024;
		}, 10000));

		// Two cells are expected in the online grid; tapping the first must start
		// OnlineDetailActivity within 10000 ms.
		GridView online = show(pager, 5, GridView.class);
		assertEquals(2, online.getCount());
		online.performItemClick(online.getChildAt(0), 0, 0);
		assertNotNull(runner.waitForStart(OnlineDetailActivity.class, 10000));
	}

	/** The forced update shows once per login, whatever further login news comes. */
	@Test
	public void postLoginDutiesRunOnce() {
		runner.server.updateType = 2;
		HomeActivity home = runner.launchHome();
		// The extra LOGIN_CHANGE is sent only after the first login report has reached the server,
		// so it arrives after the first login's duties have started.
		assertTrue(runner.idleUntil(() -> !runner.server.hits("/loginreport").isEmpty(), 10000));
		LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(Actions.LOGIN_CHANGE));
		runner.idle();
		int updates = 0;
		// getShownDialogs lists every dialog shown in this test, so counting the UpdateDialogs
		// catches a second one opened by the extra broadcast.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof UpdateDialog) {
				updates++;
				assertEquals(home.getString(R.string.update_wonhot_title), ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
				assertEquals("新版本2.0：播放更流畅", ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
			}
		}
		assertEquals(1, updates);
		// The extra broadcast must not cause a second login report either.
		assertEquals(1, runner.server.hits("/loginreport").size());
	}

	/**
	 * OK downloads the package with its progress notification and hands it to the installer; the
	 * normal update asks once a day.
	 */
	@Test
	public void normalUpdateDownloadsAndAsksOnceADay() throws Exception {
		runner.server.updateType = 1;
		runner.launchHome();
		Dialog update = null;
		// Keeps the last UpdateDialog shown. If none was shown, update stays null and the click
		// below fails the test with a NullPointerException.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UpdateDialog) update = d;
		update.findViewById(R.id.button_left).performClick();
		// The progress notification must already be posted, under id 4097, right after the click.
		assertNotNull(shadowOf((NotificationManager) runner.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4097));
		Intent install = null;
		// Advances the main looper in 100 ms steps of simulated time, for up to 10 s of real time,
		// until an activity start is seen. getNextStartedActivity removes the intent it returns,
		// so each start is seen once.
		for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			install = shadowOf(runner.app).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package must be fetched exactly once.
		assertEquals(1, runner.server.hits("/files/app.apk").size());

		// A new process on the same day: it waits for the second login report, which is when the
		// update check would run again.
		runner.kill();
		runner.launchHome();
		assertTrue(runner.idleUntil(() -> runner.server.hits("/loginreport").size() == 2, 10000));
		// Shown dialogs still include the first run's UpdateDialog, so it is allowed by identity;
		// any other UpdateDialog means the normal update asked twice in one day.
		for (Dialog d : ShadowDialog.getShownDialogs()) assertTrue(d == update || !(d instanceof UpdateDialog));
	}

	@Test
	public void grayStyleTakesTheHomeScreensPlace() {
		runner.server.grayStyle = "1";
		// launch starts from the splash rather than going straight to home. The server's
		// gray-style flag must make GrayStyleActivity the top activity instead.
		runner.launch();
		assertTrue(runner.idleUntil(() -> runner.top() instanceof GrayStyleActivity, 10000));
	}

	/** Search and feedback open, a history record opens as such (srcType 10), back asks before leaving. */
	@Test
	public void searchHistoryAndExit() {
		HomeActivity home = runner.launchHome();
		home.findViewById(R.id.home_search).performClick();
		assertNotNull(runner.waitForStart(HotKeySearchActivity.class, 5000));
		home.findViewById(R.id.home_feedback).performClick();
		assertNotNull(runner.waitForStart(FeedbackActivity.class, 5000));

		// The history record is written straight to the store. Its URL points at the runner's
		// server, so opening it can load the programme.
		NewProg prog = new NewProg();
		prog.id = "m3";
		prog.name = "城市之光";
		prog.progType = "1";
		prog.url = runner.server.url() + "/prog/m3";
		DBUtils.insertPlayHistory(home, prog);
		home.findViewById(R.id.home_history).performClick();
		// The history button shows a dialog, and its grid is searched in the dialog window's decor
		// view rather than in the activity.
		Dialog history = ShadowDialog.getLatestDialog();
		GridView cells = AppRunner.find(history.getWindow().getDecorView(), GridView.class);
		assertEquals(1, cells.getCount());
		// Passing a null view is enough; the grid's item listener is given only the position.
		cells.performItemClick(null, 0, 0);
		Intent detail = runner.waitForStart(MovieDetailActivity.class, 10000);
		// srcType is compared as the string "10" held in the ChannelExtraData extra.
		assertEquals("10", ((ChannelExtraData) detail.getSerializableExtra("channelExtraData")).srcType);

		home.onBackPressed();
		// Back must not finish at once; it must show an ExitDialog, and only its left button
		// finishes the activity.
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitDialog);
		exit.findViewById(R.id.button_left).performClick();
		assertTrue(home.isFinishing());
	}

	/** An app download refused for want of storage leaves the next tap free to run it. */
	@Test
	public void appDownloadRunsAfterStorageWasShort() {
		ListView apps = show((ViewPager) runner.launchHome().findViewById(R.id.home_pager), 2, ListView.class);
		// registerStats(path, total 100, free 0, available 0) leaves no room, so the first tap is
		// refused.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
		apps.performItemClick(apps.getChildAt(0), 0, 0);
		String full = runner.app.getString(R.string.down_sd_size);
		// The refusal is seen through the latest toast matching the down_sd_size string.
		assertTrue(runner.idleUntil(() -> full.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Storage is then made large. The second tap on the same row must run to a finished
		// download, which shows the refused attempt did not leave the app marked as busy.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		apps.performItemClick(apps.getChildAt(0), 0, 0);
		assertTrue(runner.idleUntil(() -> DBUtils.getAppListForAlreadyUp(runner.app, "alreadyDown").size() == 1, 10000));
	}
}
