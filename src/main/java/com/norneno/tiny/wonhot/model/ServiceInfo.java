/*
 * Keeps service and SMS identifiers in one shared instance: the constructor is private,
 * getServiceInfo creates the object on its first call and returns that same object afterwards, and
 * clear() puts every field back to its starting value so the instance can be refilled.
 */
package com.norneno.tiny.wonhot.model;

import java.util.ArrayList;

public class ServiceInfo {
	public final static int Customized_Type = 1;
	public final static int On_Demand_Type = 2;
	public final static int Mixing_Pattern = 12;
	private static ServiceInfo gServiceInfo = null;

	public ArrayList<ServiceRecord> iServiceList = null;
	public int recordNum = 0;
	public int serviceType = Mixing_Pattern;
	public String spid;
	public String smsspid;
	public String smsserviceid;
	public String twosmsserviceid;
	public String twosmsins;

	private ServiceInfo() {
		iServiceList = new ArrayList<ServiceRecord>();

	}

	/**
	 * Empties the existing list in place instead of replacing it.
	 */
	public void clear() {
		if (iServiceList != null && !iServiceList.isEmpty())
			iServiceList.clear();
		recordNum = 0;
		serviceType = Mixing_Pattern;
		spid = null;
		smsspid = null;
		smsserviceid = null;
		twosmsserviceid = null;
		twosmsins = null;

	}

	public static ServiceInfo getServiceInfo() {
		if (null == gServiceInfo) {
			gServiceInfo = new ServiceInfo();
		}

		return gServiceInfo;
	}
}
