/*
 * Keeps a corrected current time by pairing a wall-clock value with the
 * SystemClock.elapsedRealtime reading taken at that moment, then adding the elapsed time since.
 * setTime replaces both values together, and isBetween compares the corrected time with a daily
 * HH:mm window. A single shared instance is handed out by getInstance.
 */
package com.norneno.tiny.utils;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SynClock {
	private long timeServer;
	private long timeBase;
	private static SynClock mSynClock;

	private SynClock() {
		timeServer = System.currentTimeMillis(); 
		timeBase = SystemClock.elapsedRealtime(); 
	}

	public static SynClock getInstance() {
		if(mSynClock == null)
			mSynClock = new SynClock();
		return mSynClock;
	}

	/**
	 * Example: timeServer 1,000,000, timeBase 5,000 and an elapsed reading of 8,000 give
	 * 1,003,000, independent of later device clock changes.
	 */
	public long getTime() {
		long timeNow = SystemClock.elapsedRealtime(); 
		return timeServer + (timeNow - timeBase);
	}

	public void setTime(long newTime) { 
		// Values not above this fixed threshold are ignored, so the earlier pair stays in effect.
		if(newTime > 1356969600000l) {
			timeServer = newTime;
			timeBase = SystemClock.elapsedRealtime(); 
		}
	}


	/**
	 * Both bounds are exclusive; with 22:00 to 06:00, 23:00 and 05:00 are inside and 12:00 is not.
	 */
	public boolean isBetween(String beginTime, String endTime){
		if(beginTime == null || endTime == null)
			return false;

		// The trailing space lets today + "08:30" match the "dd/MM/yyyy HH:mm" pattern below.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy ", Locale.getDefault());
		String today = sdf.format(getTime());
		String strBeginTime = today + beginTime;
		String strEndTime = today + endTime;

		Date beginDate = null;
		Date endDate = null;
		try {
			beginDate = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).parse(strBeginTime);
			endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).parse(strEndTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

		// A begin later than the end means the range wraps past midnight
		if(beginDate.getTime() <= endDate.getTime()){
			if(getTime() > beginDate.getTime() && getTime() < endDate.getTime())
				return true;
		}else{
			if(getTime() > beginDate.getTime() || getTime() < endDate.getTime())
				return true;
		}
		return false;
	}

}
