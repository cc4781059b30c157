/*
 * Mutable exception record with getter and setter pairs. The timestamp is a String, so callers
 * must format the milliseconds themselves. CombineJsonTask passes the record to
 * FormatJson.addException.
 */
package com.valrerex.analitics.bean;

/**
 * 客户端异常: 名称(异常信息), 堆栈, 时间戳(毫秒)
 */
public class ExceptionData implements JsonBean {
	private String name;
	private String exception;
	private String timeStamp;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
