/*
 * Tests the news detail page for n1. setUp builds a marketing plugin pointing at the test server
 * and two recommended programmes, n2 and n3, and opens the page with them in ChannelExtraData. The
 * page adds one view per item to a view group, and item(i) reads child i. The tests cover video
 * and picture sizing, playback, the gallery round trip, the plugin bar, favourites,
 * recommendations and the default picture ratio.
 */
package com.norneno.tiny.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.acts.ImageGalleryActivity;
import com.norneno.tiny.detail.act.NewsDetailActivity;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.MarketingPlugin;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.tools.DBUtils;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

/** The news detail page. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
	private DetailRun run;
	private NewsDetailActivity page;

	@Before
	public void setUp() throws Exception {
		run = new DetailRun();
		MarketingPlugin plugin = new MarketingPlugin();
		plugin.title = "天气助手";
		plugin.packageName = "com.example.weather";
		plugin.url = run.r.server.url() + "/web/plugin";
		ArrayList<NewProg> recs = new ArrayList<NewProg>();
		for (String id : new String[] { "n2", "n3" }) {
			NewProg p = new NewProg();
			p.id = id;
			p.url = run.r.server.url() + "/prog/" + id;
			recs.add(p);
		}
		page = run.open("n1", new ChannelExtraData(null, recs, plugin, "c2", "", "1", "", "新闻"), NewsDetailActivity.class);
	}

	@After
	public void tearDown() {
		run.r.stop();
	}

	private View item(int i) {
		return ((ViewGroup) page.findViewById(R.id.detail_news_viewgroup_layout)).getChildAt(i);
	}

	@Test
	public void videoAndPictureItemsSizedByTheProgrammeAndTheVideoPlays() throws Exception {
		assertEquals("新闻", ((TextView) page.findViewById(R.id.text_head)).getText());
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.detail_news_viewgroup_layout)).getChildCount());
		// Expected height for a 640:360 size. For a width of 1080 px: 1080 * 360 / 640 = 607 with
		// integer division.
		int height = page.getResources().getDisplayMetrics().widthPixels * 360 / 640;
		// A delta of 1 absorbs rounding differences in the page's own computation.
		assertEquals(height, item(0).findViewById(R.id.syplayerview).getLayoutParams().height, 1);
		assertEquals(View.GONE, item(0).findViewById(R.id.detail_news_image_layout).getVisibility());
		assertEquals(height, item(1).findViewById(R.id.detail_news_image_layout).getLayoutParams().height, 1);
		assertEquals(View.GONE, item(1).findViewById(R.id.detail_news_videozone).getVisibility());

		IjkVideoView video = (IjkVideoView) page.findViewById(R.id.video_view);
		// The shared video view stays hidden until an item's play control is tapped.
		assertEquals(View.GONE, video.getVisibility());
		run.tap(item(0).findViewById(R.id.playview_layout_play));
		assertEquals(View.VISIBLE, video.getVisibility());
		assertTrue(DetailRun.playing(video).endsWith("/video/n1_1.m3u8"));
	}

	@Test
	public void pictureOpensTheGalleryAndComesBack() {
		// The third item's picture opens the gallery with that picture's URL and a list of three
		// URLs.
		run.tap(item(2).findViewById(R.id.detail_news_image_layout));
		ImageGalleryActivity gallery = (ImageGalleryActivity) run.r.top();
		assertTrue(gallery.getIntent().getStringExtra("url").endsWith("/img/n1_3.png"));
		assertEquals(3, gallery.getIntent().getStringArrayListExtra("urls").size());
		gallery.onBackPressed();
		// Robolectric does not deliver the result by itself, so the gallery's result code and
		// intent are passed to the page by hand.
		shadowOf(page).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		run.r.idle();
		assertSame(page, run.r.top());
		ScrollView scroll = (ScrollView) page.findViewById(R.id.detail_news_scroll);
		for (int i = 0; i < 50; i++)
			scroll.computeScroll(); // the smooth scroll's frames
		// After the result, the page has scrolled down from the top.
		assertTrue(scroll.getScrollY() > 0);
	}

	@Test
	public void pluginBarRecommendationsAndFavourite() {
		View plugin = item(0).findViewById(R.id.plugins_layout);
		assertEquals(View.VISIBLE, plugin.getVisibility());
		assertEquals("下载", ((TextView) plugin.findViewById(R.id.plugins_btndown)).getText());
		plugin.performClick();
		// The click starts an ACTION_VIEW intent at the plugin's URL, taken from the
		// started-activity queue.
		Intent view = shadowOf(run.r.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(run.r.server.url() + "/web/plugin", view.getDataString());

		TextView favourite = (TextView) page.findViewById(R.id.btv_favorite);
		run.tap(favourite);
		assertEquals("已收藏", favourite.getText());
		assertTrue(DBUtils.haveFavoriteById(page, "n1"));

		ListView recs = (ListView) page.findViewById(R.id.listView);
		assertEquals(2, recs.getCount());
		// Position 1 of the two recommendations opens n3.
		recs.performItemClick(null, 1, 1);
		run.r.idleUntil(() -> run.r.top() != page, 10000);
		assertEquals("n3", ((NewProg) run.r.top().getIntent().getSerializableExtra("newprog")).id);
	}

	@Test
	public void aPictureSizeWithoutTheSeparatorTakesTheDefaultRatio() {
		NewItem pic = new NewItem();
		pic.picURL = run.r.server.url() + "/img/n1_2.png";
		pic.picSize = "640";
		// Replaces the items with one picture whose picSize has no separator.
		page.setDataToViewGroup(java.util.Collections.singletonList(pic));
		// The fallback is three quarters of the width: 1080 px gives 810.
		int height = page.getResources().getDisplayMetrics().widthPixels * 3 / 4;
		assertEquals(height, item(0).findViewById(R.id.detail_news_image_layout).getLayoutParams().height, 1);
	}
}
