package com.rs.usefulapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.Recyclingd;

import java.util.List;

/**
 * 回收类型列表适配器（弹出窗口）
 */
public class TypeAdapter extends BaseAdapter {
	private Context context;
	private List<Recyclingd> mlist;

	public TypeAdapter(Context context, List<Recyclingd> mlist) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_type_list, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textView_recyclingname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mlist.get(position).getRecyclingname());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}
}
