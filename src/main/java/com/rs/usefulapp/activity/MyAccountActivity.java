package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.base.Global;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户：显示余额（先显示保存的余额，再和"我的"一样向服务器刷新），提现入口。
 */
public class MyAccountActivity extends BaseActivity {

	private TextView tv_yue;
	private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);

		tv_yue = (TextView) findViewById(R.id.tv_yue);
		findViewById(R.id.imgbtn_goback).setOnClickListener(this);
		findViewById(R.id.lin_tixian).setOnClickListener(this);

		tv_yue.setText(PreferenceUtil.getInstance(this).getString(Global.SABLESUM, "0"));

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		getBalance();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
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

	// 刷新余额
	private void getBalance() {
		AbRequestParams params = new AbRequestParams();
		params.put("userid", PreferenceUtil.getInstance(this).getUid().intValue());
		mAbHttpUtil.post(HttpUtil.URL_LOOKC, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(MyAccountActivity.this, error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.getInt("code") == 1) {
							tv_yue.setText(jsonObject.getString("usableSum"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
