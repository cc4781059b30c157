package com.norneno.tiny.paysdk.tools;

import java.util.ArrayList;

/**
 * Order settings held in memory: the order tip and the hint for users without an account, both
 * from the login answer, and the ids of the channels ordered in this run.
 */
public class SDKConstants {
	public static String RCommonOrderTip = "";
	public static String alertmsg = "";
	public static final ArrayList<String> OrderChannelID = new ArrayList<String>();
}
