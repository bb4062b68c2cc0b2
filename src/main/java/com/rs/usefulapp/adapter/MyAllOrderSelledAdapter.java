/*
 * Shows orders the user has sold as rows of picture, product name, amount and a state line, bound
 * from MyAllOrdersSelled beans. getView recycles rows through a ViewHolder tag. It loads the max
 * picture through AbImageLoader with the row's own progress bar, or sets a placeholder when there
 * is no picture path. Empty names and amounts get fixed placeholder text. The state line follows
 * the same status and pay-status rule as the buyer order list, using this layout's own view ids.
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
import com.rs.usefulapp.bean.MyAllOrdersSelled;
import com.rs.usefulapp.util.HttpUtil;

import java.util.List;

/**
 * 描述：我出售的所有订单
 */
public class MyAllOrderSelledAdapter extends BaseAdapter {
	/** 上下文 **/
	private Context context;
	/** 所有的订单信息 **/
	private List<MyAllOrdersSelled> allList;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * Prefix joined to each picture path, e.g. SHOWIMG + "p/1.jpg".
	 */
	private String imgURL = HttpUtil.SHOWIMG;
	/**
	 * Reassigned on every bind and used only inside that call, so between calls it holds the last
	 * bound row's picture path.
	 */
	private String imgphotoparams;

	public MyAllOrderSelledAdapter(Context context,
			List<MyAllOrdersSelled> allList) {
		this.context = context;
		this.allList = allList;
		mAbImageLoader = new AbImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, but getItem and getView index allList without a check.
		return (allList == null) ? 0 : allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_selled_lv, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.image_myorsers_selled_state1);
			holder.name = (TextView) convertView.findViewById(R.id.tv_commodity_name_selled_state1);
			holder.price = (TextView) convertView.findViewById(R.id.tv_commodity_price_selled_state1);
			holder.state = (TextView) convertView.findViewById(R.id.tv_commodity_tip_selled_state1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载图片
		View loadingView = convertView.findViewById(R.id.progressBar_myorder_selled);
		MyAllOrdersSelled myorderselled = allList.get(position);
		imgphotoparams = myorderselled.getMaxPicture();

		// An empty path sets the placeholder drawable, which also clears a picture from a recycled
		// row.
		if (!AbStrUtil.isEmpty(imgphotoparams)) {
			mAbImageLoader.display(holder.icon, loadingView, imgURL+ imgphotoparams, 100, 100);
		} else {
			holder.icon.setImageResource(R.drawable.zanwutupain_myorder);
		}
		holder.name.setText((AbStrUtil.isEmpty(myorderselled.getProductName())) ? "暂无商品名称": myorderselled.getProductName());
		// An empty amount shows "暂无商品价格". Otherwise the amount string is shown unchanged, with no
		// currency sign added.
		holder.price.setText((AbStrUtil.isEmpty(myorderselled.getAmount())) ? "暂无商品价格": myorderselled.getAmount());

		// 进行是否已审核判断
		if (!AbStrUtil.isEmpty(myorderselled.getStatus())) {
			// Only an exact "已审核" status switches the line to the pay status, which falls back to
			// "暂无订单状态" when empty. Any other status text, such as a pending state, is shown
			// directly, and a missing status shows "暂无订单状态".
			if (myorderselled.getStatus().equals("已审核")) {
				if (!AbStrUtil.isEmpty(myorderselled.getPaystatus())) {
					holder.state.setText(myorderselled.getPaystatus());
				} else {
					holder.state.setText("暂无订单状态");
				}
			} else {
				holder.state.setText(myorderselled.getStatus());
			}
		} else {
			holder.state.setText("暂无订单状态");
		}

		return convertView;
	}

	class ViewHolder {
		TextView name, price, state;
		ImageView icon;
	}

}
