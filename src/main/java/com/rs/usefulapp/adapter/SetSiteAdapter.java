/*
 * Lists saved delivery addresses (name, phone, address text) and marks the default one with a
 * drawable. Each row's edit label starts CreateAddressActivity with the address id, while taps on
 * the default label go through this adapter's single OnClickListener to the caller's Callback,
 * with the row position in the view tag. getView inflates item_set_site only when no row is passed
 * for reuse and keeps child views in a ViewHolder tag.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.usefulapp.R;
import com.rs.usefulapp.activity.CreateAddressActivity;
import com.rs.usefulapp.bean.Site;

import java.util.List;

/**
 * Acts as the one click listener shared by every row's default label.
 */
public class SetSiteAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Context mContext;
	private List<Site> mList;
	private Callback mCallback;
	/**
	 * The callback receives the default-label clicks; the list is kept as given.
	 */
	public SetSiteAdapter(Context context, List<Site> list,Callback callback) {
		mContext = context;
		mList = list;
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_set_site, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mobile = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.site = (TextView) convertView.findViewById(R.id.tv_dizhi);
			holder.dizhis = (TextView) convertView.findViewById(R.id.tv_dizhis);
			holder.bianji = (TextView) convertView.findViewById(R.id.tv_bianji);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Site mSite = mList.get(position);
		holder.name.setText(mSite.getName());
		holder.site.setText(mSite.getSite());
		holder.mobile.setText(mSite.getMobile());
		// A fresh listener per bind, so the edit action always uses this row's position, even on a
		// reused view.
		holder.bianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skipEditAddr(position,mContext);
			}
		}); 
		holder.dizhis.setOnClickListener(this);
		// The position is stored on the view so the Callback can tell which row was tapped via
		// v.getTag().
		holder.dizhis.setTag(position);
		// Case is ignored, so "y" and "Y" both mark the default; getIsdefault must not return
		// null, or toUpperCase throws.
		if(mSite.getIsdefault().toUpperCase().equals("Y"))
		{
			Drawable drawable= mContext.getResources().getDrawable(R.drawable.btn_moren);
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.dizhis.setCompoundDrawables(drawable, null, null, null);
		} else {
			// Clears the marker a reused row might still carry.
			holder.dizhis.setCompoundDrawables(null, null, null, null);
		}
		return convertView;
	}
	
	
	/**
	 * Opens the address editor for the row, passing that address's id under "addressid".
	 */
	public void skipEditAddr(int position,Context context){
		Intent editSiteintent = new Intent(context, CreateAddressActivity.class);
		editSiteintent.putExtra("addressid", mList.get(position).getId());
		context.startActivity(editSiteintent);
	}
	
	
	static class ViewHolder {
		TextView name;
		TextView mobile;
		TextView site;
		TextView dizhis;
		TextView bianji;
		}

	
	
	
	
	/**
	 * Lets the owner handle default-label taps.
	 */
	public static interface Callback{
		public void click(View v);
	}

	@Override
	public void onClick(View v) {
		// Passes every default-label tap straight on, with the tagged view.
		mCallback.click(v);
	}

}
