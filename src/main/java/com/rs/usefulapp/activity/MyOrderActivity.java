/*
 * Shows the logged-in user's orders as a paged list. A pull from the top reloads page 1 and a pull
 * from the bottom appends the next page. Tapping a row opens the order's details, and a long press
 * asks to confirm deletion, then posts the delete and removes the row when the server answers code
 * 1. The list totaList backs the adapter, and the page field is shared by getData and both refresh
 * handlers. initView must run before setListener and getData, because those use the views, list
 * and HTTP client it creates.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.MyAllOrderAdapter;
import com.rs.usefulapp.bean.MyAllOrders;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 我的个人订单界面
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private ImageView imgback;// 返回按钮
	private ListView lvMyorder; // myorder的listview
	private JSONObject jsonObject, jsonDeleted; // 请求数据
	/**
	 * Code of the latest response; 1 means success for both the list request and the delete
	 * request.
	 */
	private int codeInt; // 请求code 码
	/**
	 * The same list instance is handed to the adapter, so changing it and then calling
	 * notifyDataSetChanged updates the ListView.
	 */
	private List<MyAllOrders> totaList = null;
	private MyAllOrderAdapter allOrderAdapter; // 我的个人订单Adapter
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Overwritten for every row while parsing, so after a load these hold the last row's values.
	 */
	private String status, payStatus;
	private String myOrdersURL = HttpUtil.URL_MYORDERS; // 请求地址
	private String deleteMyOrderURL = HttpUtil.URL_DELETEMYORDERS; // 请求地址
	private AbPullToRefreshView mAbPullToRefreshView; // 刷新加载
	/**
	 * Sent as currentPage. When it is 1 a successful load replaces the list; when it is higher the
	 * new rows are appended.
	 */
	private int page = 1; // 页数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局文件
		setAbContentView(R.layout.activity_myorder_mine);

		// Looked up before initView, because setListener registers the refresh listeners on it.
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pull_refresh_view_myorder);

		// 初始化组建View
		initView();
		// Depends on initView having run: imgback and mAbHttpUtil are null until then.
		setListener();
		getData();
		setOnItemListener();
		setOnItemLongListener();
	}

	// 设置ListView是长点击事件
	private void setOnItemLongListener() {
		lvMyorder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// 自定义对话框
				View mView = mInflater.inflate(R.layout.dialog_text, null);
				AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
				TextView deleteY = (TextView) mView.findViewById(R.id.choice_one_text);
				TextView deleteN = (TextView) mView.findViewById(R.id.choice_two_text);
				deleteY.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AbRequestParams params = new AbRequestParams();
						int id = PreferenceUtil.getInstance(MyOrderActivity.this).getUid();
						// position is the long-pressed row, captured as final, so the id comes
						// from the list entry shown when the dialog opened.
						int orderId = totaList.get(position).getId();
						params.put("accountid", id);
						params.put("orderid", String.valueOf(orderId));
						// Asynchronous: onStart shows a progress dialog and onFinish removes it,
						// whatever the outcome.
						mAbHttpUtil.post(deleteMyOrderURL, params, new AbStringHttpResponseListener() {

							@Override
							public void onStart() {
								AbDialogUtil.showProgressDialog(MyOrderActivity.this, 0, "正在请求数据...");
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(MyOrderActivity.this);
							}

							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								AbToastUtil.showToast(MyOrderActivity.this, error.getMessage());

							}

							@Override
							public void onSuccess(int statusCode, String content) {
								// An empty body is ignored and the list is left as it is.
								if (!content.equals("")) {
									try {
										jsonDeleted = new JSONObject(content);
										codeInt = jsonDeleted.getInt("code");
										String message = jsonDeleted.optString("message");
										if (codeInt == 1) {
											// The row is removed only after the server reports
											// code 1, so the list follows the server; its message
											// is shown in either case.
											totaList.remove(position);
											allOrderAdapter.notifyDataSetChanged();
											AbToastUtil.showToast(getApplicationContext(), message);
										} else {
											AbToastUtil.showToast(MyOrderActivity.this, message);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
						// Runs as soon as the request is queued, not when it answers, so the
						// confirm dialog closes immediately.
						AbDialogUtil.removeDialog(MyOrderActivity.this);
					}
				});
				deleteN.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(MyOrderActivity.this);
					}
				});
				// Returning true consumes the long press, so the item click listener does not also
				// open the details.
				return true;
			}
		});
	}

	// 设置ListView是点击事件
	private void setOnItemListener() {
		lvMyorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyOrderActivity.this, MyOrderDetailsActivity.class);
				// 传入在网站对应的订单id
				int orderId = totaList.get(position).getId();
				// The details screen receives the order id as an int extra under the key
				// "orderId".
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}

		});
	}

	private void getData() {

		AbRequestParams params = new AbRequestParams();
		int id = PreferenceUtil.getInstance(this).getUid();
		// The uid goes under "account" here, while the delete request sends it as "accountid".
		params.put("account", id);
		params.put("currentPage", page);
		mAbHttpUtil.post(myOrdersURL, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Undoes the increment made in onFooterLoad, so the next pull-up asks for the same
				// page again; page 1 never drops below 1.
				if (page > 1) {
					page--;
				}
				AbToastUtil.showToast(MyOrderActivity.this, error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						codeInt = jsonObject.getInt("code");
						if (codeInt == 1) {
							JSONArray resource = jsonObject.optJSONArray("resource");
							// 只有刷新第一页时清空，加载更多时追加
							if (page == 1) {
								totaList.clear();
							}
							// Each array element becomes one MyAllOrders. The optX calls give 0 or
							// an empty string for missing keys instead of throwing.
							for (int i = 0; i < resource.length(); i++) {
								JSONObject object = (JSONObject) resource.get(i);
								int intentId = object.optInt("id");
								String orderIcon = object.optString("maxPicture");
								String productName = object.optString("productName");
								String price = object.optString("amount");
								String remaintime = object.optString("remaintime");
								String createdate = object.optString("createdate");
								status = object.optString("status");
								payStatus = object.optString("paystatus");
								MyAllOrders mOrders = new MyAllOrders();
								mOrders.setId(intentId);
								mOrders.setMaxPicture(orderIcon);
								mOrders.setProductName(productName);
								mOrders.setAmount(price);
								mOrders.setRemaintime(remaintime);
								mOrders.setCreatedate(createdate);
								mOrders.setStatus(status);
								mOrders.setPaystatus(payStatus);
								totaList.add(mOrders);
							}
						} else {
							// A code other than 1 leaves the list unchanged and shows a notice
							// instead.
							AbToastUtil.showToast(MyOrderActivity.this, "后台数据更新中");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs even on an empty body or a parse error, so the view is redrawn from
				// whatever the list currently holds.
				allOrderAdapter.notifyDataSetChanged();
			}

		});
	}

	private void setListener() {
		imgback.setOnClickListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back image is registered with this listener, so every other id falls through to
		// default.
		case R.id.image_back_commodity_mine:
			finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		totaList = new ArrayList<MyAllOrders>();
		imgback = (ImageView) findViewById(R.id.image_back_commodity_mine);
		lvMyorder = (ListView) findViewById(R.id.lv_myorder_allorders);
		allOrderAdapter = new MyAllOrderAdapter(this, totaList);
		lvMyorder.setAdapter(allOrderAdapter);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 请求超时时间
		mAbHttpUtil.setTimeout(10000);

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// After a 1000 ms delay, page is reset to 1 so that onSuccess clears the list before
		// adding rows. The header is marked finished right after the request is queued, not when
		// the response arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getData();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		}, 1000);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number goes up before the request is sent, and back if it fails.
				// Because it is not 1, onSuccess appends the new rows instead of clearing the list.
				page++;
				getData();
				// Like the header case, the footer spinner stops as soon as the request is sent;
				// the new rows appear later, when onSuccess calls notifyDataSetChanged.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, 1000);
	}

}
