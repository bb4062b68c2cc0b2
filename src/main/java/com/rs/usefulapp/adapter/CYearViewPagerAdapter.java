/*
 * Pages through a caller-supplied list of fragments by position. It reports zero pages when the
 * list is null.
 */
package com.rs.usefulapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 积分明细月份页适配器
 */
public class CYearViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public CYearViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return (fragments == null) ? 0 : fragments.size();
	}
}
