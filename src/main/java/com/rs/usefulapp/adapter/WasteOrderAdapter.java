/*
 * Binds a list of waste orders to rows showing store name, creation time, a status label and total
 * price. getView maps order status "4" to a completed label with a visible evaluate link, "3" to a
 * cancelled label, and anything else to an unfinished label. Tapping the evaluate link opens
 * EvaluateActivity with the order's id. The constructor's context must be an Activity, because the
 * click handler casts it.
 */
package com.rs.usefulapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.rs.usefulapp.R;
import com.rs.usefulapp.activity.EvaluateActivity;
import com.rs.usefulapp.bean.Wasteorder;
import com.rs.usefulapp.util.CommonUtil;

import java.util.ArrayList;

/**
 * 订单适配器
 */
public class WasteOrderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Wasteorder> mlist;
	/**
	 * Shared field overwritten on every getView call, so after binding it holds whichever order
	 * was bound last, not the row a user touches.
	 */
	Wasteorder mindent;
	private int selectedPosition = 0;
	private AbImageLoader mAbImageLoader = null;

	public WasteOrderAdapter(Context context, ArrayList<Wasteorder> list) {
		this.context = context;
		mlist = list;
		mAbImageLoader = AbImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return null == mlist ? 0 : mlist.size();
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
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			// Inflated with no parent, so the row layout's own layout params from its root are not
			// applied by the list.
			view = View.inflate(context, R.layout.item_waste_order, null);
			holder = new ViewHolder();
			holder.txtname = (TextView) view
					.findViewById(R.id.textView_huishou);
			holder.txttime = (TextView) view.findViewById(R.id.textView_shijian);
			holder.txtzhuangtai = (TextView) view
					.findViewById(R.id.textView_zhuangtai);
			holder.txtjiage = (TextView) view.findViewById(R.id.textView_jiage);
			holder.txtpinglun = (TextView) view
					.findViewById(R.id.textView_pinglun);
			holder.img = (ImageView) view.findViewById(R.id.imageView_pic);
			

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		mindent = mlist.get(i);
		if (mindent != null) {
			holder.txtname.setText(mindent.getStorename());
			holder.txttime.setText(mindent.getCreatetime());
			// The status string is compared by calling equals on it, so an order with a null
			// status throws here.
			if (mindent.getOrderstatus().equals("4")) {
				holder.txtzhuangtai.setText("已完成");
				holder.txtpinglun.setVisibility(View.VISIBLE);
				// 保存本行的订单，点击时使用
				final Wasteorder order = mindent;
				holder.txtpinglun.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", order.getId());
						// The false flag is handed to CommonUtil along with the target and the
						// bundle carrying the order id.
						CommonUtil.gotoActivityWithData((Activity) context,
								EvaluateActivity.class, bundle, false);
					}
				});

			} else if (mindent.getOrderstatus().equals("3")) {

				holder.txtzhuangtai.setText("已取消");
				// Hiding the link in the other branches matters because a recycled row may still
				// show the link and listener from a completed order.
				holder.txtpinglun.setVisibility(View.GONE);
			} else {
				holder.txtzhuangtai.setText("未完成");
				holder.txtpinglun.setVisibility(View.GONE);
			}
			holder.txtjiage.setText("￥"
					+ String.valueOf(mindent.getTotalprice()));

		}
		return view;
	}

	static class ViewHolder {
		TextView txtname;
		TextView txttime;
		TextView txtzhuangtai;
		TextView txtjiage;
		TextView txtpinglun;
		ImageView img;
	}

	public void setSelectItem(int position) {
		this.selectedPosition = position;
	}

	public int getSelectItem() {
		return selectedPosition;
	}
}
