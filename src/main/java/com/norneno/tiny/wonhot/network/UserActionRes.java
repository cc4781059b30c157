/*
 * Holds the retcode and desc of a user-action reply.
 */
package com.norneno.tiny.wonhot.network;

/** 
 * 用户操作的消息回执
 * */
public class UserActionRes {
	public String retcode;
	public String desc;
}
