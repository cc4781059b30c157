/*
 * Tests the order menu that PaySdk.orderProcess opens, and PaySdk.hasProgPermission. The listener
 * appends every code passed to onIAPSubscribe to codes, so a test checks the whole sequence as a
 * list string. menu() starts an order from the top activity and returns the menu after idling;
 * prog() builds a programme in channel c1. Some tests add to the static
 * SDKConstants.OrderChannelID set.
 */
package com.norneno.tiny.detail;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.Session;
import com.norneno.tiny.paysdk.IAPSDKListener;
import com.norneno.tiny.paysdk.PaySdk;
import com.norneno.tiny.paysdk.SubcribeActivity;
import com.norneno.tiny.paysdk.tools.SDKConstants;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.tools.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order menu that PaySdk opens, and the permission rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class OrderMenuTest {
	private DetailRun run;
	/**
	 * JUnit creates a new test instance per test method, so each test starts with an empty list.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();
	private final IAPSDKListener listener = new IAPSDKListener() {
		@Override
		public void onIAPInit(int code, String message) {
		}

		@Override
		public void onIAPSubscribe(int code, String message, NewProg prog) {
			codes.add(code);
		}
	};

	@Before
	public void setUp() throws Exception {
		run = new DetailRun();
	}

	@After
	public void tearDown() {
		run.r.stop();
	}

	private static NewProg prog(String id) {
		NewProg p = new NewProg();
		p.id = id;
		p.channelID = "c1";
		p.channelname = "电影";
		return p;
	}

	private SubcribeActivity menu(NewProg p) {
		// The false argument is passed through unchanged; this test asserts nothing about it.
		PaySdk.getInstance().orderProcess(run.r.top(), p, false, listener);
		run.r.idle();
		return (SubcribeActivity) run.r.top();
	}

	private static String text(SubcribeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void offersTheOptionsAndFeesAndTheUnpaidChargeReachesTheListener() {
		SubcribeActivity menu = menu(prog("m3"));
		assertEquals("订购后即可观看", text(menu, R.id.cs_content));
		assertEquals("2元", text(menu, R.id.ac_free));
		assertEquals("电影包月", text(menu, R.id.item_blog_pd));
		assertEquals("10元", text(menu, R.id.pd_free));
		assertEquals("20元", text(menu, R.id.by_free));
		// Picking an option alone reports nothing. Confirming the fee dialog reports 1006, closes
		// the menu and grants no permission.
		run.tap(menu.findViewById(R.id.item_blog_by_right));
		assertTrue(codes.isEmpty());
		run.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_left));
		assertEquals("[1006]", codes.toString());
		assertTrue(menu.isFinishing());
		assertFalse(Session.get(run.r.app).checkPermisson("m3"));
	}

	@Test
	public void refusesWithoutProgrammeIdOrderHeldOrSimAndBackAnswers1007() {
		// An empty programme id is refused with a toast, and leaving with back reports 1007.
		SubcribeActivity menu = menu(prog(""));
		run.tap(menu.findViewById(R.id.item_blog_ac_right));
		assertEquals("节目信息有误，无法订购", ShadowToast.getTextOfLatestToast());
		menu.onBackPressed();
		run.r.idle();
		assertEquals("[1007]", codes.toString());

		// Once c1 counts as ordered, the channel option refuses a repeat order.
		SDKConstants.OrderChannelID.add("c1");
		menu = menu(prog("m3"));
		run.tap(menu.findViewById(R.id.item_blog_pd_right));
		assertEquals("您已订购，无需重复订购", ShadowToast.getTextOfLatestToast());
		// Without a SIM the option is refused with another toast; neither refusal adds a code
		// after the 1007.
		run.r.noSim();
		run.tap(menu.findViewById(R.id.item_blog_pd_right));
		assertEquals("请插入SIM卡后再订购", ShadowToast.getTextOfLatestToast());
		assertEquals("[1007]", codes.toString());
	}

	@Test
	public void permissionComesFromPackageFreeIdsOrderedChannelsAndOneTimeOrders() {
		NewProg p = prog("m3");
		// Permission is added step by step. An ordered c1 plus the session id m3 grant it when the
		// second argument is false, but not when it is true. With true, the stored permission row
		// also counts, and user level "0,1" grants m2 as well.
		assertFalse(PaySdk.hasProgPermission(p, false));
		SDKConstants.OrderChannelID.add("c1");
		Session.get(run.r.app).addPermissonId("m3");
		assertTrue(PaySdk.hasProgPermission(p, false));
		assertFalse(PaySdk.hasProgPermission(p, true));
		DBUtils.insertPermisson(run.r.app, "m3");
		assertTrue(PaySdk.hasProgPermission(p, true));
		assertFalse(PaySdk.hasProgPermission(prog("m2"), true));
		Session.get(run.r.app).setUserlevel("0,1");
		assertTrue(PaySdk.hasProgPermission(prog("m2"), true));
	}
}
