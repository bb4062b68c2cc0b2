/*
 * Fills a timeline list with order status entries, one row per Recyclingorderlog showing its
 * content, phrase and creation time in three TextViews. Rows follow the view-holder pattern, so
 * the three findViewById lookups happen once per inflated row rather than on every bind.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.Recyclingorderlog;

import java.util.List;

/**
 * 废品订单状态（时间线）适配器
 */
public class WasteOrderStatusAdapter extends BaseAdapter {
	private Context context;
	private List<Recyclingorderlog> mlist;

	public WasteOrderStatusAdapter(Context context, List<Recyclingorderlog> mlist) {
		this.context = context;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty timeline.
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
		ViewHolder holder;
		// A new row stores its holder as the view's tag and a recycled row reads it back. This
		// works because every row this adapter inflates is tagged here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wasteorder_status, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.phrase = (TextView) convertView.findViewById(R.id.tv_phrase);
			holder.createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Recyclingorderlog log = mlist.get(position);
		holder.content.setText(log.getContent());
		holder.phrase.setText(log.getPhrase());
		// The time string is shown exactly as stored, with no date formatting here.
		holder.createtime.setText(log.getCreatetime());
		return convertView;
	}

	static class ViewHolder {
		TextView content, phrase, createtime;
	}
}
