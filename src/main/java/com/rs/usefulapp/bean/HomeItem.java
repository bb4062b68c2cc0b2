/*
 * Data holder for one goods listing on the home page or second-hand market. It carries the goods
 * fields, the poster's nickname and avatar, and the first comment and first reply with their
 * authors' nicknames. Each field has a plain getter and setter pair, and callers must use the
 * accessor names as they stand, such as getNeme and getPostion.
 */
package com.rs.usefulapp.bean;

/**
 * 首页/二手市场的商品条目
 */
public class HomeItem {
	private int id;
	// 商品名称
	private String neme;
	// 位置
	private String postion;
	// 价格
	private Double price;
	// 商品图片
	private String images;
	// 介绍
	private String introduce;
	// 发布至今的分钟数
	private Double timedifference;
	// 发布人昵称
	private String createnickname;
	// 发布人头像
	private String createaccountImage;
	// 第一条评论
	private String content;
	// 第一条回复
	private String reply;
	// 评论人昵称
	private String nickname;
	// 回复人昵称
	private String replayaccountnickname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNeme() {
		return neme;
	}

	public void setNeme(String neme) {
		this.neme = neme;
	}

	public String getPostion() {
		return postion;
	}

	public void setPostion(String postion) {
		this.postion = postion;
	}

	/**
	 * Returns null when no price was set, so unboxing it straight into a double would throw.
	 */
	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * Minutes since publishing. It is null until setTimedifference runs; that setter takes a
	 * primitive double and boxes it.
	 */
	public Double getTimedifference() {
		return timedifference;
	}

	public void setTimedifference(double timedifference) {
		this.timedifference = timedifference;
	}

	public String getCreatenickname() {
		return createnickname;
	}

	public void setCreatenickname(String createnickname) {
		this.createnickname = createnickname;
	}

	public String getCreateaccountImage() {
		return createaccountImage;
	}

	public void setCreateaccountImage(String createaccountImage) {
		this.createaccountImage = createaccountImage;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Nickname of whoever wrote reply; nickname belongs to the author of content.
	 */
	public String getReplayaccountnickname() {
		return replayaccountnickname;
	}

	public void setReplayaccountnickname(String replayaccountnickname) {
		this.replayaccountnickname = replayaccountnickname;
	}
}
