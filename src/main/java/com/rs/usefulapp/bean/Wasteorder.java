/*
 * Holds one waste order as flat fields: id, creation time and status strings, a total price, a
 * store name and image, a phone string in ordertel, and the deal prefixed name and address parts.
 * It extends BaseBean and adds only getters and setters, with no checks or derived values.
 */
package com.rs.usefulapp.bean;

public class Wasteorder extends BaseBean {
	/**
	 * Time is kept as a String here, while Wasteorderdetail stores its createtime as an int.
	 */
	private String createtime;
	private int id;
	private String dealpcadetail;
	/**
	 * Status is an opaque String; this class defines and checks no allowed values.
	 */
	private String orderstatus;
	/**
	 * Each location part is its own field, and nothing here joins or validates them.
	 */
	private String dealprovince;
	/**
	 * Primitive double, so an unset total reads 0.0 and cannot be told apart from a real zero. It
	 * is not summed from any detail rows here.
	 */
	private double totalprice;
	private String dealcounty;
	private String dealcity;
	private String storename;
	private String dealaddress;
	/**
	 * Image reference string stored as given; Wasteorderdetail carries a field with the same name.
	 */
	private String storershopimages;
	private String ordertel;
	private String dealname;

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setDealpcadetail(String dealpcadetail) {
		this.dealpcadetail = dealpcadetail;
	}

	public String getDealpcadetail() {
		return dealpcadetail;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setDealprovince(String dealprovince) {
		this.dealprovince = dealprovince;
	}

	public String getDealprovince() {
		return dealprovince;
	}

	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}

	public double getTotalprice() {
		return totalprice;
	}

	public void setDealcounty(String dealcounty) {
		this.dealcounty = dealcounty;
	}

	public String getDealcounty() {
		return dealcounty;
	}

	public void setDealcity(String dealcity) {
		this.dealcity = dealcity;
	}

	public String getDealcity() {
		return dealcity;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getStorename() {
		return storename;
	}

	public void setDealaddress(String dealaddress) {
		this.dealaddress = dealaddress;
	}

	public String getDealaddress() {
		return dealaddress;
	}

	public void setStorershopimages(String storershopimages) {
		this.storershopimages = storershopimages;
	}

	public String getStorershopimages() {
		return storershopimages;
	}

	public void setOrdertel(String ordertel) {
		this.ordertel = ordertel;
	}

	public String getOrdertel() {
		return ordertel;
	}

	public void setDealname(String dealname) {
		this.dealname = dealname;
	}

	public String getDealname() {
		return dealname;
	}

}
