/*
 * Data holder for goods the user has published: id, name, image, introduction, view, favorite and
 * comment counts, and current and original prices. The introduction can only be set.
 */
package com.rs.usefulapp.bean;

/**
 * 我发布的商品
 */
public class Releaseproduct {
	private int id;
	// 商品名称
	private String name;
	// 商品图片
	private String maxPicture;
	// 介绍
	private String introduce;
	// 浏览量
	private int hit;
	// 收藏数
	private int collection;
	// 评论数
	private int comment;
	// 现价
	private Double nowPrice;
	// 原价
	private Double price;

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

	public String getMaxPicture() {
		return maxPicture;
	}

	public void setMaxPicture(String maxPicture) {
		this.maxPicture = maxPicture;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getHit() {
		return hit;
	}

	public void setHit(int hit) {
		this.hit = hit;
	}

	/**
	 * hit, collection and comment are primitive ints, so each reads 0 when never set.
	 */
	public int getCollection() {
		return collection;
	}

	public void setCollection(int collection) {
		this.collection = collection;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	/**
	 * Both prices are boxed Doubles and can be null. Check them before unboxing or comparing the
	 * current price against the original.
	 */
	public Double getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(Double nowPrice) {
		this.nowPrice = nowPrice;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}
}
