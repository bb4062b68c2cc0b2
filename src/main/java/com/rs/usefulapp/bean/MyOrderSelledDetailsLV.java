/*
 * Holds the same four string fields and accessors as MyOrderDetailsLV: product name, totals, fee
 * as price, and a picture reference. It stores and returns them unchanged, without parsing or
 * checking.
 */
package com.rs.usefulapp.bean;

public class MyOrderSelledDetailsLV {
	// 订单详情页再次提交订单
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
