/*
 * Data holder for one search result: an id and a name with getters, and a type that can only be
 * set.
 */
package com.rs.usefulapp.bean;

/**
 * 搜索结果
 */
public class Search {
	private int id;
	// 名称
	private String name;
	// 类型, w:废品
	private String type;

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

	public void setType(String type) {
		this.type = type;
	}
}
