/*
 * Runs the app with AppRunner, fires the repeating alarms the start armed, and checks what reaches
 * the stub server. One test checks the push poll and a single upload of saved user-action logs.
 * The other throws twice from a thread and checks that one crash report is sent and the app
 * restarts once.
 */
package com.norneno.tiny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.norneno.tiny.utils.Common;
import com.norneno.tiny.wonhot.tools.PushReceiver;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowProcess;

import stubserver.StubServer;

/** User-action logs, the crash report, and the push alarm that the start arms. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAlarmsTest {
	private AppRunner runner;

	@Before
	public void setUp() throws Exception {
		runner = new AppRunner();
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	/** The repeating alarm the start armed for the action, fired as the system would. */
	private void fire(String action) {
		ScheduledAlarm a = runner.fireAlarm(action);
		// The alarm must target PushReceiver and repeat, which means a positive interval.
		assertEquals(PushReceiver.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(a.getIntervalMs() > 0);
	}

	private boolean waitForHits(final String path, final int n) {
		return runner.idleUntil(() -> runner.server.hits(path).size() >= n, 10000);
	}

	@Test
	public void pushAlarmPollsAndActionSumAlarmUploadsTheSavedLogsOnce() {
		runner.launch();
		runner.home();
		fire(Common.PUSHALARM_ACTION);
		assertTrue(waitForHits("/message", 1));
		runner.idle();

		fire(Common.ACTIONSUMALARM_ACTION);
		assertTrue(waitForHits("/userlog", 1));
		String body = runner.server.hits("/userlog").get(0).body;
		// (?s) lets .* cross line breaks. The acts field must list a success log with a number and
		// a push receive log with a 14-digit field.
		assertTrue(body, body.matches("(?s).*<UserLogRequest>.*<acts>Ttime_Cdl_Asuccess\\$\\d+,Tpush_P\\w+_Z\\d{14}_Areceive</acts>.*"));
		runner.idle();

		// A second upload alarm finds no saved logs, so the hit count stays at 1.
		fire(Common.ACTIONSUMALARM_ACTION);
		runner.idle();
		assertEquals(1, runner.server.hits("/userlog").size());
	}

	/** The report reaches the server and the app restarts; a second crash within the minute only ends the process. */
	@Test
	public void crashReportsAndRestartsAtMostOncePerMinute() throws Exception {
		runner.launch();
		runner.home();
		for (int i = 0; i < 2; i++) {
			Thread t = new Thread(() -> {
				throw new IllegalStateException("boom1");
			});
			t.start();
			t.join();
			// Each crash must end the process; the killed list is cleared so the next pass checks
			// its own kill.
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
			ShadowProcess.clearKilledProcesses();
		}
		List<StubServer.Hit> reports = runner.server.hits("/error");
		assertEquals(1, reports.size());
		assertTrue(reports.get(0).body.contains("<errorMessage><![CDATA[boom1]]></errorMessage>"));
		int restarts = 0;
		// Drains the queued activity starts and counts only launcher restarts; a second crash
		// within the minute adds none.
		for (Intent i; (i = shadowOf(runner.app).getNextStartedActivity()) != null;) {
			restarts += Wonhot.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
		}
		assertEquals(1, restarts);
	}
}
