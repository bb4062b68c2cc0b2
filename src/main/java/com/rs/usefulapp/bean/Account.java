/*
 * Holds the logged-in user's profile in one shared instance that getaccounts creates lazily.
 * Callers fill it through the setters, and only the avatar path can be read back.
 */
package com.rs.usefulapp.bean;

/**
 * 当前登录的账户. 通过 getaccounts() 取得全局唯一的实例.
 */
public class Account {
	private static Account accounts;

	private int id;
	// 账号(手机号)
	private String account;
	private String nickname;
	private String sex;
	// 碳积分
	private int carbonpoint;
	// 头像路径
	private String accountImage;

	/**
	 * Synchronized, so two threads making the first call at once cannot create two instances.
	 * Nothing in this class ever resets the instance.
	 */
	public static synchronized Account getaccounts() {
		if (accounts == null) {
			accounts = new Account();
		}
		return accounts;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setCarbonpoint(int carbonpoint) {
		this.carbonpoint = carbonpoint;
	}

	public String getAccountImage() {
		return accountImage;
	}

	public void setAccountImage(String accountImage) {
		this.accountImage = accountImage;
	}
}
