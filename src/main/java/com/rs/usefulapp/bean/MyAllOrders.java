/*
 * Data holder for an order the user bought: goods image and name, amount, remaining time, order
 * date, order status and pay status, all held as strings except the id. remaintime and createdate
 * have setters only. MyAllOrdersSelled inherits these same fields for sold orders.
 */
package com.rs.usefulapp.bean;

/**
 * 我的订单(买到的)
 */
public class MyAllOrders {
	private int id;
	// 商品图片
	private String maxPicture;
	// 商品名称
	private String productName;
	// 数量
	private String amount;
	// 剩余时间
	private String remaintime;
	// 下单时间
	private String createdate;
	// 订单状态
	private String status;
	// 支付状态
	private String paystatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMaxPicture() {
		return maxPicture;
	}

	public void setMaxPicture(String maxPicture) {
		this.maxPicture = maxPicture;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * The amount is text rather than a number, so callers must parse it before doing arithmetic.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setRemaintime(String remaintime) {
		this.remaintime = remaintime;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}
}
