package com.norneno.tiny;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cnyoung.zyvideo.R;

import com.norneno.tiny.home.HomeActivity;
import com.norneno.tiny.wonhot.model.SystemInfo;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubserver.StubServer;

/**
 * Shared test helper: plays the phone around the app. It starts the server stand-in, points the
 * app at it (wbsc= in wht0110.properties in the app's files folder), gives the device a ready SIM
 * on Wi-Fi with free storage and the runtime permissions granted, and then runs the app as Android
 * would: the launcher activity first, every activity and service the app starts afterwards,
 * lifecycles in order (finished activities go, the one below comes back), with the main looper
 * idled in between.
 *
 * <pre>
 * AppRunner r = new AppRunner();      // change the device or r.server here if needed
 * r.launch();                         // splash (Wonhot) up
 * HomeActivity home = r.home();       // tabs and first page shown
 * ...; r.idle(); r.top(); r.stop();
 * </pre>
 */
public class AppRunner {
	public final StubServer server;
	public final Application app;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int startId;
	private boolean stopped;

	public AppRunner() throws Exception {
		freshProcess();
		server = StubServer.start();
		// the app's files folder (in Robolectric's "<package>-dataDir"), known before the app is made:
		// tests that make it late (@LazyApplication) have the setting before the analytics SDK starts
		File files = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists(R.class.getPackage().getName() + "-dataDir").toFile(), "files");
		files.mkdirs();
		FileWriter w = new FileWriter(new File(files, "wht0110.properties"));
		w.write("wbsc=" + server.url() + "\n");
		w.close();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		app = RuntimeEnvironment.getApplication();
		if (!files.equals(app.getFilesDir())) {
			throw new AssertionError("the app's files folder is " + app.getFilesDir() + ", not " + files);
		}
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setSimState(TelephonyManager.SIM_STATE_READY);
		tm.setReadPhoneStatePermission(true);
		tm.setDeviceId("861234567890123");
		tm.setSubscriberId("460001234567890");
		tm.setSimSerialNumber("89860012345678901234");
		tm.setLine1Number("13800000000");
		network(ConnectivityManager.TYPE_WIFI);
	}

	/** The active network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE. */
	public void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** The phone permission not granted, as on a new install (the app never asks for it). */
	public void noPhonePermission() {
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
	}

	/** No SIM in the device. */
	public void noSim() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
	}

	/**
	 * Starts the launcher activity from the launcher and returns it once its first frame is up,
	 * before anything it starts runs.
	 */
	public Wonhot launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, Wonhot.class);
		ActivityController<Wonhot> c = Robolectric.buildActivity(Wonhot.class, intent).setup();
		stack.add(c);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return c.get();
	}

	/** launch() and home(). */
	public HomeActivity launchHome() {
		launch();
		return home();
	}

	/** Runs until the home screen shows the server's tabs and its first page has rows. */
	public HomeActivity home() {
		if (!idleUntil(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return top() instanceof HomeActivity && App.getInstance_2().getTopMainEpg().size() > 1 && currentPage() != null && rows(currentPage()) > 0;
			}
		}, 30000)) {
			throw new AssertionError("home screen not up; top is " + top());
		}
		return (HomeActivity) top();
	}

	/** The page the home screen's pager shows, or null. */
	public View currentPage() {
		ViewPager pager = (ViewPager) top().findViewById(R.id.home_pager);
		for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** Rows of the first list or grid in the view (list headers and footers left out). */
	public static int rows(View view) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		}
		if (view instanceof AbsListView) {
			return ((AbsListView) view).getCount();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			int n = rows(((ViewGroup) view).getChildAt(i));
			if (n > 0) {
				return n;
			}
		}
		return 0;
	}

	/** The first view of the class in the tree (depth first), or null. */
	public static <T extends View> T find(View view, Class<T> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Fires the first alarm the app has set for the action, as the system would, and returns it. */
	public ScheduledAlarm fireAlarm(String action) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				alarms.fireAlarm(a);
				return a;
			}
		}
		throw new AssertionError("no alarm for " + action);
	}

	/** The activity on top, or null when none is left. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets the app run for a short while. */
	public void idle() {
		for (int i = 0; i < 10; i++) {
			step();
		}
	}

	/** Lets the app run until the condition holds (true) or the real time runs out (false). */
	public boolean idleUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lets the app run until it starts an activity of the class, without starting it; returns the
	 * intent, or null when the real time runs out.
	 */
	public Intent waitForStart(final Class<? extends Activity> cls, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step(false);
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
					return intent;
				}
			}
		}
		return null;
	}

	private void step() {
		step(true);
	}

	/** 100 ms of the app's time, then whatever it asked the system to start. */
	private void step(boolean activities) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			startService(intent);
		}
		while (activities && (intent = shadowOf(app).getNextStartedActivity()) != null) {
			startActivity(intent);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				if (wasTop) {
					c.pause().stop();
				}
				c.destroy();
				stack.remove(i);
				if (wasTop && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		if (intent.getComponent() == null) {
			return; // another app's screen (browser, installer...)
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null && !below.get().isFinishing()) {
				below.pause();
			}
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			if (below != null && !below.get().isFinishing()) {
				below.stop();
			}
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** A service runs once per class; each start reaches its onStartCommand. */
	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> c = services.get(name);
		try {
			if (c == null) {
				c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, c);
			}
			c.withIntent(intent).startCommand(0, ++startId);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The user leaves every screen and the process ends: activities and services are destroyed and
	 * the app's singletons go. The stand-in and the device's storage stay; launch() starts anew.
	 */
	public void kill() throws Exception {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			c.get().finish();
			if (i == stack.size() - 1) {
				c.pause().stop();
			}
			c.destroy();
		}
		stack.clear();
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		services.clear();
		shadowOf(Looper.getMainLooper()).idle();
		freshProcess();
	}

	/** Stops the stand-in (again: nothing). */
	public void stop() {
		if (!stopped) {
			server.stop();
		}
		stopped = true;
	}

	/**
	 * The app's singletons outlive a test in Robolectric's shared class loader; a new process
	 * starts without them.
	 */
	private static void freshProcess() throws Exception {
		for (Object[] f : new Object[][] { { Session.class, "mInstance" }, { SystemInfo.class, "iSysInfo" },
				{ LocalBroadcastManager.class, "mInstance" } }) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
