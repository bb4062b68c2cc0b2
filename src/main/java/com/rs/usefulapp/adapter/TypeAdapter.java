/*
 * Shows recycling types in a popup. Each Recyclingd's recyclingname goes into the
 * textView_recyclingname view of the shared item_type_list row layout.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;

import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.Recyclingd;

import java.util.List;

/**
 * 回收类型列表适配器（弹出窗口）
 */
public class TypeAdapter extends TextListAdapter<Recyclingd> {

	public TypeAdapter(Context context, List<Recyclingd> mlist) {
		super(context, mlist, R.layout.item_type_list, R.id.textView_recyclingname);
	}

	@Override
	protected String getText(Recyclingd item) {
		return item.getRecyclingname();
	}
}
