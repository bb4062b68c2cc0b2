package com.rs.usefulapp.widget;

/**
 * 滚轮数据适配器
 */
public interface WheelAdapter {
	/** 条目数 */
	int getItemsCount();

	/** 第index条的文字 */
	String getItem(int index);

	/** 最长条目的字符数，用来估算宽度 */
	int getMaximumLength();
}
