/*
 * Opens the movie detail page for m2, takes the NewProg it received, and starts ExtraVideo with
 * that programme. After run.wait(2), ExtraVideo must be on top, with its video view playing the
 * stream of the programme's first item.
 */
package com.norneno.tiny.detail;

import static org.junit.Assert.*;

import android.content.Intent;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.Extra.ExtraVideo;
import com.norneno.tiny.detail.act.MovieDetailActivity;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.tools.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

/** ExtraVideo plays the first item of the programme in its intent. */
@RunWith(RobolectricTestRunner.class)
public class ExtraVideoTest {

	@Test
	public void playsTheFirstItemOfTheProgrammeItIsGiven() throws Exception {
		DetailRun run = new DetailRun();
		// Permission for m2 is stored before the page opens, so the page starts with it granted.
		DBUtils.insertPermisson(run.r.app, "m2");
		MovieDetailActivity page = run.open("m2", null, MovieDetailActivity.class);
		// ExtraVideo receives the same serialized programme the page was opened with.
		NewProg prog = (NewProg) page.getIntent().getSerializableExtra("newprog");
		page.startActivity(new Intent(page, ExtraVideo.class).putExtra("newprog", prog));
		run.wait(2);
		IjkVideoView video = (IjkVideoView) run.r.top().findViewById(R.id.extra_video_view);
		assertTrue(run.r.top() instanceof ExtraVideo);
		// The suffix check ignores the server address that comes before the path.
		assertTrue(DetailRun.playing(video).endsWith("/video/m2_1.m3u8"));
		assertTrue(video.isPlaying());
		run.r.stop();
	}
}
