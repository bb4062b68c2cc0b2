/*
 * Data holder for a second-hand goods category. Its boxed id is null until setId runs.
 */
package com.rs.usefulapp.bean;

/**
 * 二手商品分类
 */
public class ProductCatalog {
	private Integer id;
	// 分类名称
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
