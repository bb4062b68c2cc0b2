/*
 * Holds one order line as four strings: product name, totals, fee and a picture reference. getFee
 * carries the price. Values are stored and returned as given, with no parsing, so any number must
 * be converted by the caller.
 */
package com.rs.usefulapp.bean;

/**
 * 未出售
 * 
 *
 */
public class MyOrderDetailsLV  {
	//订单详情页再次提交订单
	private String productName;
	private String totals;
	private String fee;
	private String maxPicture;
	
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getTotals() {
		return totals;
	}
	public void setTotals(String totals) {
		this.totals = totals;
	}
	/**
	 * price
	 */
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getMaxPicture() {
		return maxPicture;
	}
	public void setMaxPicture(String maxPicture) {
		this.maxPicture = maxPicture;
	}
	
}
