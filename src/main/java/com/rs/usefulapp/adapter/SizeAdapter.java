/*
 * Shows specification options in a grid where at most one is chosen. chooseState stores the row
 * position, used for highlighting, and copies that row's specificationid into the public static
 * Specificationid for other code to read. Creating an adapter resets that static to -1. getView
 * highlights the cell whose position matches.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.Recyclinga;

import java.util.List;

/**
 * 规格型号网格适配器（单选）
 */
public class SizeAdapter extends BaseAdapter {
	/** 选中规格的id，未选时为负数 */
	public static int Specificationid = -1;

	private Context context;
	private List<Recyclinga> mlist;
	/** 选中的位置，-1为未选 */
	private int selected = -1;

	public SizeAdapter(Context context, List<Recyclinga> mlist) {
		this.context = context;
		this.mlist = mlist;
		// 静态值比页面活得久，新页面重新开始
		Specificationid = -1;
	}

	@Override
	public int getCount() {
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

	/**
	 * 选中某一项，记下它的规格id
	 */
	public void chooseState(int position) {
		selected = position;
		// Choosing another row replaces the stored id, so only the latest choice is held.
		Specificationid = mlist.get(position).getSpecificationid();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
			holder = new ViewHolder();
			holder.size = (TextView) convertView.findViewById(R.id.tv_chicun);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Recyclinga item = mlist.get(position);
		// Specification and dimension are joined with no separator; for example, A and 20 show as
		// A20.
		holder.size.setText(item.getSpecification() + item.getDimension());
		// Both branches set both colours, so a recycled cell never keeps an old highlight.
		if (position == selected) {
			holder.size.setBackgroundColor(Color.rgb(0x3c, 0xb0, 0x34));
			holder.size.setTextColor(Color.WHITE);
		} else {
			holder.size.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
			holder.size.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView size;
	}
}
