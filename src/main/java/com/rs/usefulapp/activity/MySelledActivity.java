/*
 * Shows the signed-in seller's sold orders in a pull-to-refresh list that is loaded from the
 * server one page at a time. onCreate builds the views and an adapter over one shared list, wires
 * the listeners, then requests page 1. Pull-down and pull-up change page and call getData, whose
 * success handler either replaces the list or appends to it, then refreshes the adapter. Tapping a
 * row opens the detail screen with that order's id. Long-pressing a row asks for confirmation and
 * posts a delete request, and the row is removed only when the server answers code 1.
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
import com.rs.usefulapp.adapter.MyAllOrderSelledAdapter;
import com.rs.usefulapp.bean.MyAllOrdersSelled;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖单
 */
public class MySelledActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Shared with the adapter, so the same instance must be kept. It is only cleared and refilled,
	 * or loses a deleted order's row, and its indexes match ListView positions for both click
	 * handlers.
	 */
	private List<MyAllOrdersSelled> totaList = null;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ImageView imgback;
	// 订单的列表
	private ListView lvMyorderSelled;
	// 订单的适配器
	private MyAllOrderSelledAdapter allOrderSelledAdapter;
	/**
	 * Created in initView with a 10-second timeout and shared by the page requests and the delete
	 * requests, so initView has to run before getData.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	//订单URL地址
	private String myOrderSselledURL = HttpUtil.URL_MYORDERDSSELLED;
	//删除订单信息
	private String deleteMyOrderURL = HttpUtil.URL_DELETEMYORDERS;
	/**
	 * Starts at 1. Pull-down resets it to 1 and pull-up adds 1 before each request, which a failed
	 * request takes back. A value of 1 makes getData replace the list instead of appending to it.
	 */
	private int page = 1;
	/**
	 * Holds only the values parsed for the most recent row; each order object keeps its own copy
	 * through its setters.
	 */
	private String status;
	private String payStatus;
	/**
	 * These response fields are shared by the load handler and the delete handler, so codeInt
	 * holds whichever response was parsed last.
	 */
	private JSONObject jsonObject;
	private JSONObject jsondelete;
	private int codeInt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_myselled_mine);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pull_refresh_view_myorder_selled);
		// The order matters: setListener and getData use imgback, mAbHttpUtil and totaList, which
		// initView creates. getData returns at once, so the list stays empty until the response
		// arrives.
		initView();
		setListener();
		getData();
		setOnItemListener();
		setOnLongItemListener();
	}
	/**
	 * 长按删除某一个订单信息
	 */
	private void setOnLongItemListener() {
		lvMyorderSelled.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A fresh confirmation view is inflated for each long press.
				View mView = mInflater.inflate(R.layout.dialog_text, null);
				AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
				TextView deleteY = (TextView) mView.findViewById(R.id.choice_one_text);
				TextView deleteN = (TextView) mView.findViewById(R.id.choice_two_text);
				//确定删除某一个订单
				deleteY.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbRequestParams params = new AbRequestParams();
						//获取本地保存的uid
						int id = PreferenceUtil.getInstance(MySelledActivity.this).getUid();
						//orderId是根据长按时候点击的这个订单的id来决定的
						int selledOrderId = totaList.get(position).getId();
						// The uid is sent as an int, while the order id is sent as its string
						// form.
						params.put("sellerid", id);
						params.put("orderid", String.valueOf(selledOrderId));
						mAbHttpUtil.post(deleteMyOrderURL, params, new AbStringHttpResponseListener() {
							@Override
							public void onStart() {
								AbDialogUtil.showProgressDialog(MySelledActivity.this, 0, "正在请求数据...");
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(MySelledActivity.this);
							}

							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								AbToastUtil.showToast(MySelledActivity.this, error.getMessage());
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								// An empty body is ignored without any toast.
								if (!content.equals("")) {
									try {
										jsondelete = new JSONObject(content);
										codeInt = jsondelete.getInt("code");
										String message = jsondelete.optString("message");
										// Only code 1 removes the row; any other code just shows
										// the server's message.
										if(codeInt == 1) {
											// The row is removed by position and the adapter is
											// notified, so the list indexes keep matching the
											// ListView positions that both click handlers rely on.
											totaList.remove(position);
											allOrderSelledAdapter.notifyDataSetChanged();
											AbToastUtil.showToast(getApplicationContext(), message);
										}else {
											AbToastUtil.showToast(MySelledActivity.this, message);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

						});
						// The confirmation dialog is removed as soon as the request is queued; the
						// result is handled later in the listener callbacks.
						AbDialogUtil.removeDialog(MySelledActivity.this);
					}
				});
				//点击删除取消对话框
				deleteN.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(MySelledActivity.this);
					}
				});
				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
	}
	/**
	 * 点击某一个订单跳转到订单详情页面
	 */
	private void setOnItemListener() {
		lvMyorderSelled.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MySelledActivity.this, MyOrderSelledDetailsActivity.class);
				int selledOrderId = totaList.get(position).getId();
				intent.putExtra("selledOrderId", selledOrderId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Posts the seller's uid and the current page number. Success fills totaList and failure rolls
	 * page back; neither callback touches the pull view.
	 */
	private void getData() {
		AbRequestParams params = new AbRequestParams();
		int id = PreferenceUtil.getInstance(this).getUid();
		params.put("sellerid", id);
		params.put("currentPage", page);
		mAbHttpUtil.post(myOrderSselledURL, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Undoes the pull-up increment. For example, if the request for page 3 fails, page
				// goes back to 2, so the next pull-up asks for page 3 again; page 1 never drops
				// below 1.
				if (page > 1) {
					page -= 1;
				}
				AbToastUtil.showToast(MySelledActivity.this, error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						codeInt = jsonObject.getInt("code");
						if(codeInt == 1) {
							JSONArray resource = jsonObject.optJSONArray("resource");
							// 加载第一页时清空集合数据，加载更多时追加
							if(page==1) {
								// The list is cleared only after a code-1 response, so a failed
								// refresh keeps the rows already shown.
								totaList.clear();
							}
							// 操作数据
							for (int i = 0; i < resource.length(); i++) {
								JSONObject object = (JSONObject) resource.get(i);
								//订单Id
								int orderId = object.optInt("id");
								//订单图标地址
								String orderIcon = object.optString("maxPicture");
								//订单名称
								String productName = object.optString("productName");
								// 订单金额
								String price = object.optString("amount");
								//订单有效期时间
								String remaintime = object.optString("remaintime");
								// 订单形成时间
								String createdate = object.optString("createdate");
								// 订单状态
								status = object.optString("status");
								//是否付款
								payStatus = object.optString("paystatus");
								//创建listView数据
								MyAllOrdersSelled mOrders = new MyAllOrdersSelled();
								//设置对应的数据
								mOrders.setId(orderId);
								mOrders.setMaxPicture(orderIcon);
								mOrders.setProductName(productName);
								mOrders.setAmount(price);
								mOrders.setRemaintime(remaintime);
								mOrders.setCreatedate(createdate);
								mOrders.setStatus(status);
								mOrders.setPaystatus(payStatus);
								totaList.add(mOrders);
							}
						}else {
							// With any code other than 1, the list is left unchanged and only this
							// toast is shown.
							AbToastUtil.showToast(MySelledActivity.this, "后台数据更新中");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 刷新ListView的显示
				allOrderSelledAdapter.notifyDataSetChanged();
			}
		});
	}

	private void setListener() {
		// The back image is routed to onClick, which finishes the activity.
		imgback.setOnClickListener(this);
		//为这个mABPullToRefreshView设置监听器，为上下拉刷新添加内容
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled; any other view id falls through to default.
		switch (v.getId()) {
		case R.id.image_back_commodity_selled:
			finish();
			break;
		default:
			break;
		}

	}

	private void initView() {
		// This is the single list instance that is handed to the adapter below.
		totaList = new ArrayList<MyAllOrdersSelled>();
		imgback = (ImageView) findViewById(R.id.image_back_commodity_selled);
		lvMyorderSelled = (ListView) findViewById(R.id.lv_myorder_selled_allorders);
		allOrderSelledAdapter = new MyAllOrderSelledAdapter(this, totaList);
		lvMyorderSelled.setAdapter(allOrderSelledAdapter);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// The timeout is 10000 ms, so a request that has not completed in time is reported through
		// onFailure.
		mAbHttpUtil.setTimeout(10000);
	}
	/**
	 * 下拉刷新，重新加载第一页
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// After a one-second delay, page is reset and the request starts. The header is finished
		// right away, before any response arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getData();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		},1000);
	}
	/**
	 * 上拉加载下一页
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Same one-second delay. The footer is finished as soon as the request for the next page
		// is sent.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Incremented before the request, and back again if it fails. After two pull-ups
				// from the start, page 3 is requested and appended.
				page += 1;
				getData();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		},1000);
	}
}
