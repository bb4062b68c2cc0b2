/*
 * Callback a WheelView uses to report that its selected index moved from oldValue to newValue.
 */
package com.rs.usefulapp.widget;

/**
 * 滚轮选中项改变监听
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
