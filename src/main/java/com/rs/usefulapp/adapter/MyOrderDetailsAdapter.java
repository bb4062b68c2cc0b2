/*
 * Feeds an Android list with one row per MyOrderDetailsLV item, showing its picture, product name,
 * totals and fee. getView inflates item_myorder_details_lv only when no reusable view is passed
 * in, keeps the child views in a ViewHolder stored as the view's tag, and on reuse only rebinds
 * data. Pictures go through the AbImageLoader built in the constructor, using HttpUtil.SHOWIMG
 * joined to the item's picture path; items without a path get a fixed drawable.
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
import com.rs.usefulapp.bean.MyOrderDetailsLV;
import com.rs.usefulapp.util.HttpUtil;

import java.util.List;

public class MyOrderDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<MyOrderDetailsLV> allList;
	/**
	 * Keeps the caller's list as given; the image loader is created here, once per adapter.
	 */
	public MyOrderDetailsAdapter(Context context, List<MyOrderDetailsLV> allList) {
		super();
		this.context = context;
		this.allList = allList;
		mAbImageLoader = new AbImageLoader(context);
	}
	/**
	 * Overwritten on every getView call, so it only ever holds the path of the row bound last.
	 */
	private String imgphotoparams;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * A picture path p is requested as imgURL + p, with no separator added between them.
	 */
	private String imgURL = HttpUtil.SHOWIMG;
	
	
	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return allList == null ? 0 : allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not tied to an item once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row must be inflated; otherwise the holder from the tag
		// saves repeated findViewById calls.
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
		// The progress view is looked up on each bind and passed with the icon to the loader.
		View mLoadingView = convertView.findViewById(R.id.progressBar_orserdetails);
		MyOrderDetailsLV mDetails = allList.get(position);
			
		/** 判断商品图片是否为空加载图片  */
	    imgphotoparams = mDetails.getMaxPicture();
		// Only a non-empty path starts a 100 by 100 load; otherwise the placeholder is set, which
		// also replaces a picture left on a reused row.
		if(!AbStrUtil.isEmpty(imgphotoparams)) {
			mAbImageLoader.display(holder.icon, mLoadingView, imgURL + imgphotoparams, 100, 100);
		}else {
			holder.icon.setImageResource(R.drawable.zanwutupain_myorder);
		}
		// Empty values are written as "" so a reused row never shows the previous item's text.
		holder.tvOrderName.setText(AbStrUtil.isEmpty(mDetails.getProductName()) ? "" : mDetails.getProductName());
		holder.tvOrderPrice.setText(AbStrUtil.isEmpty(mDetails.getTotals()) ? "" : mDetails.getTotals());
		holder.tvOrderFreight.setText(AbStrUtil.isEmpty(mDetails.getFee()) ? "" : mDetails.getFee());
		return convertView;
	}

	
	/**
	 * Caches one row's child views.
	 */
	class ViewHolder {
		ImageView icon ;
		TextView tvOrderName;
		TextView tvOrderPrice;
		TextView tvOrderFreight;
	}
}
