/*
 * Gives every screen one shared click listener. Subclasses call this empty onClick first and then
 * handle their own views.
 */
package com.rs.usefulapp.activity;

import android.view.View;

import com.ab.activity.AbActivity;

/**
 * 所有界面的基类：布局、mInflater、abApplication 来自 AbActivity，
 * 点击事件由各子类自己处理（子类先调用 super.onClick）。
 */
public class BaseActivity extends AbActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// 公共点击处理：暂无，返回按钮由各界面自己处理
	}
}
