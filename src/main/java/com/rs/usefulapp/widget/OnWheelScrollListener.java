/*
 * Callbacks a WheelView sends when a finger drag begins and when it ends.
 */
package com.rs.usefulapp.widget;

/**
 * 滚轮滚动开始/结束监听
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
