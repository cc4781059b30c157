/*
 * Read-only user identity record with four getters. No constructor or setter assigns the fields.
 * CombineJsonTask hands it to saveUserInfo rather than to an add method.
 */
package com.valrerex.analitics.bean;

/**
 * 用户信息
 */
public class UserInfo implements JsonBean {
	private String userId;
	private String accountName;
	private String accountType;
	private String loginType;

	public String getUserId() {
		return userId;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getLoginType() {
		return loginType;
	}
}
