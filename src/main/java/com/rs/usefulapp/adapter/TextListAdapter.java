/*
 * Shows each item of a list as one line of text in a ListView row. A subclass supplies the row
 * layout, the TextView id inside it and getText, which maps an item to that line.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 一行一个文字的列表适配器：品牌、回收类型、搜索结果共用
 */
public abstract class TextListAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> mlist;
	private int layout;
	private int textId;

	protected TextListAdapter(Context context, List<T> mlist, int layout, int textId) {
		this.context = context;
		this.mlist = mlist;
		this.layout = layout;
		this.textId = textId;
	}

	/** 行里显示的文字 */
	protected abstract String getText(T item);

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return (mlist == null) ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is passed in. Passing false leaves attaching the
			// row to the ListView.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(textId)).setText(getText(mlist.get(position)));
		return convertView;
	}
}
