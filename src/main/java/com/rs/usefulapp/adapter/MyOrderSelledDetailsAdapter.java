/*
 * Lists MyOrderSelledDetailsLV items as Android rows with picture, product name, totals and fee,
 * using the same item_myorder_details_lv layout and view ids as the order details list. getView
 * inflates a row only when none is passed for reuse, stores its child views in a ViewHolder tag
 * and then rebinds data. Pictures load through an AbImageLoader made in the constructor from
 * HttpUtil.SHOWIMG plus the item's path, with a fixed drawable when the path is empty.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.MyOrderSelledDetailsLV;
import com.rs.usefulapp.util.HttpUtil;

import java.util.List;

public class MyOrderSelledDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<MyOrderSelledDetailsLV> allList;
	/**
	 * Stores the list as given and creates this adapter's own image loader.
	 */
	public MyOrderSelledDetailsAdapter(Context context, List<MyOrderSelledDetailsLV> allList) {
		super();
		this.context = context;
		this.allList = allList;
		mAbImageLoader = new AbImageLoader(context);
	}
	/**
	 * Holds the path of whichever row was bound last; each getView call replaces it.
	 */
	private String imgphotoparams;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * The row's picture path is appended directly to this base.
	 */
	private String imgURL = HttpUtil.SHOWIMG;
	
	
	@Override
	public int getCount() {
		// Zero rows for a null list, so the list shows nothing instead of failing.
		return allList == null ? 0 : allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id; it does not follow an item if the data is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up children only for a new row; reused rows take the holder from their
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_details_lv, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_order_consignee_icon);
			holder.tvOrderName = (TextView) convertView.findViewById(R.id.tv_order_title);
			holder.tvOrderPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
			holder.tvOrderFreight = (TextView) convertView.findViewById(R.id.tv_order_price_freight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fetched on every bind and handed to the loader with the icon.
		View mLoadingView = convertView.findViewById(R.id.progressBar_orserdetails);
		MyOrderSelledDetailsLV mDetails = allList.get(position);
			
		/** 判断商品图片是否为空加载图片  */
	    imgphotoparams = mDetails.getMaxPicture();
		// A non-empty path loads a 100 by 100 picture; an empty one sets the placeholder, clearing
		// any picture a reused row still holds.
		if(!AbStrUtil.isEmpty(imgphotoparams)) {
			mAbImageLoader.display(holder.icon, mLoadingView, imgURL + imgphotoparams, 100, 100);
		}else {
			holder.icon.setImageResource(R.drawable.zanwutupain_myorder);
		}
		// Writing "" for empty values keeps stale text off reused rows.
		holder.tvOrderName.setText(AbStrUtil.isEmpty(mDetails.getProductName()) ? "" : mDetails.getProductName());
		holder.tvOrderPrice.setText(AbStrUtil.isEmpty(mDetails.getTotals()) ? "" : mDetails.getTotals());
		holder.tvOrderFreight.setText(AbStrUtil.isEmpty(mDetails.getFee()) ? "" : mDetails.getFee());
		return convertView;
	}

	
	/**
	 * Child views of one row, kept in the row's tag.
	 */
	class ViewHolder {
		ImageView icon ;
		TextView tvOrderName;
		TextView tvOrderPrice;
		TextView tvOrderFreight;
	}
}
