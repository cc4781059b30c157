/*
 * Records one viewed programme, built from a NewProg with its creation time taken at construction,
 * written into a ContentValues row by onAddToDatabase, and compared by programme id alone so a
 * list or set keeps one record per programme.
 */
package com.norneno.tiny.wonhot.model;

import android.content.ContentValues;

import com.norneno.tiny.wonhot.tools.TimeTool;

/**
 * 当天已浏览节目的记录; 同一节目 id 视为同一条
 */
public class ReadCalendarDao {
	public int _id;
	public String readId;
	public String subId;
	public String readTitle;
	public String readSummary;
	public String readType;
	/** yyyy-MM-dd */
	public String createAT;
	public long createMillis;

	public ReadCalendarDao() {
	}

	public ReadCalendarDao(NewProg prog, String subId) {
		this.readId = prog.id;
		this.subId = subId;
		this.readTitle = prog.name;
		this.readSummary = prog.desc;
		this.readType = prog.progType;
		this.createMillis = System.currentTimeMillis();
		// createAT is derived from the same millis as createMillis, so the two stored times always
		// agree.
		this.createAT = TimeTool.getNowDate(createMillis);
	}

	public void onAddToDatabase(ContentValues values) {
		values.put("read_calendar_id", readId);
		values.put("read_calendar_subid", subId);
		values.put("read_calendar_title", readTitle);
		values.put("read_calendar_summary", readSummary);
		values.put("read_calendar_type", readType);
		values.put("create_at", createAT);
		values.put("create_millis", createMillis);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ReadCalendarDao)) {
			return false;
		}
		String other = ((ReadCalendarDao) o).readId;
		return readId == null ? other == null : readId.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal readIds give equal hashes, and a null readId hashes to 0.
		return readId == null ? 0 : readId.hashCode();
	}
}
