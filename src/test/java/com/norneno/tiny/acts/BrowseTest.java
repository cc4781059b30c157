/*
 * Tests browsing from the home screen, each on a fresh AppRunner reached in start() and stopped in
 * stop(). Most tests go through search(), which unwinds to the search or home screen, submits a
 * key and waits for the result page; click() then opens a row by its programme name, and await()
 * polls until the wanted activity is on top and not finishing. Some tests edit a NewProg taken
 * from a list and pass it to Logic.openProg to reach a route directly. Results are checked through
 * title colours, toasts, the requests the server recorded, and DBUtils records.
 */
package com.norneno.tiny.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norneno.tiny.AppRunner;
import com.norneno.tiny.Logic;
import com.norneno.tiny.Session;
import com.norneno.tiny.detail.act.MovieDetailActivity;
import com.norneno.tiny.detail.act.NewsDetailActivity;
import com.norneno.tiny.home.HomeActivity;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.tools.DBUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

/**
 * Browsing, each run from the launcher against the server stand-in: opening a
 * programme, the sub-list page, search, topic, text page, picture gallery, in-app browser and
 * feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * One runner per test; home is the HomeActivity reached in start(), used by the search(),
	 * removing() and openTextPage() helpers.
	 */
	private AppRunner r;
	private HomeActivity home;

	@Before
	public void start() throws Exception {
		r = new AppRunner();
		home = r.launchHome();
	}

	@After
	public void stop() {
		r.stop();
	}

	@Test
	public void openProgrammeMarksReadAndRoutesByType() {
		// Before the click the row has the unread title colour.
		ListView list = list(search("前传"));
		assertEquals(color(R.color.base_list_title_color), title(list, "星际远航前传").getCurrentTextColor());
		click(list, "星际远航前传");
		// Finishing the detail page returns to the same result list, so the same row view can be
		// checked again.
		await(MovieDetailActivity.class).finish();
		await(NewSublistActivity.class);
		assertEquals(color(R.color.base_list_isreadtitle_color), title(list, "星际远航前传").getCurrentTextColor());

		// Each pair of open() calls shows which page type a programme routes to.
		open("专题", "星际专题", TopicActivity.class);
		open("合集", "新闻合集", NewSublistActivity.class);
		// "A" is a topic too, and leaves no read mark
		NewSublistActivity topics = search("专题");
		NewProg special = prog(list(topics), "新闻专题");
		// The type is changed only on this list item, so opening it again below also goes by the
		// new type.
		special.progType = "A";
		Logic.openProg(topics, special, null, null);
		await(TopicActivity.class).finish();
		// A type "A" programme opens a TopicActivity but Session records no read mark.
		assertFalse(Session.get(r.app).hasRead(special));
		open("今日", "今日新闻", NewsDetailActivity.class);
		// Records a permission for t1 before its text page is opened, as each text-page test here
		// does.
		DBUtils.insertPermisson(r.app, "t1");
		open("影评", "星际远航影评", TextPage.class);

		NewSublistActivity results = search("今日");
		NewProg web = prog(list(results), "今日新闻");
		web.weburl = r.server.url() + "/web/n1";
		// Type "5" opens the in-app browser, titled with the programme name.
		web.progType = "5";
		Logic.openProg(results, web, null, null);
		assertEquals("今日新闻", text(await(InternalBrowser.class), R.id.sublist_title_head));
		// Closing the browser leaves the result page on top for the next open.
		r.top().finish();
		await(NewSublistActivity.class);
		web.progType = "8";
		Logic.openProg(results, web, null, null);
		// Type "8" starts an external ACTION_VIEW intent instead; peeking reads it without
		// removing it, and its address gets a sessionID query added.
		Intent view = shadowOf(r.app).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith(r.server.url() + "/web/n1?sessionID="));
	}

	@Test
	public void openProgrammeErrors() {
		NewSublistActivity results = search("星际");
		ShadowToast.reset();
		// The server now treats m2 as taken off, so opening it shows the prog_down_tips toast.
		r.server.offline.add("m2");
		click(list(results), "星际远航前传");
		assertTrue(r.idleUntil(() -> r.app.getString(R.string.prog_down_tips).equals(ShadowToast.getTextOfLatestToast()), 5000));

		shadowOf((ConnectivityManager) r.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(list(results), "星际远航");
		assertTrue(r.idleUntil(() -> r.app.getString(R.string.wifi_q_no).equals(ShadowToast.getTextOfLatestToast()), 5000));
		r.network(ConnectivityManager.TYPE_WIFI);

		// from the history a programme taken off offers to remove its record
		NewProg m2 = prog(list(results), "星际远航前传");
		// Puts m2, still taken off, into the play history so the history dialog lists it first.
		DBUtils.insertPlayHistory(r.app, m2);
		// Finishing the result and search pages leaves home on top to tap its history button.
		results.finish();
		await(HotKeySearchActivity.class).finish();
		await(HomeActivity.class).findViewById(R.id.home_history).performClick();
		r.idle();
		GridView grid = AppRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		grid.performItemClick(null, 0, 0);
		// Picking the history entry makes home show a DialogFragment tagged "dialog"; confirming
		// it deletes the m2 history record.
		assertTrue(r.idleUntil(() -> removing() != null, 10000));
		AlertDialog dialog = (AlertDialog) removing().getDialog();
		assertEquals("该节目已下线是否删除这条节目记录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		r.idle();
		assertFalse(DBUtils.havePlayHistoryById(r.app, "m2"));
	}

	@Test
	public void subListPagesRefreshesAndOpens() {
		click(list(search("合集")), "新闻合集");
		NewSublistActivity page = await(NewSublistActivity.class);
		assertEquals("新闻合集", text(page, R.id.zt_text_head));
		ListView list = list(page);
		// The first page holds two programme rows.
		assertEquals(2, AppRunner.rows(list));
		// The footer is the list's last-but-one child.
		TextView footer = footer(list);
		assertEquals(r.app.getString(R.string.home_footer_more), footer.getText().toString());
		// The hit count before the refresh lets the wait detect the new request for page 1.
		int before = r.server.hits("/page/ls1/1").size();
		page.onRefresh(null);
		r.idleUntil(() -> r.server.hits("/page/ls1/1").size() > before, 5000);
		r.idle();
		// A refresh replaces the rows rather than adding to them, so the count stays at two.
		assertEquals(2, AppRunner.rows(list));
		// Reaching the end loads page two (4 rows); reaching it again with no further page
		// switches the footer to the no-more text.
		page.onLastItemVisible();
		r.idleUntil(() -> AppRunner.rows(list) == 4, 5000);
		assertNotNull(prog(list, "综艺观察"));
		page.onLastItemVisible();
		assertEquals(r.app.getString(R.string.home_footer_nomore), footer.getText().toString());
		click(list, "科技新闻");
		await(NewsDetailActivity.class).finish();

		// a channel whose pages are grids
		NewProg grid = new NewProg();
		grid.name = "电影";
		grid.progType = "list";
		grid.url = r.server.url() + "/page/c1/1";
		Logic.openProg(await(NewSublistActivity.class), grid, null, null);
		// Waits for the grid page to replace the earlier list page on top before reading it.
		assertTrue(r.idleUntil(() -> r.top() != page, 10000));
		NewSublistActivity grids = await(NewSublistActivity.class);
		PullToRefreshGridView gv = (PullToRefreshGridView) grids.findViewById(R.id.pull_refresh_grid);
		GridView cells = gv.getRefreshableView();
		assertTrue(cells.isShown());
		// getChildCount counts only laid-out cells, so three cells are on screen.
		assertEquals(3, cells.getChildCount()); // laid out on screen
		cells.performItemClick(cells.getChildAt(1), 1, 1);
		await(MovieDetailActivity.class);
	}

	@Test
	public void searchListsHotKeysAndFindsPages() {
		home.findViewById(R.id.home_search).performClick();
		HotKeySearchActivity s = await(HotKeySearchActivity.class);
		ListView keys = (ListView) s.findViewById(R.id.griview_search);
		// Hot keys load from the server, so the test waits for all four.
		assertTrue(r.idleUntil(() -> keys.getCount() == 4, 5000));
		assertEquals("星际", ((TextView) keys.getChildAt(0).findViewById(R.id.button_item)).getText().toString());

		s.findViewById(R.id.search).performClick();
		// An empty key gives the invalid toast; an unknown key gives search_fail once the reply
		// arrives.
		assertEquals(r.app.getString(R.string.invalid), ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.hotkey)).setText("没有的节目");
		s.findViewById(R.id.search).performClick();
		assertTrue(r.idleUntil(() -> r.app.getString(R.string.search_fail).equals(ShadowToast.getTextOfLatestToast()), 5000));

		keys.performItemClick(keys.getChildAt(0), 0, 0);
		NewSublistActivity results = await(NewSublistActivity.class);
		assertEquals("星际", text(results, R.id.zt_text_head));
		ListView list = list(results);
		assertEquals(2, AppRunner.rows(list));
		results.onLastItemVisible();
		assertTrue(r.idleUntil(() -> AppRunner.rows(list) == 4, 5000));
		// Load-more sent the search again with page 2 in its body.
		assertTrue(r.server.hits("/search").get(r.server.hits("/search").size() - 1).body.contains("<page>2</page>"));
		click(list, "星际专题");
		await(TopicActivity.class);
	}

	@Test
	public void topicPageShowsPlatesAndOpens() {
		click(list(search("专题")), "星际专题");
		TopicActivity topic = await(TopicActivity.class);
		assertEquals("星际专题", text(topic, R.id.zt_text_head));
		assertEquals("星际题材作品合集", text(topic, R.id.topic_text));
		ExpandableListView plates = (ExpandableListView) topic.findViewById(R.id.topic_expandableListView);
		// The topic has two plates and the second holds two programmes.
		assertEquals(2, plates.getExpandableListAdapter().getGroupCount());
		assertEquals(2, plates.getExpandableListAdapter().getChildrenCount(1));
		TextView m2 = (TextView) find(plates, "星际远航前传");
		assertEquals(color(R.color.base_list_title_color), m2.getCurrentTextColor());
		// The flat position of the row view is used, so the click reaches the right child in the
		// expanded plates.
		plates.performItemClick(m2, plates.getPositionForView(m2), 0);
		await(MovieDetailActivity.class).finish();
		await(TopicActivity.class);
		// Returning from the detail page recolours the same row view as read.
		assertEquals(color(R.color.base_list_isreadtitle_color), m2.getCurrentTextColor());

		// template "1": the plates as grids
		NewProg grids = new NewProg();
		grids.progType = "topic";
		// Template "1" shows the plates as grids rather than expandable rows.
		grids.temple = "1";
		grids.url = r.server.url() + "/topic/tp1";
		Logic.openProg(topic, grids, null, null);
		assertTrue(r.idleUntil(() -> r.top() != topic, 10000));
		TopicActivity gridTopic = await(TopicActivity.class);
		GridView gv = AppRunner.find(gridTopic.findViewById(R.id.topic_expandableListView), GridView.class);
		assertEquals(2, gv.getCount());
		gv.performItemClick(null, 0, 0);
		await(MovieDetailActivity.class);
	}

	@Test
	public void textPageShowsTextPicturesRecommendationsAndFavourite() {
		DBUtils.insertPermisson(r.app, "t1");
		TextPage page = openTextPage();
		assertEquals("星际远航影评", text(page, R.id.text_title));
		assertEquals("新闻", text(page, R.id.text_head));
		assertEquals("一篇影评《星际远航》用三集讲完了一段旅程，画面壮阔，节奏紧凑。", text(page, R.id.text_message));
		// The counter shows the selected picture as position/total: selecting index 2 of three
		// gives "3/3".
		assertEquals("1/3", text(page, R.id.text_page));
		Gallery strip = (Gallery) page.findViewById(R.id.text_gridview);
		strip.setSelection(2);
		r.idle();
		assertEquals("3/3", text(page, R.id.text_page));
		ListView recommended = (ListView) page.findViewById(R.id.recommendLayout).findViewById(R.id.listView);
		assertEquals(View.VISIBLE, page.findViewById(R.id.recommendLayout).getVisibility());
		assertEquals(3, recommended.getCount());

		// Favouriting stores a t1 record and relabels the button.
		page.findViewById(R.id.btv_favorite).performClick();
		assertTrue(DBUtils.haveFavoriteById(r.app, "t1"));
		assertEquals(r.app.getString(R.string.bb_favorite_done), text(page, R.id.btv_favorite));

		// Clicking the selected picture opens the gallery on the same index, shown as "3/3".
		strip.performItemClick(strip.getSelectedView(), 2, 2);
		ImageGalleryActivity gallery = await(ImageGalleryActivity.class);
		assertEquals("3/3", text(gallery, R.id.pic_page_count));
		gallery.finish();
		await(TextPage.class);
		click(recommended, "今日新闻");
		await(NewsDetailActivity.class);
	}

	@Test
	public void galleryPagesShowsToolbarSavesAndHandsBackPosition() {
		DBUtils.insertPermisson(r.app, "t1");
		TextPage page = openTextPage();
		Gallery strip = (Gallery) page.findViewById(R.id.text_gridview);
		// The position argument, not the view, picks the picture: position 1 opens the gallery at
		// "2/3".
		strip.performItemClick(strip.getChildAt(0), 1, 1);
		ImageGalleryActivity gallery = await(ImageGalleryActivity.class);
		assertEquals("星际远航影评", text(gallery, R.id.text_head));
		assertEquals("2/3", text(gallery, R.id.pic_page_count));
		gallery.findViewById(R.id.pic_page_next).performClick();
		assertEquals("3/3", text(gallery, R.id.pic_page_count));
		gallery.findViewById(R.id.pic_page_prev).performClick();
		assertEquals("2/3", text(gallery, R.id.pic_page_count));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) gallery.findViewById(R.id.imageViewPager);
		pager.setCurrentItem(2);
		assertEquals("3/3", text(gallery, R.id.pic_page_count));

		View toolbar = gallery.findViewById(R.id.pic_toolbar);
		// The toolbar hides itself after a delay; the wait allows up to six seconds.
		r.idleUntil(() -> toolbar.getVisibility() != View.VISIBLE, 6000);
		assertEquals(View.INVISIBLE, toolbar.getVisibility());
		PhotoView shown = null;
		// The page whose left edge equals the pager's scroll offset is the one on screen.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				shown = (PhotoView) pager.getChildAt(i);
		}
		// A tap on the shown picture brings the toolbar back.
		shown.getOnViewTapListener().onViewTap(shown, 10, 10);
		assertEquals(View.VISIBLE, toolbar.getVisibility());

		// The left button saves the picture; the toast names the directory, taken out by dropping
		// the fixed prefix and suffix.
		gallery.findViewById(R.id.pic_btn_left).performClick();
		assertTrue(r.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存在目录:"), 10000));
		String dir = ShadowToast.getTextOfLatestToast().substring("图片已保存在目录:".length()).replace("中！", "");
		assertTrue(new File(dir).list().length > 0);

		gallery.onBackPressed();
		// Going back hands result code 20 and the current index (2) back in "pos".
		assertEquals(20, shadowOf(gallery).getResultCode());
		assertEquals(2, shadowOf(gallery).getResultIntent().getIntExtra("pos", -1));
		await(TextPage.class);
	}

	@Test
	public void inAppBrowserLoadsAndNavigates() {
		NewSublistActivity results = search("今日");
		NewProg web = prog(list(results), "今日新闻");
		web.weburl = r.server.url() + "/web/n1";
		web.progType = "5";
		Logic.openProg(results, web, null, null);
		InternalBrowser browser = await(InternalBrowser.class);
		assertEquals("今日新闻", text(browser, R.id.sublist_title_head));
		WebView webView = (WebView) browser.findViewById(R.id.WebView01);
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(r.server.url() + "/web/n1?sessionID="));
		// Two history entries give the browser a back and a forward step; each button below then
		// calls its WebView method exactly once.
		shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).pushEntryToHistory(r.server.url() + "/web/m1"); // a link followed
		browser.findViewById(R.id.sub_page_prev).performClick();
		browser.findViewById(R.id.sub_page_next).performClick();
		browser.findViewById(R.id.sub_page_refresh).performClick();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertEquals(1, shadowOf(webView).getGoForwardInvocations());
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		browser.findViewById(R.id.bt_quit_broser).performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void feedbackSendsAndClears() {
		home.findViewById(R.id.home_feedback).performClick();
		FeedbackActivity fb = await(FeedbackActivity.class);
		// Sending with no text gives the feedback_notext toast.
		fb.findViewById(R.id.feedback_send).performClick();
		assertEquals(r.app.getString(R.string.feedback_notext), ShadowToast.getTextOfLatestToast());

		EditText textField = (EditText) fb.findViewById(R.id.feedback_edit);
		EditText contact = (EditText) fb.findViewById(R.id.feedback_contact);
		textField.setText("播放很流畅");
		contact.setText("13800000000");
		fb.findViewById(R.id.feedback_send).performClick();
		// On success both fields are cleared, and the first recorded request carries the text and
		// the contact.
		assertTrue(r.idleUntil(() -> r.app.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("", textField.getText().toString());
		assertEquals("", contact.getText().toString());
		String body = r.server.hits("/feedback").get(0).body;
		assertTrue(body.contains("播放很流畅") && body.contains("13800000000"));

		// With the server stopped the send fails with feedback_nonet and the typed text is kept.
		r.server.stop();
		textField.setText("再试一次");
		fb.findViewById(R.id.feedback_send).performClick();
		assertTrue(r.idleUntil(() -> r.app.getString(R.string.feedback_nonet).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("再试一次", textField.getText().toString());
	}

	// ---- helpers

	/** The text page of 星际远航影评 opened from the 新闻 channel page (whose programmes it recommends). */
	private TextPage openTextPage() {
		// Switches home to the page titled with the channel, waits for the cell, then climbs to
		// the row that is a direct child of an AdapterView and clicks it at its position.
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.home_pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			if ("新闻".equals(String.valueOf(pager.getAdapter().getPageTitle(i))))
				pager.setCurrentItem(i, false);
		}
		assertTrue(r.idleUntil(() -> find((ViewGroup) r.currentPage(), "星际远航影评") != null, 10000));
		View cell = find((ViewGroup) r.currentPage(), "星际远航影评");
		View item = cell;
		while (!(item.getParent() instanceof AdapterView))
			item = (View) item.getParent();
		AdapterView<?> grid = (AdapterView<?>) item.getParent();
		grid.performItemClick(item, grid.getPositionForView(item), 0);
		return await(TextPage.class);
	}

	/**
	 * Null until home shows the fragment tagged "dialog".
	 */
	private DialogFragment removing() {
		return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	/** Searches the key, opens the found programme of that name and leaves its page again. */
	private void open(String key, String name, Class<? extends Activity> page) {
		click(list(search(key)), name);
		await(page).finish();
		await(NewSublistActivity.class);
	}

	/**
	 * Finishes activities until search or home is on top; from home it taps search, from the
	 * search page it reuses it, then submits the key and waits for the results.
	 */
	private NewSublistActivity search(String key) {
		while (!(r.top() instanceof HotKeySearchActivity || r.top() instanceof HomeActivity)) {
			r.top().finish();
			r.idle();
		}
		if (r.top() instanceof HomeActivity) {
			home.findViewById(R.id.home_search).performClick();
		}
		HotKeySearchActivity s = await(HotKeySearchActivity.class);
		((EditText) s.findViewById(R.id.hotkey)).setText(key);
		s.findViewById(R.id.search).performClick();
		return await(NewSublistActivity.class);
	}

	/**
	 * Polls up to ten seconds; a finishing activity is skipped, since finish() leaves it on top
	 * until the runner idles, and one more idle lets pending work run before returning.
	 */
	private <T extends Activity> T await(final Class<T> c) {
		assertTrue("waiting for " + c.getSimpleName() + ", top is " + r.top(),
				r.idleUntil(() -> c.isInstance(r.top()) && !r.top().isFinishing(), 10000));
		r.idle();
		return c.cast(r.top());
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/**
	 * Returns the first NewProg item with that name, or null; items of other types, such as
	 * headers, are skipped.
	 */
	private static NewProg prog(AdapterView<?> list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof NewProg && name.equals(((NewProg) o).name))
				return (NewProg) o;
		}
		return null;
	}

	/**
	 * Clicks by position with a null view and the position as id, then idles; fails if no NewProg
	 * has the name.
	 */
	private void click(AdapterView<?> list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof NewProg && name.equals(((NewProg) o).name)) {
				list.performItemClick(null, i, i);
				r.idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Looks only at laid-out children, so the row must be on screen.
	 */
	private static TextView title(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
			if (t != null && name.equals(t.getText().toString()))
				return t;
		}
		throw new AssertionError("row not shown: " + name);
	}

	private static TextView footer(ListView list) {
		return (TextView) list.getChildAt(list.getChildCount() - 2);
	}

	private int color(int id) {
		return r.app.getResources().getColor(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search for the first TextView whose whole text matches; a null group gives null.
	 */
	private static View find(ViewGroup group, String text) {
		for (int i = 0; group != null && i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
				return v;
			View in = v instanceof ViewGroup ? find((ViewGroup) v, text) : null;
			if (in != null)
				return in;
		}
		return null;
	}

	@Test
	public void searchLoadMoreDroppedDuringARefreshIsAskedAgain() {
		NewSublistActivity results = search("星际");
		ListView list = list(results);
		// Skipping the header views makes position first the first data row.
		int first = list.getHeaderViewsCount();
		Object before = list.getItemAtPosition(first);
		results.onRefresh(null);
		// The refresh is still running, so this load-more is dropped; the test waits until the
		// refresh puts a new item in the first row, and the second load-more then brings four
		// rows.
		results.onLastItemVisible(); // the refresh still runs, so nothing loads
		assertTrue(r.idleUntil(() -> list.getItemAtPosition(first) != before, 5000));
		results.onLastItemVisible();
		assertTrue(r.idleUntil(() -> AppRunner.rows(list) == 4, 5000));
	}

	@Test
	public void gallerySaveLeavesNoLoaderThreadWaiting() throws Exception {
		DBUtils.insertPermisson(r.app, "t1");
		Gallery strip = (Gallery) openTextPage().findViewById(R.id.text_gridview);
		strip.performItemClick(strip.getChildAt(0), 1, 1);
		ImageGalleryActivity gallery = await(ImageGalleryActivity.class);
		gallery.findViewById(R.id.pic_btn_left).performClick();
		assertTrue(r.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存在目录:"), 10000));
		assertTrue(r.idleUntil(() -> !saving(), 5000));

		// Points the gallery at an address under /img that can't be fetched once the runner is
		// stopped, so the save ends with the failure toast.
		java.lang.reflect.Field url = ImageGalleryActivity.class.getDeclaredField("mCurUrl");
		url.setAccessible(true);
		url.set(gallery, r.server.url() + "/img/gone.png");
		r.stop(); // the picture can't be fetched
		gallery.findViewById(R.id.pic_btn_left).performClick();
		assertTrue(r.idleUntil(() -> "图片保存失败！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(r.idleUntil(() -> !saving(), 5000));
	}

	/** Whether a thread still runs the gallery's save code. */
	private static boolean saving() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(ImageGalleryActivity.class.getName()))
					return true;
			}
		}
		return false;
	}
}
