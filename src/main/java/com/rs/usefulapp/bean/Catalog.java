/*
 * Data holder for a waste catalog entry with an id, a name and a full image address.
 */
package com.rs.usefulapp.bean;

/**
 * 废品分类(一级或二级)
 */
public class Catalog {
	private Integer id;
	// 分类名称
	private String name;
	// 分类图片(完整地址)
	private String images;

	/**
	 * Returns null until setId has been called, because the field is a boxed Integer.
	 */
	public Integer getId() {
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

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}
}
