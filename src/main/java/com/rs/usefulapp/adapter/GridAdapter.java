/*
 * Shows a grid of catalogs, each cell a name over an image loaded at 100 by 100 through the loader
 * obtained in the constructor. The list passed to the constructor is kept and never replaced.
 * Cells reuse convertView through a ViewHolder tag.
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
import com.rs.usefulapp.bean.Catalog;

import java.util.List;

/**
 * 废品子分类网格适配器：图片 + 名称
 */
public class GridAdapter extends BaseAdapter {
	private Context context;
	private List<Catalog> mlist;
	private AbImageLoader mAbImageLoader = null;

	public GridAdapter(Context context, List<Catalog> mlist) {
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
		// Only a new cell is inflated and has its views looked up. Recycled cells reuse the holder
		// stored as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_classify_morelist, parent, false);
			holder = new ViewHolder();
			holder.txt = (TextView) convertView.findViewById(R.id.moreitem_txt);
			holder.img = (ImageView) convertView.findViewById(R.id.item_grid_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Catalog catalog = mlist.get(position);
		// Name and image are set on every call, so a recycled cell is refilled for its new
		// position.
		holder.txt.setText(catalog.getName());
		// getImages() 已是完整地址
		mAbImageLoader.display(holder.img, null, catalog.getImages(), 100, 100);
		return convertView;
	}

	static class ViewHolder {
		TextView txt;
		ImageView img;
	}
}
