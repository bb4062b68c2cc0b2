/*
 * Data holder for a brand: its id and name, read and written through getters and setters.
 */
package com.rs.usefulapp.bean;

/**
 * 品牌
 */
public class Recyclingb {
	private int brandid;
	// 品牌名称
	private String brandname;

	public int getBrandid() {
		return brandid;
	}

	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}
}
