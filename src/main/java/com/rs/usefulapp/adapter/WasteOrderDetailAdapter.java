/*
 * Binds order detail lines to rows that show unit price, quantity with unit, and a product image.
 * getView fills the text fields directly and hands image loading to the shared AbImageLoader,
 * which displays the picture into the row's image view with the row's progress bar at 100 by 100.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.Wasteorderdetail;
import com.rs.usefulapp.util.HttpUtil;

import java.util.ArrayList;

public class WasteOrderDetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Wasteorderdetail> mlist;
	private AbImageLoader mAbImageLoader = null;

	public WasteOrderDetailAdapter(Context context,ArrayList<Wasteorderdetail> list) {
		this.context = context;
		this.mlist = list;
		mAbImageLoader = AbImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never called for it.
		return null == mlist ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_wasteorder_detail_list, null);
			holder = new ViewHolder();
			holder.tv_price_value = (TextView) convertView
					.findViewById(R.id.tv_price_value);
			holder.tv_numunit_value = (TextView) convertView
					.findViewById(R.id.tv_numunit_value);
			holder.iv_waste = (ImageView) convertView
					.findViewById(R.id.iv_waste);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Wasteorderdetail mindent = mlist.get(position);
		holder.tv_price_value.setText("￥" + mindent.getPrice() + "");
		// Quantity is prefixed with "x" and separated from the unit by a space, so count 2 with
		// unit "kg" shows "x2 kg".
		holder.tv_numunit_value.setText("x" + mindent.getCount() + " "
				+ mindent.getUnit());

		// The image address is the HttpUtil.SHOWIMG prefix followed directly by the detail's
		// images value, with no separator added.
		String imagename = HttpUtil.SHOWIMG + mindent.getImages();
		// The progress bar is looked up on each bind rather than kept in the ViewHolder.
		final View mProgressBar = convertView.findViewById(R.id.progressBar);
		mAbImageLoader.display(holder.iv_waste, mProgressBar, imagename, 100,
				100);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_price_value, tv_numunit_value;
		ImageView iv_waste;
	}
}
