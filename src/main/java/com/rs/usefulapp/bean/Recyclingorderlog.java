/*
 * Data holder for one entry in a waste order's status timeline. WasteOrderStatusAdapter shows its
 * content, phrase and createtime strings in one row.
 */
package com.rs.usefulapp.bean;

/**
 * 废品订单状态记录
 */
public class Recyclingorderlog {
	// 状态内容
	private String content;
	// 说明
	private String phrase;
	// 时间(已格式化)
	private String createtime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhrase() {
		return phrase;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
