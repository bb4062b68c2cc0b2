/*
 * Data holder for a delivery or recycling address: contact name, phone, mobile, address text and a
 * default flag. The phone field has a setter only.
 */
package com.rs.usefulapp.bean;

/**
 * 收货/回收地址
 */
public class Site {
	private int id;
	// 联系人
	private String name;
	// 电话
	private String phone;
	// 手机
	private String mobile;
	// 地址
	private String site;
	// 是否默认地址 Y/N
	private String isdefault;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	/**
	 * Returns the flag string exactly as stored. Compare it with Y or N rather than treating it as
	 * a boolean.
	 */
	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
