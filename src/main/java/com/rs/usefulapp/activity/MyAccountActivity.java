/*
 * Shows the balance stored in preferences under Global.SABLESUM, without any network request. The
 * withdraw row opens WithdrawCashActivity.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rs.usefulapp.R;
import com.rs.usefulapp.base.Global;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.PreferenceUtil;

/**
 * 我的账户：显示登录时保存的余额（和"我的积分"显示保存的积分一样），提现入口。
 */
public class MyAccountActivity extends BaseActivity {

	private TextView tv_yue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);

		tv_yue = (TextView) findViewById(R.id.tv_yue);
		findViewById(R.id.imgbtn_goback).setOnClickListener(this);
		findViewById(R.id.lin_tixian).setOnClickListener(this);

		// Shows "0" when no value is stored under that key.
		tv_yue.setText(PreferenceUtil.getInstance(this).getString(Global.SABLESUM, "0"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base onClick runs first, as every screen in this package does.
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.lin_tixian:// 提现
			CommonUtil.gotoActivity(this, WithdrawCashActivity.class, false);
			break;
		default:
			break;
		}
	}
}
