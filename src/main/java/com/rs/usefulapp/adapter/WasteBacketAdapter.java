/*
 * Lists basket items with a checkbox per row and reports selection totals to the owning screen.
 * The constructor seeds a position-keyed selection map from each item's choosed flag, and getView
 * binds each row from the list and that map. Toggling a checkbox updates both the map and the
 * bean, then recomputes totals over the whole list and posts them to the handler as message 10
 * (total price) and message 11 (number of chosen rows).
 */
package com.rs.usefulapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.Wastebasket;

import java.util.HashMap;
import java.util.List;

public class WasteBacketAdapter extends BaseAdapter {
	private Context mContext;
	private List<Wastebasket> mList;
	/**
	 * Receives the recomputed totals after every toggle; its owner has to handle message codes 10
	 * and 11.
	 */
	private Handler mHandler;
	/**
	 * Each adapter holds its own map, so a newer adapter leaves an older one's entries alone.
	 */
	private HashMap<Integer, Boolean> isSelected;

	@SuppressLint("UseSparseArrays")
	public WasteBacketAdapter(Context context, Handler handler,
			List<Wastebasket> list) {
		super();
		this.mContext = context;
		this.mList = list;
		mHandler = handler;
		isSelected = new HashMap<Integer, Boolean>();

		// 初始化数据
		initData();
	}

	/**
	 * Seeds each position with its row's choosed flag (false when unset), so rows kept from an
	 * earlier page stay ticked. getView unboxes get(position), so every position must have an
	 * entry before it is shown.
	 */
	private void initData() {
		for (int i = 0; i < mList.size(); i++) {
			getIsSelected().put(i, Boolean.TRUE.equals(mList.get(i).getChoosed()));
		}
	}

	/**
	 * The map itself is returned, so a caller that changes it changes what getView shows; a map
	 * passed to setIsSelected must hold an entry for every position that will be shown.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_wastebasket_list, parent, false);
			holder = new ViewHolder();
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.wastename = (TextView) convertView
					.findViewById(R.id.wastename);
			holder.wastebrandvalue = (TextView) convertView
					.findViewById(R.id.wastebrandvalue);
			holder.wasteprice = (TextView) convertView
					.findViewById(R.id.wasteprice);
			holder.wastenumvalue = (TextView) convertView
					.findViewById(R.id.wastenumvalue);
			holder.cbBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Wastebasket mBasket = mList.get(position);
		holder.wastename.setText(mBasket.getName());
		// A brand that is empty or is the literal text "null" is shown as a placeholder instead of
		// the raw value.
		holder.wastebrandvalue
				.setText(AbStrUtil.isEmpty(mBasket.getBrandname())
						|| mBasket.getBrandname().equals("null") ? "无"
						: mBasket.getBrandname());
		holder.wasteprice.setText("¥" + mBasket.getPrice());
		// Count and unit are joined with no separator, so a count of 3 with unit "kg" shows "3kg".
		holder.wastenumvalue.setText(mBasket.getCount() + mBasket.getUnit());
		holder.score.setText("碳积分:" + mBasket.getCarbonpoint());

		// The tag is set before setChecked so that a listener still attached to a recycled
		// checkbox reads this row's position, not the row it showed before.
		holder.cbBox.setTag(position);
		holder.cbBox.setChecked(getIsSelected().get(position));
		// A fresh listener is attached on every bind; it holds no row state and reads everything
		// from the checkbox tag.
		holder.cbBox.setOnCheckedChangeListener(new CheckBoxChangedListener());
		return convertView;
	}

	private final class CheckBoxChangedListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton cb, boolean flag) {
			// Reading the position from the tag rather than capturing it keeps the listener
			// correct when the row view is reused for another item.
			int position = (Integer) cb.getTag();
			getIsSelected().put(position, flag);
			Wastebasket bean = mList.get(position);
			bean.setChoosed(flag);
			// 计算总价
			mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
			// 计算总件数
			mHandler.sendMessage(mHandler.obtainMessage(11, getTotalNumber()));
		};
	}

	static class ViewHolder {
		public TextView wastename, wastebrandvalue, wasteprice, wastenumvalue,
				score;
		public CheckBox cbBox;
	}

	/**
	 * Counts chosen rows, not quantities: two chosen rows with counts 5 and 2 give 2.
	 */
	private Integer getTotalNumber() {
		Integer totalNum = 0;
		for (int i = 0; i < mList.size(); i++) {
			Wastebasket bean = mList.get(i);
			// A null choosed flag counts as unselected, matching how initData seeds the map.
			if (bean.getChoosed() != null && bean.getChoosed()) {
				totalNum++;
			}
		}
		return totalNum;
	}

	private float getTotalPrice() {
		float totalPrice = 0;
		for (int i = 0; i < mList.size(); i++) {
			Wastebasket bean = mList.get(i);
			if (bean.getChoosed() != null && bean.getChoosed()) {
				// 计算总价
				totalPrice += bean.getCount() * bean.getPrice();
			}
		}
		return totalPrice;
	}

}
