/*
 * Passes the search row layout and its text view id to TextListAdapter, and supplies each Search
 * item's name as the row text.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;

import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.Search;

import java.util.List;

/**
 * 搜索结果适配器
 */
public class SearchAdapter extends TextListAdapter<Search> {

	public SearchAdapter(Context context, List<Search> mlist) {
		super(context, mlist, R.layout.item_search, R.id.tv_name);
	}

	@Override
	protected String getText(Search item) {
		return item.getName();
	}
}
