/*
 * Shows one waste order in two sliding tabs, status and details, both built from the Wasteorder
 * that the list screen passes in, and lets the user cancel it. The intent's orderstatus decides
 * whether the cancel text shows, and tapping it posts status 3 with the order id. Only a reply
 * whose code is 1 counts as cancelled; the list screen is then opened again.
 */
package com.rs.usefulapp.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbSlidingTabView;
import com.rs.usefulapp.R;
import com.rs.usefulapp.app.MyApplication;
import com.rs.usefulapp.bean.Wasteorder;
import com.rs.usefulapp.fragment.WasteOrderDetailFrament;
import com.rs.usefulapp.fragment.WasteOrderStatusFrament;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:订单详情
 */
public class WasteOrderDetailActivity extends BaseActivity implements
		OnClickListener {
	private MyApplication application;
	private AbSlidingTabView mAbSlidingTabView;
	private ImageButton get_back;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Result code of the last cancel reply; because it is a field, it keeps 0 or an earlier value
	 * when a reply cannot be parsed.
	 */
	int code;
	private Wasteorder worder;
	private TextView get_quxiao;
	String orderstatus;
	int orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waste_orderdetail);
		application = (MyApplication) abApplication;
		// 初始化网络请求
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		mAbSlidingTabView = (AbSlidingTabView) this
				.findViewById(R.id.mAbSlidingTabView);
		get_quxiao = (TextView) this.findViewById(R.id.textView_quxiao);
		get_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The list screen opens once the server has confirmed the cancel.
				changeRecyclingorderStatus();

			}
		});
		// 获取列表页面传递的数据
		Intent intent = getIntent();
		// orderId falls back to 0 when the "Stringid" extra is absent.
		orderId = intent.getIntExtra("Stringid", 0);
		orderstatus = intent.getStringExtra("orderstatus");
		// orderstatus must be a numeric string, or parseInt throws. A status above 2, such as "3",
		// which the cancel request sets, hides the cancel text.
		if (Integer.parseInt(orderstatus) > 2) {
			// 订单状态大于2时取消订单不可见
			get_quxiao.setVisibility(View.GONE);
		}
		get_back = (ImageButton) this.findViewById(R.id.imgbtn_goback);
		get_back.setOnClickListener(this);
		// 设置预加载页面数
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(4);
		// 设置数据
		// 获取Serializable传递的对象
		worder = (Wasteorder) getIntent().getSerializableExtra("object");
		// 把数据传递到fragment下
		WasteOrderStatusFrament page1 = new WasteOrderStatusFrament(worder);
		WasteOrderDetailFrament page2 = new WasteOrderDetailFrament(worder);
		// 放到集合中
		List<Fragment> mFragments = new ArrayList<Fragment>();
		mFragments.add(page1);
		mFragments.add(page2);

		// 设置slideTabView的tab显示内容
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("订单状态");
		tabTexts.add("订单详情");
		mAbSlidingTabView.setTabTextColor(Color.BLACK); // 文字颜色(必须)
		mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131)); // 文字选中后的颜色
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg); // Tab按钮背景
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top); // Tab条背景
		// 加入tab和页面
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		mAbSlidingTabView.setTabPadding(20, 8, 20, 8);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_goback:
		
			finish();
			break;
		default:
			break;
		}

	}

	// 改变订单状态
	private void changeRecyclingorderStatus() {
		AbRequestParams params = new AbRequestParams();
		// The status is sent as the string "3", the same value that hides the cancel text when
		// this screen is later opened for that order.
		params.put("orderstatus", "3");
		params.put("orderid", orderId);
		mAbHttpUtil.post(HttpUtil.URL_CHANGERECYCLINGORDERSTATUS, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if (!content.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								code = jsonObject.getInt("code");
								AbDialogUtil
										.removeDialog(WasteOrderDetailActivity.this);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// code is checked outside the try, so a body that is not JSON falls
							// through to the failure toast, using code's earlier value, which is 0
							// on a fresh screen.
							if (code == 1) {
								// code为1时提示取消成功
								AbToastUtil.showToast(
										WasteOrderDetailActivity.this,
										"取消订单成功");
								CommonUtil.gotoActivity(WasteOrderDetailActivity.this,
										WasteOrderActivity.class, true);
							} else {
								// 否则提示取消失败
								AbToastUtil.showToast(
										WasteOrderDetailActivity.this,
										"取消订单不成功");
							}
						} else {
							// An empty body is reported as no data rather than as a failed cancel.
							AbToastUtil.showToast(
									WasteOrderDetailActivity.this, "暂无数据");
						}

					}

					@Override
					public void onStart() {
						AbDialogUtil.showLoadDialog(
								WasteOrderDetailActivity.this,
								R.drawable.progress_circular, "数据加载中...");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbDialogUtil.removeDialog(WasteOrderDetailActivity.this);
						AbToastUtil.showToast(WasteOrderDetailActivity.this,
								error.getMessage());

					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(WasteOrderDetailActivity.this);
					}
				});

	}

}
