/*
 * Shows the amount and order number passed in the intent. Tapping the pay image posts that order
 * number to URL_LIYONGBAO. The order number is read from cartordernum first and from XQorderNumber
 * only when the first is missing. Any response with a body shows its message, and the screen
 * closes only on code 1.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立刻付款：显示金额和订单号，确认后提交支付。
 * 订单号来自 "cartordernum"（购物车订单、订单详情）或 "XQorderNumber"（立即购买）。
 */
public class ReChargeActivity extends BaseActivity {

	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Null when neither extra is present. onClick checks for null or empty before paying.
	 */
	private String orderNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);

		String price = getIntent().getStringExtra("price");
		orderNum = getIntent().getStringExtra("cartordernum");
		if (orderNum == null) {
			orderNum = getIntent().getStringExtra("XQorderNumber");
		}

		TextView et_rechargemoney = (TextView) findViewById(R.id.et_rechargemoney);
		TextView tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		// Missing extras are shown as empty text.
		et_rechargemoney.setText(price == null ? "" : price);
		tv_order_num.setText(orderNum == null ? "" : orderNum);

		findViewById(R.id.imgbtn_goback).setOnClickListener(this);
		findViewById(R.id.imagepay).setOnClickListener(this);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.imagepay:
			// Covers both a missing and an empty order number, so pay is only reached with a
			// non-empty one.
			if (orderNum == null || orderNum.equals("")) {
				AbToastUtil.showToast(this, "没有订单号");
			} else {
				pay();
			}
			break;
		default:
			break;
		}
	}

	// 立刻付款
	private void pay() {
		AbRequestParams params = new AbRequestParams();
		params.put("ordernum", orderNum);
		mAbHttpUtil.post(HttpUtil.URL_LIYONGBAO, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(ReChargeActivity.this, 0, "正在提交...");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						int code = jsonObject.getInt("code");
						AbToastUtil.showToast(ReChargeActivity.this, jsonObject.getString("message"));
						// On any other code the screen stays open after the toast.
						if (code == 1) {
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AbToastUtil.showToast(ReChargeActivity.this, "没数据");
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(ReChargeActivity.this);
				AbToastUtil.showToast(ReChargeActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ReChargeActivity.this);
			}
		});
	}
}
