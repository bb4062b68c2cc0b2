/*
 * Base for the month fragments. Each subclass fixes its month number in the constructor, and
 * onCreateView inflates one shared layout and writes that number into its text view.
 */
package com.rs.usefulapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rs.usefulapp.R;

/**
 * 积分明细的月份页头，只显示“N月”（数据由页面自己加载）
 */
public abstract class MonthFragment extends Fragment {

	private final int month;

	/**
	 * Subclasses call this from a public no-argument constructor, which Android needs in order to
	 * recreate fragments.
	 */
	protected MonthFragment(int month) {
		this.month = month;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_month1, container, false);
		TextView tvMonth = (TextView) v.findViewById(R.id.tv_c_month_day);
		// For month 3, the label reads 3月.
		tvMonth.setText(month + "月");
		return v;
	}
}
