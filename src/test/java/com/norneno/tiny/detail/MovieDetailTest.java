/*
 * Tests the movie detail page. Each test opens a programme through a fresh DetailRun, sometimes
 * after editing its data, storing permission or choosing the network. The tests check playback
 * URLs, the episode tab, the favourite, subscription and download buttons, and opening linked and
 * recommended programmes. The helpers read the playing URL, bind row i of the episodes tab to
 * reach its inner list or grid, and read a grid cell's background.
 */
package com.norneno.tiny.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.Session;
import com.norneno.tiny.acts.dlDetailAct;
import com.norneno.tiny.detail.act.MovieDetailActivity;
import com.norneno.tiny.player.VideoActivity;
import com.norneno.tiny.ui.WonhotDialog;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.tools.DBUtils;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

/** The movie detail page. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {
	private DetailRun run;

	@Before
	public void setUp() throws Exception {
		run = new DetailRun();
	}

	@After
	public void tearDown() {
		run.r.stop();
	}

	private static String url(MovieDetailActivity a) throws Exception {
		return DetailRun.playing((IjkVideoView) a.findViewById(R.id.video_view));
	}

	/** The episode rows' list or grid in row i of the episodes tab. */
	private static AdapterView<?> row(MovieDetailActivity a, int i, int id) {
		// The pager's first child is the episodes tab's ListView; row i is bound fresh through its
		// adapter, so off-screen rows can be read.
		ListView list = (ListView) ((ViewGroup) a.findViewById(R.id.pager)).getChildAt(0);
		return (AdapterView<?>) list.getAdapter().getView(i, null, list).findViewById(id);
	}

	private static int cell(MovieDetailActivity a, int i) {
		AdapterView<?> grid = row(a, 0, R.id.layout_grid);
		// Reads cell i of row 0's grid as a background resource id. In these tests jishu_new marks
		// the playing episode and jishu_up the other episodes.
		return shadowOf(grid.getAdapter().getView(i, null, grid).getBackground()).getCreatedFromResId();
	}

	@Test
	public void linkedProgrammesFormTheEpisodeListAndOpenTheirPage() throws Exception {
		MovieDetailActivity a = run.open("m1", null, MovieDetailActivity.class);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("剧集", ((TextView) tabs.getChildAt(0)).getText());
		assertEquals("详情", ((TextView) tabs.getChildAt(1)).getText());
		// Linked programmes are fetched once from /link/m1 when the page opens.
		assertEquals(1, run.r.server.hits("/link/m1").size());
		assertTrue(url(a).endsWith("/video/m1_1.m3u8"));
		// Row 1 holds the linked programmes; the list's tag is a NewProg, here m4.
		AdapterView<?> m4 = row(a, 1, R.id.layout_list);
		assertEquals("m4", ((NewProg) m4.getTag()).id);
		m4.performItemClick(null, 1, 1);
		// Waits until another activity covers the page, then checks which programme it was given.
		run.r.idleUntil(() -> run.r.top() != a, 10000);
		assertEquals("m4", ((NewProg) run.r.top().getIntent().getSerializableExtra("newprog")).id);
	}

	@Test
	public void nextAndPickedEpisodesFavouriteSubscriptionDownloadAndRecommendation() throws Exception {
		// With progType 0 and secondProgType 2, row 0 shows the episodes as a grid and row 1 shows
		// the recommendations as a list.
		run.prog("m2").setAttribute("progType", "0");
		run.prog("m2").setAttribute("secondProgType", "2");
		DBUtils.insertPermisson(run.r.app, "m2");
		NewProg rec = new NewProg();
		rec.id = "m3";
		rec.progType = "1";
		rec.url = run.r.server.url() + "/prog/m3";
		ArrayList<NewProg> recs = new ArrayList<NewProg>();
		recs.add(rec);
		MovieDetailActivity a = run.open("m2", new ChannelExtraData(null, recs, null, "c1", "", "1", "", "电影"),
				MovieDetailActivity.class);
		assertTrue(url(a).endsWith("/video/m2_1.m3u8"));

		run.wait(61); // the first episode ends and the next plays
		assertTrue(url(a).endsWith("/video/m2_2.m3u8"));
		assertEquals(R.drawable.jishu_new, cell(a, 1));
		// Picking cell 0 plays episode 1 again and moves the jishu_new marker to it.
		row(a, 0, R.id.layout_grid).performItemClick(null, 0, 0);
		run.r.idle();
		assertTrue(url(a).endsWith("/video/m2_1.m3u8"));
		assertEquals(R.drawable.jishu_new, cell(a, 0));
		assertEquals(R.drawable.jishu_up, cell(a, 1));

		TextView favourite = (TextView) a.findViewById(R.id.btv_favorite);
		// Each tap toggles both the label and the stored favourite.
		run.tap(favourite);
		assertEquals("已收藏", favourite.getText());
		assertTrue(DBUtils.haveFavoriteById(a, "m2"));
		run.tap(favourite);
		assertEquals("收藏", favourite.getText());
		assertFalse(DBUtils.haveFavoriteById(a, "m2"));
		TextView subscription = (TextView) a.findViewById(R.id.btv_subscription);
		run.tap(subscription);
		assertEquals("已订阅", subscription.getText());
		assertTrue(DBUtils.haveSubscribeByItemId(a, "m2"));

		// m2 has several items, so the download button opens the download grid instead of starting
		// a download.
		run.tap(a.findViewById(R.id.btv_download));
		assertTrue(run.r.top() instanceof dlDetailAct);
		// Finishing the grid and idling brings the page back on top before row 1 is clicked.
		run.r.top().finish();
		run.r.idle();

		row(a, 1, R.id.layout_list).performItemClick(null, 0, 0);
		run.r.idleUntil(() -> run.r.top() != a, 10000);
		assertEquals("m3", ((NewProg) run.r.top().getIntent().getSerializableExtra("newprog")).id);
	}

	@Test
	public void oneDownloadableItemStartsAtOnceAskingFirstOnMobileData() throws Exception {
		run.prog("m3").setAttribute("progType", "0");
		DBUtils.insertPermisson(run.r.app, "m3");
		// Wi-Fi-only download is on while the network is mobile, so the download asks first.
		Session.get(run.r.app).setWifiDownLoad(true);
		run.r.network(ConnectivityManager.TYPE_MOBILE);
		MovieDetailActivity a = run.open("m3", null, MovieDetailActivity.class);
		run.tap(a.findViewById(R.id.btv_download));
		WonhotDialog ask = (WonhotDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// No file is requested until the dialog is confirmed.
		assertTrue(run.r.server.hits("/files/").isEmpty());
		run.tap(ask.findViewById(R.id.button_left));
		assertEquals("已加入下载", ShadowToast.getTextOfLatestToast());
		// The stored video id joins the programme id and the item name: m3 + m3_1.
		assertTrue(run.r.idleUntil(() -> "alreadyDown".equals(DBUtils.getOneVideo(a, "m3m3_1").isAlreadyDown), 10000));
		assertFalse(run.r.server.hits("/files/m3_1.mp4").isEmpty());
	}

	@Test
	public void aFinishedSingleDownloadPlaysTheStoredFile() throws Exception {
		run.prog("m3").setAttribute("progType", "0");
		DBUtils.insertPermisson(run.r.app, "m3");
		MovieDetailActivity a = run.open("m3", null, MovieDetailActivity.class);
		run.tap(a.findViewById(R.id.btv_download));
		assertTrue(run.r.idleUntil(() -> "alreadyDown".equals(DBUtils.getOneVideo(a, "m3m3_1").isAlreadyDown), 10000));
		// Once the file is stored, the same button opens VideoActivity on its path.
		run.tap(a.findViewById(R.id.btv_download));
		assertTrue(run.r.top() instanceof VideoActivity);
		assertEquals(DBUtils.getOneVideo(a, "m3m3_1").path, run.r.top().getIntent().getStringExtra("videoPath"));
	}
}
