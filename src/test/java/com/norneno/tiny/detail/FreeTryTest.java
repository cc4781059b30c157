/*
 * Tests the free-try limit on programme m3. setUp gives m3 a freeTryMinutes value of 10 and opens
 * its page without stored permission. It checks that playback runs after wait(5) and stops with a
 * WonhotDialog after a further wait(6). It then taps the dialog's left button, which leaves the
 * order menu on top. Each test orders a single view through order() and checks the outcome of an
 * unpaid or a paid charge.
 */
package com.norneno.tiny.detail;

import static org.junit.Assert.*;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.detail.act.MovieDetailActivity;
import com.norneno.tiny.home.NewProgressActivity;
import com.norneno.tiny.paysdk.SubcribeActivity;
import com.norneno.tiny.ui.WonhotDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import billing.CarrierBilling;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

/** A programme without permission plays its free time, then asks for payment. */
@RunWith(RobolectricTestRunner.class)
public class FreeTryTest {
	private DetailRun run;
	private MovieDetailActivity page;
	private IjkVideoView video;

	@Before
	public void setUp() throws Exception {
		run = new DetailRun();
		// The attribute goes into the programme's data before open, so the page reads the limit
		// when it loads.
		run.prog("m3").setAttribute("freeTryMinutes", "10");
		page = run.open("m3", null, MovieDetailActivity.class);
		video = (IjkVideoView) page.findViewById(R.id.video_view);
		run.wait(5);
		assertTrue(video.isPlaying());
		// Still inside the free time, so no payment dialog may be showing yet.
		assertFalse(ShadowDialog.getLatestDialog() instanceof WonhotDialog);
		run.wait(6);
		assertFalse(video.isPlaying());
		WonhotDialog tip = (WonhotDialog) ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		// order() relies on this tap having put SubcribeActivity on top.
		run.tap(tip.findViewById(R.id.button_left));
	}

	/** Orders a single view in the order menu and confirms the fee. */
	private void order() {
		SubcribeActivity menu = (SubcribeActivity) run.r.top();
		// Picks the single-view option, then confirms the fee in the dialog that option raises.
		run.tap(menu.findViewById(R.id.item_blog_ac_right));
		run.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_left));
	}

	@After
	public void tearDown() {
		run.r.stop();
	}

	@Test
	public void unpaidOrderClosesThePage() {
		order();
		// Without a successful charge the detail page finishes, and neither the menu nor
		// NewProgressActivity is left on top.
		assertTrue(page.isFinishing());
		assertFalse(run.r.top() instanceof SubcribeActivity);
		assertFalse(run.r.top() instanceof NewProgressActivity);
	}

	@Test
	public void paidOrderLetsPlaybackGoOn() throws Exception {
		// With a null instance, DetailRun.set writes the static paid field, so the charge in
		// order() succeeds.
		DetailRun.set(CarrierBilling.class, null, "paid", true);
		order();
		assertSame(page, run.r.top());
		assertTrue(video.isPlaying());
		run.wait(12); // past the free time (playback starts over: the page released it when the menu covered it)
		assertTrue(video.isPlaying());
		// A position above 10000 ms shows playback kept going rather than stopping again at the
		// limit.
		assertTrue(video.getCurrentPosition() > 10000);
	}
}
