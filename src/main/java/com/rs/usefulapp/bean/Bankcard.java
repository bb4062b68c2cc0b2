/*
 * Plain data holder for one bound bank card: its id, bank name and card number, each read and
 * written through a getter and setter pair.
 */
package com.rs.usefulapp.bean;

/**
 * 已绑定的银行卡
 */
public class Bankcard {
	private int id;
	// 银行名称
	private String bankname;
	// 卡号
	private String cardno;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
}
