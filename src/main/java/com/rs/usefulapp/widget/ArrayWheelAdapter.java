/*
 * Feeds a wheel view from an array, turning each element into text with toString.
 */
package com.rs.usefulapp.widget;

/**
 * 数组滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return (items == null) ? 0 : items.length;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes and null elements give null instead of throwing.
		if (index >= 0 && index < getItemsCount() && items[index] != null) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Finds the widest item text in characters. Null items are skipped, and an empty or null
		// array gives 0.
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String s = getItem(i);
			if (s != null && s.length() > max) {
				max = s.length();
			}
		}
		return max;
	}
}
