/*
 * Passes the brand row layout and its text view id to TextListAdapter, and supplies each
 * Recyclingb's brand name as the row text.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;

import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.Recyclingb;

import java.util.List;

/**
 * 品牌列表适配器（侧滑菜单）
 */
public class BrandAdapter extends TextListAdapter<Recyclingb> {

	public BrandAdapter(Context context, List<Recyclingb> mlist) {
		super(context, mlist, R.layout.item_brand_list, R.id.textView_name);
	}

	@Override
	protected String getText(Recyclingb item) {
		return item.getBrandname();
	}
}
