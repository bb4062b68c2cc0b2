/*
 * Data holder for a recycling type: id, name and unit price. TypeAdapter shows its name in the
 * type popup.
 */
package com.rs.usefulapp.bean;

/**
 * 回收类型
 */
public class Recyclingd {
	private int recyclingtypeid;
	// 回收类型名称
	private String recyclingname;
	// 单价
	private double price;

	public int getRecyclingtypeid() {
		return recyclingtypeid;
	}

	public void setRecyclingtypeid(int recyclingtypeid) {
		this.recyclingtypeid = recyclingtypeid;
	}

	public String getRecyclingname() {
		return recyclingname;
	}

	public void setRecyclingname(String recyclingname) {
		this.recyclingname = recyclingname;
	}

	/**
	 * A primitive double, so an unset price reads 0.0 rather than null.
	 */
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
