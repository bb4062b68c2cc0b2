/*
 * Data holder for one specification choice: its id, specification text and dimension, each with a
 * getter and setter.
 */
package com.rs.usefulapp.bean;

/**
 * 规格型号
 */
public class Recyclinga {
	private int specificationid;
	// 规格
	private String specification;
	// 尺寸
	private String dimension;

	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	public int getSpecificationid() {
		return specificationid;
	}

	public void setSpecificationid(int specificationid) {
		this.specificationid = specificationid;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}
}
