/*
 * Shows a list of CNum records as rows of three text fields: a change description, a creation time
 * and a point change value. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.CNum;

import java.util.List;

public class CListAdapter extends BaseAdapter {

	private Context context;
	private List<CNum> detailList;

	public CListAdapter(Context context,
			List<CNum> detailList) {
		this.context = context;
		this.detailList = detailList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return (detailList == null) ? 0 : detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_detail_lv, null);
			holder.title = (TextView) convertView.findViewById(R.id.c_tv_name);
			holder.time = (TextView)convertView.findViewById(R.id.c_tv_time);
			holder.cnum = (TextView)convertView.findViewById(R.id.c_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CNum mDetail = detailList.get(position);
		// When AbStrUtil.isEmpty reports a value empty, an empty string is set. Each of the three
		// fields is written on every bind, which also clears text left over from a recycled row.
		holder.title.setText((AbStrUtil.isEmpty(mDetail.getIntegralChangeDetails())) ?"" :mDetail.getIntegralChangeDetails() );
		holder.time.setText((AbStrUtil.isEmpty(mDetail.getCreatetime())) ?"" :mDetail.getCreatetime() );
		holder.cnum.setText((AbStrUtil.isEmpty(mDetail.getChangecarbonpoint())) ?"" :mDetail.getChangecarbonpoint() );
		
		return convertView;
	}

	class ViewHolder {
		TextView title, time, cnum;
	}
}
