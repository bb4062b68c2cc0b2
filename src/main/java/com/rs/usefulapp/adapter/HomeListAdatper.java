/*
 * Binds HomeItem records to home list rows showing the poster's nickname, a relative post age,
 * position, price, the item text, reply and comment markers, an avatar and up to three thumbnails.
 * getView recycles rows through a ViewHolder tag. It turns the item's time difference into minute,
 * hour, day or week text. It splits a comma-separated image string into at most three paths, each
 * prefixed with HttpUtil.SHOWIMG and handed to the AbImageLoader together with the row's progress
 * view. stringToInt is a standalone helper that this class does not call.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.HomeItem;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdatper extends BaseAdapter {
	/**
	 * getCount has no null check, so the list passed to the constructor must not be null.
	 */
	private List<HomeItem> list = new ArrayList<HomeItem>();;
	private LayoutInflater inflater;
	private AbImageLoader mAbImageLoader;
	private Context context;
	public HomeListAdatper(Context context, List<HomeItem> list) {
		mAbImageLoader = AbImageLoader.getInstance(context);
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public ImageView hor_img_a;
		public ImageView hor_img_b;
		public ImageView hor_img_c;
		public TextView time_tv;
		public TextView from_tv;
		public TextView description_tv;
		public TextView price_tv;
		public ImageView head_image;
		public TextView nickname_tv;
		public TextView huifu_tv;
		public TextView pinglun;
		public RelativeLayout RelativeLayout_2;
		public RelativeLayout RelativeLayout_3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_home_list, null);
			viewHolder.hor_img_a = (ImageView) convertView
					.findViewById(R.id.imageView_1);
			viewHolder.hor_img_b = (ImageView) convertView
					.findViewById(R.id.imageView_2);
			viewHolder.hor_img_c = (ImageView) convertView
					.findViewById(R.id.imageView_3);
			viewHolder.head_image = (RoundImageView) convertView
					.findViewById(R.id.img_item_home_list_head);
			viewHolder.nickname_tv = (TextView) convertView
					.findViewById(R.id.tv_item_home_list_name);
			viewHolder.time_tv = (TextView) convertView
					.findViewById(R.id.tv_item_home_list_time);
			viewHolder.price_tv = (TextView) convertView
					.findViewById(R.id.tv_item_home_list_price);
			viewHolder.from_tv = (TextView) convertView
					.findViewById(R.id.tv_item_home_list_from);
			viewHolder.description_tv = (TextView) convertView
					.findViewById(R.id.tv_item_home_list_description);
			viewHolder.huifu_tv = (TextView) convertView
					.findViewById(R.id.textView_huifu);
			viewHolder.pinglun = (TextView) convertView
					.findViewById(R.id.textView_pinglun);
			viewHolder.RelativeLayout_3 = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout_3);
			viewHolder.RelativeLayout_2 = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout_2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		HomeItem homeItem = list.get(position);

		viewHolder.nickname_tv.setText(homeItem.getCreatenickname());
		// The difference is rounded up to whole minutes before bucketing. For example, 59.2
		// becomes 60 and shows "1小时前", 90 gives 90/60 = 1 hour, 3000 gives 3000/60/24 = 2 days,
		// and 10080 or more shows "一周以上". Negative values fall into the minute branch.
		int time = (int) Math.ceil(homeItem.getTimedifference());
		if (time < 60) {
			viewHolder.time_tv.setText(time + "分钟前");
		} else if (60 <= time && time < 24 * 60) {
			viewHolder.time_tv.setText((time / 60) + "小时前");
		} else if (24 * 60 <= time && time < 24 * 60 * 7) {
			viewHolder.time_tv.setText((time / 60 / 24) + "天前");
		} else if (time >= 24 * 60 * 7) {
			viewHolder.time_tv.setText("一周以上");
		}
		viewHolder.from_tv.setText(homeItem.getPostion());
		// getPrice must not return null, since toString is called on it directly.
		viewHolder.price_tv.setText(homeItem.getPrice().toString());
		viewHolder.description_tv.setText(homeItem.getNeme());
		// The reply marker shows only when both the reply nickname and the reply are non-null.
		// Visibility is set in both branches so a recycled row does not carry over the previous
		// item's state.
		if (homeItem.getReplayaccountnickname() == null||
				 homeItem.getReply() == null) {
			viewHolder.huifu_tv.setVisibility(View.GONE);
		} else {
			viewHolder.huifu_tv.setVisibility(View.VISIBLE);
		}
		if (homeItem.getNickname() == null || homeItem.getContent() == null) {
			viewHolder.pinglun.setVisibility(View.GONE);
		} else {
			viewHolder.pinglun.setVisibility(View.VISIBLE);
		}
		// The same progress view is passed to the avatar and to all three thumbnail loads in this
		// row.
		View loadingView=convertView.findViewById(R.id.progressBar);
		mAbImageLoader.display(viewHolder.head_image,loadingView,HttpUtil.SHOWIMG+homeItem.getCreateaccountImage() , 100, 100);
		// getImages must not return null. The string is split on commas: "a.jpg,b.jpg" gives two
		// entries, so only the third thumbnail's container is hidden.
		String[] sourceStrArray = homeItem.getImages().split(",");
		// Both containers are made visible first and hidden below only when needed, so a row
		// recycled from an item with fewer images is reset.
		viewHolder.RelativeLayout_2.setVisibility(View.VISIBLE);
		viewHolder.RelativeLayout_3.setVisibility(View.VISIBLE);
		if (sourceStrArray.length > 0) {
			if (sourceStrArray.length >= 1) {
				String imgURIstringA = HttpUtil.SHOWIMG + sourceStrArray[0];
				mAbImageLoader.display(viewHolder.hor_img_a,loadingView,imgURIstringA, 100, 100);
			} else {
				viewHolder.hor_img_a.setBackgroundResource(R.drawable.none);
			}
			if (sourceStrArray.length >= 2) {
				String imgURIstringB = HttpUtil.SHOWIMG + sourceStrArray[1];
				mAbImageLoader.display(viewHolder.hor_img_b,loadingView,imgURIstringB, 100, 100);
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
				viewHolder.RelativeLayout_2.setVisibility(View.INVISIBLE);
			}
			if (sourceStrArray.length >= 3) {
				String imgURIstringC = HttpUtil.SHOWIMG + sourceStrArray[2];
				mAbImageLoader.display(viewHolder.hor_img_c,loadingView,imgURIstringC, 100, 100);
			} else {
				viewHolder.RelativeLayout_3.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Rounds a numeric string up to an int: "12.1" gives 13. A non-numeric string makes
	 * parseDouble throw NumberFormatException.
	 */
	public int stringToInt(String string) {
		return (int) Math.ceil(Double.parseDouble(string));
	}
}
