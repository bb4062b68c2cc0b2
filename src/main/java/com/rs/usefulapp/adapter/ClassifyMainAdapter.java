/*
 * Lists catalog names in a column and highlights the row whose index equals the stored selection.
 * setSelectItem only stores the index, so callers must call notifyDataSetChanged afterwards for
 * the colours to change. Rows reuse convertView through a ViewHolder tag.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.Catalog;

import java.util.List;

/**
 * 废品主分类列表适配器（左栏），选中的一行高亮
 */
public class ClassifyMainAdapter extends BaseAdapter {
	private Context context;
	private List<Catalog> mlist;
	/**
	 * Starts at 0, so the first row is highlighted before any selection is made.
	 */
	private int position = 0;

	public ClassifyMainAdapter(Context context, List<Catalog> mlist) {
		this.context = context;
		this.mlist = mlist;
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

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_classify_mainlist, parent, false);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.mainitem_layout);
			holder.txt = (TextView) convertView.findViewById(R.id.mainitem_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt.setText(mlist.get(i).getName());
		// 选中行：白底绿字；其它行：灰底黑字
		if (i == position) {
			holder.layout.setBackgroundColor(Color.WHITE);
			holder.txt.setTextColor(Color.rgb(0x3c, 0xb0, 0x34));
		} else {
			holder.layout.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
			holder.txt.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	static class ViewHolder {
		LinearLayout layout;
		TextView txt;
	}

	public void setSelectItem(int i) {
		// Only stores the index. An index past the end leaves every row unhighlighted.
		position = i;
	}

	public int getSelectItem() {
		return position;
	}
}
