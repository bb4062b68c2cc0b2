/*
 * Holds one line of a waste order: the int recyclingorderid, brand and type names and ids, a count
 * with unit price and total, two carbon values, unit, dimension, specification, store name and
 * images, an account id and a description. It extends BaseBean and only stores and returns values.
 * Nothing here derives one field from another or checks ranges, so every sum or conversion happens
 * in the caller.
 */
package com.rs.usefulapp.bean;

public class Wasteorderdetail extends BaseBean {
	private String images;
	/**
	 * Plain int with no link enforced to any Wasteorder id; it reads 0 when unset.
	 */
	private int recyclingorderid;
	private String brandname;
	private int count;
	/**
	 * Not computed from price and count. With price 2.5 and count 4 it stays whatever
	 * setTotalprice last stored, 0.0 by default, rather than 10.0.
	 */
	private double totalprice;
	private int brandid;
	/**
	 * carboEr is a double while carbonpoint is an int, so fractional values survive only in
	 * carboEr.
	 */
	private double carboEr;
	/**
	 * An int here, unlike the String createtime in Wasteorder, so values above 2147483647 cannot
	 * be held.
	 */
	private int createtime;
	private int carbonpoint;
	private int id;
	/**
	 * Unit, dimension and specification are free strings with no format checks.
	 */
	private String unit;
	private String dimension;
	private double price;
	private String typename;
	private String specification;
	private String storename;
	private String storershopimages;
	private int accountid;
	private String described;

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setRecyclingorderid(int recyclingorderid) {
		this.recyclingorderid = recyclingorderid;
	}

	public int getRecyclingorderid() {
		return recyclingorderid;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}

	public double getTotalprice() {
		return totalprice;
	}

	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}

	public int getBrandid() {
		return brandid;
	}

	public void setCarboEr(double carboEr) {
		this.carboEr = carboEr;
	}

	public double getCarboEr() {
		return carboEr;
	}

	public void setCreatetime(int createtime) {
		this.createtime = createtime;
	}

	public int getCreatetime() {
		return createtime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public String getDimension() {
		return dimension;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPrice() {
		return price;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTypename() {
		return typename;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getSpecification() {
		return specification;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorershopimages(String storershopimages) {
		this.storershopimages = storershopimages;
	}

	public String getStorershopimages() {
		return storershopimages;
	}

	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}

	public int getAccountid() {
		return accountid;
	}

	public void setCarbonpoint(int carbonpoint) {
		this.carbonpoint = carbonpoint;
	}

	public int getCarbonpoint() {
		return carbonpoint;
	}

	public void setDescribed(String described) {
		this.described = described;
	}

	public String getDescribed() {
		return described;
	}

}
