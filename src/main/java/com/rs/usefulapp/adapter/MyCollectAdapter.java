/*
 * Lists favourite products, held as ShoppingCart items, with a picture, a name and a price. Unlike
 * GridAdapter, which uses image values as they are, this adapter prefixes each picture path with
 * HttpUtil.SHOWIMG before loading.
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
import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.ShoppingCart;
import com.rs.usefulapp.util.HttpUtil;

import java.util.List;

/**
 * 我的收藏列表适配器
 */
public class MyCollectAdapter extends BaseAdapter {
	private Context context;
	private List<ShoppingCart> mlist;
	private AbImageLoader mAbImageLoader = null;

	public MyCollectAdapter(Context context, List<ShoppingCart> mlist) {
		this.context = context;
		this.mlist = mlist;
		mAbImageLoader = AbImageLoader.getInstance(context);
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
		// Views are looked up only when a row is first inflated. Recycled rows reuse the holder
		// kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collect, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.itemsIcon);
			holder.title = (TextView) convertView.findViewById(R.id.itemsTitle);
			holder.price = (TextView) convertView.findViewById(R.id.itemsPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShoppingCart item = mlist.get(position);
		holder.title.setText(item.getName());
		// The price is joined after the ￥ sign in its string form.
		holder.price.setText("￥" + item.getNowPrice());
		// getMaxPicture is treated as a relative path. For example, img/a.jpg is loaded from
		// SHOWIMG followed by img/a.jpg, at 100 by 100.
		mAbImageLoader.display(holder.icon, null, HttpUtil.SHOWIMG + item.getMaxPicture(), 100, 100);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title, price;
	}
}
