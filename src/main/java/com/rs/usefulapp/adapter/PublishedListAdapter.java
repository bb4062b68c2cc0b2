/*
 * Shows the user's Releaseproduct items in an Android list: name, collection, comment and view
 * counts, two prices and a picture. The row layout id comes from the caller, and getView inflates
 * it only when no row is offered for reuse, keeping child views in a ViewHolder tag. Pictures load
 * through the shared AbImageLoader instance from HttpUtil.SHOWIMG plus the item's picture path.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.Releaseproduct;
import com.rs.usefulapp.util.HttpUtil;

import java.util.List;

public class PublishedListAdapter extends BaseAdapter {
	private static String TAG = "ImageListAdapter";
	private AbImageLoader mAbImageLoader = null;

	private Context mContext;
	private List<Releaseproduct> mData;
	private LayoutInflater mInflater;
	private int mResource;
	
	/**
	 * The data list must not be null, since getCount calls size on it directly; resource must be a
	 * layout holding the ids looked up in getView.
	 */
	public PublishedListAdapter(Context context, List<Releaseproduct> data,
			int resource) {
		mContext = context;
		mData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Takes the loader's shared instance rather than creating one per adapter.
		mAbImageLoader = AbImageLoader.getInstance(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not tied to the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			// Inflated against the parent without attaching, so the row receives the parent's
			// layout params.
			convertView = mInflater.inflate(mResource, parent, false);

			holder = new ViewHolder();

			holder.tv_mingcheng = (TextView) convertView
					.findViewById(R.id.tv_mingcheng);
			holder.tv_shoucang = (TextView) convertView
					.findViewById(R.id.tv_shoucang);
			holder.tv_pinglun = (TextView) convertView
					.findViewById(R.id.tv_pinglun);
			holder.tv_liulan = (TextView) convertView
					.findViewById(R.id.tv_liulan);
			holder.tv_item_jiage = (TextView) convertView
					.findViewById(R.id.tv_item_jiage);
			holder.tv_item_jiage2 = (TextView) convertView
					.findViewById(R.id.tv_item_jiage2);	
			holder.img_item_wofabude = (ImageView) convertView
					.findViewById(R.id.img_item_wofabude);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Releaseproduct mItems = mData.get(position);		
		
		// The progress view is found on every bind and passed to the loader with the image view.
		View mLoadingView = convertView.findViewById(R.id.progressBar);
		// A load at 150 by 150 starts only when a picture path exists; with none, no image call is
		// made for the row.
		if (!TextUtils.isEmpty(mItems.getMaxPicture())) {
			mAbImageLoader.display(holder.img_item_wofabude, mLoadingView,
					HttpUtil.SHOWIMG + mItems.getMaxPicture(), 150, 150);
		}
		
		holder.tv_mingcheng.setText(mItems.getName());
		// Each count is followed by a fixed label, e.g. a collection count of 5 becomes "5 收藏".
		holder.tv_shoucang.setText(mItems.getCollection()+"" + " 收藏");
		holder.tv_pinglun.setText(mItems.getComment()+ "" + " 评论");
		holder.tv_liulan.setText(mItems.getHit()+ "" + " 浏览");
		// The + "" turns each price into text before it is handed to setText.
		holder.tv_item_jiage.setText(mItems.getNowPrice() + "");
		holder.tv_item_jiage2.setText(mItems.getPrice() + "");
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView img_item_wofabude;
		TextView tv_mingcheng;
		TextView tv_shoucang;
		TextView tv_pinglun;
		TextView tv_liulan;
		TextView tv_item_jiage;
		TextView tv_item_jiage2;
	}

}
