/*
 * Data holder for a recyclable item's name, unit and full image address, all plain strings with
 * getter and setter pairs.
 */
package com.rs.usefulapp.bean;

/**
 * 回收品的名称、单位和图片
 */
public class Recyclings {
	// 名称
	private String name;
	// 单位
	private String unit;
	// 图片(完整地址)
	private String images;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}
}
