/*
 * Immutable list item: an int value plus content and title strings, set once by the constructor
 * and only read afterwards.
 */
package com.norneno.tiny.Extra;

/**
 * 扩展页列表的一项(图片资源、内容、标题)
 */
public class VideoBean {
	private int urlInt;
	private String content;
	private String title;

	public VideoBean(int urlInt, String content, String title) {
		this.urlInt = urlInt;
		this.content = content;
		this.title = title;
	}

	public int getUrlInt() {
		return urlInt;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}
}
