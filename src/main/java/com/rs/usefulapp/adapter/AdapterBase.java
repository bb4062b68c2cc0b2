/*
 * Holds a replaceable item list for list adapters and hands row creation to getExView. Whenever
 * the last row is requested it calls onReachBottom, so subclasses can react to the list bottom.
 */
package com.rs.usefulapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：保存数据列表，子类只需实现行视图
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	private List<T> mList = new ArrayList<T>();

	public List<T> getListData() {
		return mList;
	}

	/**
	 * 替换数据并刷新
	 */
	public void updateData(List<T> data) {
		// Stores the caller's list itself, not a copy. A null argument becomes a new empty list,
		// so getCount never sees null after this.
		mList = (data == null) ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 显示到最后一行时通知子类
		if (position == getCount() - 1) {
			onReachBottom();
		}
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);

	protected abstract void onReachBottom();
}
