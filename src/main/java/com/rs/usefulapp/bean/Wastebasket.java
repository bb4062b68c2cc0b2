/*
 * Data holder for one entry in the waste basket: name, brand, specification, unit price, count,
 * unit, carbon points and a selected flag. The specification can only be set.
 */
package com.rs.usefulapp.bean;

/**
 * 废品篮中的一项
 */
public class Wastebasket {
	private Integer id;
	// 废品名称
	private String name;
	// 品牌
	private String brandname;
	// 规格
	private String specification;
	// 单价
	private Double price;
	// 数量
	private int count;
	// 单位
	private String unit;
	// 碳积分
	private int carbonpoint;
	// 是否选中
	private Boolean choosed;

	/**
	 * A boxed Integer set through an int setter, so it is null until setId runs.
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

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	/**
	 * count and carbonpoint are primitive ints, so each reads 0 when never set.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getCarbonpoint() {
		return carbonpoint;
	}

	public void setCarbonpoint(int carbonpoint) {
		this.carbonpoint = carbonpoint;
	}

	/**
	 * A boxed Boolean that is null until set, so unboxing it in a condition before setChoosed runs
	 * would throw.
	 */
	public Boolean getChoosed() {
		return choosed;
	}

	public void setChoosed(Boolean choosed) {
		this.choosed = choosed;
	}
}
