/*
 * Plain holder for a session reply's return code, description and session ID.
 */
package com.norneno.tiny.wonhot.model;

public class SessionDao {
	/** 返回值 */
	public String retCode;
	/** 返回值描述 */
	public String desc;
	/** sessionID */
	public String sessionID;
}
