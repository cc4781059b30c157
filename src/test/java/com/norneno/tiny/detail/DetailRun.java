package com.norneno.tiny.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import com.norneno.tiny.AppRunner;
import com.norneno.tiny.Logic;
import com.norneno.tiny.paysdk.PaySdk;
import com.norneno.tiny.paysdk.tools.SDKConstants;
import com.norneno.tiny.utils.download.DownloadApp;
import com.norneno.tiny.utils.download.DownloadFile;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewProg;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.w3c.dom.Element;

import billing.CarrierBilling;
import stubserver.StubServer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

/**
 * Runs the app from the launcher to the home screen and opens programmes as a list click does.
 * The host's MediaPlayer plays every address as a 60 s video.
 */
class DetailRun {
	final AppRunner r;

	DetailRun() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		set(PaySdk.class, null, "instance", null);
		set(DownloadFile.class, null, "instance", null);
		set(DownloadApp.class, null, "context", null);
		set(CarrierBilling.class, null, "paid", false);
		SDKConstants.OrderChannelID.clear();
		r = new AppRunner();
		r.launch();
		r.home();
	}

	/** The stand-in's catalogue entry of a programme, to give it what the catalogue lacks. */
	@SuppressWarnings("unchecked")
	Element prog(String id) throws Exception {
		Field f = StubServer.class.getDeclaredField("progs");
		f.setAccessible(true);
		return ((Map<String, Element>) f.get(r.server)).get(id);
	}

	/** Opens the programme as a click in a list does (with its free time), and waits for the page. */
	<T extends Activity> T open(String id, ChannelExtraData ch, final Class<T> page) throws Exception {
		NewProg p = new NewProg();
		p.id = id;
		p.url = r.server.url() + "/prog/" + id;
		String minutes = prog(id).getAttribute("freeTryMinutes");
		p.setFreeTime(minutes.isEmpty() ? -1 : Integer.parseInt(minutes) * 1000);
		Logic.openProg((android.support.v4.app.FragmentActivity) r.top(), p, ch, null);
		if (!r.idleUntil(() -> page.isInstance(r.top()), 10000))
			throw new AssertionError(page + " not up; top is " + r.top());
		r.idle();
		return page.cast(r.top());
	}

	void tap(View v) {
		v.performClick();
		r.idle();
	}

	/** Lets the app run for the seconds of its time. */
	void wait(int seconds) {
		for (int i = 0; i < seconds; i++)
			r.idle();
	}

	/** The address the view's player plays, or null. */
	static String playing(IjkVideoView v) throws Exception {
		MediaPlayer mp = (MediaPlayer) get(v, "mediaPlayer");
		String url = (String) get(v, "url");
		return mp != null && shadowOf(mp).getDataSource().equals(DataSource.toDataSource(url)) ? url : null;
	}

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Class<?> c, Object o, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}
