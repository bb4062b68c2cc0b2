/*
 * Data holder for a hot item on the home page: id, location, view count, amount and image, plus
 * addtype and the poster id, which can only be set.
 */
package com.rs.usefulapp.bean;

/**
 * 首页热门商品
 */
public class HsedHome {
	private int id;
	// 位置
	private String postion;
	// 浏览量
	private Integer hit;
	// 数量
	private Integer amount;
	// 图片
	private String images;
	private String addtype;
	// 发布人id
	private int createAccount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPostion() {
		return postion;
	}

	public void setPostion(String postion) {
		this.postion = postion;
	}

	/**
	 * hit and amount are boxed Integers, so their getters return null until the int setters have
	 * run.
	 */
	public Integer getHit() {
		return hit;
	}

	public void setHit(int hit) {
		this.hit = hit;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setAddtype(String addtype) {
		this.addtype = addtype;
	}

	public void setCreateAccount(int createAccount) {
		this.createAccount = createAccount;
	}
}
