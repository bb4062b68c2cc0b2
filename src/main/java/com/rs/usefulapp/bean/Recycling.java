/*
 * Data holder for a recycling type's unit price and lack type. It is tied to a type id and a
 * catalog id that can only be set.
 */
package com.rs.usefulapp.bean;

/**
 * 回收类型的价格与缺件类型
 */
public class Recycling {
	private int recyclingtypeid;
	private int catalogid;
	// l:缺件选项 d:按比例扣减
	private String lacktype;
	// 回收单价
	private Double price;

	public void setRecyclingtypeid(int recyclingtypeid) {
		this.recyclingtypeid = recyclingtypeid;
	}

	public void setCatalogid(int catalogid) {
		this.catalogid = catalogid;
	}

	public String getLacktype() {
		return lacktype;
	}

	public void setLacktype(String lacktype) {
		this.lacktype = lacktype;
	}

	/**
	 * Null until setPrice runs; the setter takes a primitive double.
	 */
	public Double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
