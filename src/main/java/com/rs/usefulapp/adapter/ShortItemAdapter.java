/*
 * Shows missing-part options in a grid where any number of them can be toggled on. The chosen
 * lackattrid values live in the public static list lvLackattrid, so other code can read them
 * without a reference to the adapter. Creating an adapter swaps in a new empty list. chooseState
 * toggles one id and refreshes the grid, and getView colours each cell by checking that list.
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
import com.rs.usefulapp.bean.Recyclingc;

import java.util.ArrayList;
import java.util.List;

/**
 * 缺件选项网格适配器（多选）
 */
public class ShortItemAdapter extends BaseAdapter {
	/** 选中的缺件id */
	public static List<Integer> lvLackattrid = new ArrayList<Integer>();

	private Context context;
	private List<Recyclingc> mlist;

	public ShortItemAdapter(Context context, List<Recyclingc> mlist) {
		this.context = context;
		this.mlist = mlist;
		// 静态列表比页面活得久，新页面重新开始
		lvLackattrid = new ArrayList<Integer>();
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
	 * 切换某一项的选中状态
	 */
	public void chooseState(int position) {
		// Boxed so that remove takes the id out as a value. A plain int would call remove(int
		// index) instead.
		Integer id = Integer.valueOf(mlist.get(position).getLackattrid());
		if (lvLackattrid.contains(id)) {
			// An id is added only when absent, so each id appears at most once, and a second tap
			// removes it.
			lvLackattrid.remove(id);
		} else {
			lvLackattrid.add(id);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shortitem, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Recyclingc item = mlist.get(position);
		holder.name.setText(item.getAttrname());
		// Highlighting follows the id, not the position, so options that share an id highlight
		// together.
		if (lvLackattrid.contains(Integer.valueOf(item.getLackattrid()))) {
			holder.name.setBackgroundColor(Color.rgb(0x3c, 0xb0, 0x34));
			holder.name.setTextColor(Color.WHITE);
		} else {
			holder.name.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
			holder.name.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}
}
