/*
 * Holds one carbon point change record: the changed amount, its time and a detail text. All three
 * are strings, stored and returned with no parsing or checks, so callers convert the amount
 * themselves.
 */
package com.rs.usefulapp.bean;

public class CNum {
	/**
	 * 充值的碳币
	 */
	private String changecarbonpoint;
	/**
	 * 日期
	 */
	private String createtime;
	/**
	 * 详情
	 */
	private String integralChangeDetails;
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getIntegralChangeDetails() {
		return integralChangeDetails;
	}
	public void setIntegralChangeDetails(String integralChangeDetails) {
		this.integralChangeDetails = integralChangeDetails;
	}
	public String getChangecarbonpoint() {
		return changecarbonpoint;
	}
	public void setChangecarbonpoint(String changecarbonpoint) {
		this.changecarbonpoint = changecarbonpoint;
	}
	
}
