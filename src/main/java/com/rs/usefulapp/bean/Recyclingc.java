/*
 * Data holder for one missing-part option: its id and its name, each with a getter and setter.
 */
package com.rs.usefulapp.bean;

/**
 * 缺件选项
 */
public class Recyclingc {
	private int lackattrid;
	// 缺件名称
	private String attrname;

	public int getLackattrid() {
		return lackattrid;
	}

	public void setLackattrid(int lackattrid) {
		this.lackattrid = lackattrid;
	}

	public String getAttrname() {
		return attrname;
	}

	public void setAttrname(String attrname) {
		this.attrname = attrname;
	}
}
