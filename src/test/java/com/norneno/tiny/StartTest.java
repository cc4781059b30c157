/*
 * Drives the start from the launcher through the splash activity to HomeActivity, each test on a
 * fresh AppRunner made in setUp and stopped in tearDown. The tests cover a first start and a
 * cached one, a phone without a SIM, a prompt on mobile data, a refused login, and a missing phone
 * permission. They check visible rows, dialogs, shortcut broadcasts and whether the server saw a
 * login request.
 */
package com.norneno.tiny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start from the launcher to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private AppRunner runner;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	/**
	 * Counts the launcher shortcut broadcasts the app has sent so far; the count runs over the
	 * runner's whole life, so a second launch that sends none leaves it unchanged.
	 */
	private int shortcuts() {
		int n = 0;
		for (Intent i : shadowOf(runner.app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) n++;
		}
		return n;
	}

	/** First start waits for login; the next counts down over today's splash and adds no shortcut. */
	@Test
	public void startsWithoutNativeLibraryThenCountsDownOnceCached() throws Exception {
		assertNotNull(App.getInstance_2());
		Wonhot first = runner.launch();
		assertEquals(View.VISIBLE, first.findViewById(R.id.loginll).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.countdown_ll).getVisibility());
		// Reaching home on the first start is what produces the one shortcut checked next.
		runner.home();
		assertEquals(1, shortcuts());

		// The second launch comes after kill, and the test expects it to find cached state:
		// countdown row shown, login row gone.
		runner.kill();
		Wonhot second = runner.launch();
		assertEquals(View.VISIBLE, second.findViewById(R.id.countdown_ll).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.loginll).getVisibility());
		ImageView splash = (ImageView) second.findViewById(R.id.start_page_view);
		// The splash is no longer the bundled wonhot drawable, so a cached picture is shown.
		assertNotEquals(R.drawable.wonhot, shadowOf(splash.getDrawable()).getCreatedFromResId());
		// The countdown moves on to HomeActivity by itself within ten seconds.
		assertTrue(runner.idleUntil(() -> runner.top() instanceof HomeActivity, 10000));
		assertEquals(1, shortcuts());
	}

	@Test
	public void withoutSimOnlyExit() {
		runner.noSim();
		Wonhot wonhot = runner.launch();
		DialogFragment f = (DialogFragment) wonhot.getSupportFragmentManager().findFragmentByTag("no_sim_dialog");
		// The no-SIM dialog can't be dismissed, and with its negative button gone only the exit
		// button is left.
		assertFalse(f.isCancelable());
		AlertDialog dialog = (AlertDialog) f.getDialog();
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runner.idle();
		assertNull(runner.top());
		assertTrue(runner.server.hits("/login").isEmpty());
	}

	/** On mobile data it asks first; "don't ask again" holds for the next start. */
	@Test
	public void mobileDataAsksUntilToldNotTo() throws Exception {
		runner.network(ConnectivityManager.TYPE_MOBILE);
		runner.launch();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(runner.app.getString(R.string.login_tip_config_nowifi), ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
		// No login is sent while the mobile-data prompt is open.
		assertTrue(runner.server.hits("/login").isEmpty());
		ask.findViewById(R.id.button_right).performClick();
		runner.home();

		runner.kill();
		// Clears the recorded dialogs so the null check below only reflects the second launch.
		ShadowDialog.reset();
		runner.launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** A refused login with no cache offers retry and exit; retry logs in. */
	@Test
	public void failedLoginOffersRetry() {
		runner.server.refuseLogin = true;
		runner.launch();
		assertTrue(runner.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(runner.app.getString(R.string.dialog_loginerro_title), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(runner.app.getString(R.string.exit), ((TextView) dialog.findViewById(R.id.button_right)).getText().toString());
		// Login is allowed again before the left button (retry) is pressed, so home is reached;
		// the right button is exit.
		runner.server.refuseLogin = false;
		dialog.findViewById(R.id.button_left).performClick();
		runner.home();
	}

	/** The app never asks for the phone permission: a new install without it still logs in to the home screen. */
	@Test
	public void startsWithoutThePhonePermission() {
		runner.noPhonePermission();
		assertNotNull(runner.launchHome());
	}
}
