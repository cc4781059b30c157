/*
 * Tests the download grid for programme m2. setUp gives m2 progType 0 and stored permission, opens
 * its page and taps download, which leaves the grid on top. Cells are read by background drawable
 * id and tapped by position. A download counts as done when its stored VideoBean is marked
 * alreadyDown. One test covers a fresh download, a resumed one, the cell states and playing a
 * finished file; the other cancels a running download.
 */
package com.norneno.tiny.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.GridView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.acts.dlDetailAct;
import com.norneno.tiny.detail.act.MovieDetailActivity;
import com.norneno.tiny.player.VideoActivity;
import com.norneno.tiny.utils.FileTools;
import com.norneno.tiny.utils.download.VideoBean;
import com.norneno.tiny.wonhot.tools.DBUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

/** The download grid of a programme's episodes and the video download engine. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
	private DetailRun run;
	private dlDetailAct grid;
	private GridView cells;

	@Before
	public void setUp() throws Exception {
		run = new DetailRun();
		run.prog("m2").setAttribute("progType", "0");
		DBUtils.insertPermisson(run.r.app, "m2");
		MovieDetailActivity page = run.open("m2", null, MovieDetailActivity.class);
		run.tap(page.findViewById(R.id.btv_download));
		grid = (dlDetailAct) run.r.top();
		cells = (GridView) grid.findViewById(R.id.jsGridView);
	}

	@After
	public void tearDown() {
		run.r.stop();
	}

	private int cell(int i) {
		return shadowOf(cells.getAdapter().getView(i, null, cells).getBackground()).getCreatedFromResId();
	}

	private void tap(int i) {
		cells.performItemClick(null, i, i);
	}

	private boolean done(String videoId) {
		VideoBean vb = DBUtils.getOneVideo(grid, videoId);
		return vb != null && "alreadyDown".equals(vb.isAlreadyDown);
	}

	@Test
	public void startsResumesShowsStatesAndPlaysTheFinishedFile() throws Exception {
		// A 5000-byte part file and a stored VideoBean for episode 2 model an interrupted download
		// that must resume.
		File part = new File(FileTools.getAppFileDir(), "m2m2_2.mp4");
		FileOutputStream out = new FileOutputStream(part);
		out.write(new byte[5000]);
		out.close();
		VideoBean vb = new VideoBean();
		vb.videoId = "m2m2_2";
		vb.downUrl = run.r.server.url() + "/files/m2_2.mp4";
		vb.path = part.getPath();
		DBUtils.addVideo(grid, vb);
		// Both cells start with the plain drawable, even though episode 2 already has a stored
		// row.
		assertEquals(R.drawable.jishu, cell(0));
		assertEquals(R.drawable.jishu, cell(1));

		tap(0);
		assertEquals("已加入下载", ShadowToast.getTextOfLatestToast());
		assertTrue(run.r.idleUntil(() -> done("m2m2_1"), 10000));
		assertEquals(R.drawable.jishu_ok, cell(0));
		synchronized (run.r.server.filesHeld) { // the file waits until the cell is seen downloading
			tap(1);
			assertEquals(R.drawable.jishu_down, cell(1));
		}
		assertTrue(run.r.idleUntil(() -> done("m2m2_2"), 10000));
		assertEquals(R.drawable.jishu_ok, cell(1));
		// The second request for the file asks from byte 5000, the part file's length, and the
		// finished file is 20480 bytes long.
		assertEquals("bytes=5000-20480", run.r.server.hits("/files/m2_2.mp4").get(1).headers.getFirst("Range"));
		assertEquals(20480, part.length());

		// Tapping a finished cell opens VideoActivity on the stored file instead of downloading
		// again.
		tap(1);
		run.r.idle();
		VideoActivity player = (VideoActivity) run.r.top();
		assertEquals(part.getPath(), player.getIntent().getStringExtra("videoPath"));
		// The player's video view is the first child of the content root's first child.
		ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(part.getPath(), DetailRun.playing((IjkVideoView) root.getChildAt(0)));
	}

	@Test
	public void tapWhileDownloadingCancels() {
		tap(0);
		// A second tap on a downloading cell asks to cancel; confirming deletes the stored row and
		// resets the cell to jishu.
		tap(0);
		run.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_left));
		assertEquals("已取消下载", ShadowToast.getTextOfLatestToast());
		assertNull(DBUtils.getOneVideo(grid, "m2m2_1"));
		assertEquals(R.drawable.jishu, cell(0));
	}
}
