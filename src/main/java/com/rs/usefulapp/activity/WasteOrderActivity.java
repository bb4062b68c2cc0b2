/*
 * Shows the signed-in account's waste orders as a paged, pull-to-refresh list and lets the user
 * open or delete each one. getWasteOrderList posts the account id and a page number, parses the
 * reply's wasteorder array into Wasteorder rows, and appends them to listOrder, the list the
 * adapter draws from. A header refresh clears that list and starts again at page 1, while a footer
 * load asks for the next page; both run one second after the gesture. A tap passes the chosen row
 * to WasteOrderDetailActivity, and a long press opens a confirm dialog that posts a delete
 * request.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.WasteOrderAdapter;
import com.rs.usefulapp.app.MyApplication;
import com.rs.usefulapp.bean.Wasteorder;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WasteOrderActivity extends BaseActivity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterLoadListener {
	ImageButton get_back;
	private MyApplication application;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private WasteOrderAdapter wasterorderAdapter = null;
	// 声明ArrayList列表对象
	private ArrayList<Wasteorder> listOrder = null;
	private AbHttpUtil mAbHttpUtil = null;
	int orderid;
	/**
	 * Last page requested: header refresh resets it to 1, and footer load raises it by one before
	 * asking for more.
	 */
	int page = 1;
	String orderstatus;
	private JSONObject jsonObject;
	private int codeInt;
	private String deleteOrderURL = HttpUtil.URL_DELETEORDER;
	private JSONObject jsonDeleted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waste_order);
		// 初始化网络请求
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Requests give up after 10000 ms, which is ten seconds.
		mAbHttpUtil.setTimeout(10000);
		get_back = (ImageButton) findViewById(R.id.imgbtn_goback);
		application = (MyApplication) abApplication;
		get_back.setOnClickListener(this);
		// 列表刷新控件
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// 列表视图
		mListView = (ListView) findViewById(R.id.lv_indent);
		// 设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 创建订单列表并设置适配器
		listOrder = new ArrayList<Wasteorder>();
		// The adapter is built over listOrder, so each later change to that list is followed by
		// notifyDataSetChanged to make the view redraw.
		wasterorderAdapter = new WasteOrderAdapter(WasteOrderActivity.this,
				listOrder);
		mListView.setAdapter(wasterorderAdapter);
		// 点击事件
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取订单ID
				orderid = listOrder.get(position).getId();
				// 把订单ID传递到订单详情页面
				Intent mIntent = new Intent(WasteOrderActivity.this,
						WasteOrderDetailActivity.class);
				// The detail screen reads the whole row under "object", the id as an int under
				// "Stringid", and the status under "orderstatus", which it parses as a number.
				mIntent.putExtra("object", listOrder
						.get(position));
				mIntent.putExtra("Stringid", orderid);
				mIntent.putExtra("orderstatus", listOrder.get(position).getOrderstatus());
				startActivity(mIntent);
			}

		});
		// 调用此方法访问服务器
		getWasteOrderList(1);
		// 长按事件
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View mView,
					final int position, long id) {
				// The confirm dialog is inflated fresh on each long press, and its two text views
				// act as yes and no.
				View exitDialogView = WasteOrderActivity.this.mInflater
						.inflate(R.layout.dialog_text, null);
				AbDialogUtil.showDialog(exitDialogView,
						R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
				TextView deleteY = (TextView) exitDialogView
						.findViewById(R.id.choice_one_text);
				TextView deleteN = (TextView) exitDialogView
						.findViewById(R.id.choice_two_text);
				deleteY.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AbRequestParams params = new AbRequestParams();
						int accountId = PreferenceUtil.getInstance(
								WasteOrderActivity.this).getUid();
						// position is final so that this listener, which runs later, reads the row
						// that was long-pressed.
						int deleteOrderid = listOrder.get(position).getId();
						params.put("accountId", accountId);
						params.put("Recyclingorderid", deleteOrderid);
						mAbHttpUtil.post(deleteOrderURL, params,
								new AbStringHttpResponseListener() {
									@Override
									public void onStart() {
										AbDialogUtil
												.showProgressDialog(
														WasteOrderActivity.this,
														0, "正在请求数据...");
									}

									@Override
									public void onFinish() {
										AbDialogUtil
												.removeDialog(WasteOrderActivity.this);
									}

									@Override
									public void onFailure(int statusCode,
											String content, Throwable error) {
										AbToastUtil.showToast(
												WasteOrderActivity.this,
												error.getMessage());
									}

									@Override
									public void onSuccess(int statusCode,
											String content) {
										if (!content.equals("")) {
											try {
												jsonDeleted = new JSONObject(
														content);
												codeInt = jsonDeleted
														.getInt("code");
												String message = jsonDeleted
														.optString("message");
												// Only code 1 counts as deleted: the server's
												// message is shown, and CommonUtil.gotoActivity is
												// pointed at this same screen, whose onCreate loads
												// page 1 afresh.
												if (codeInt == 1) {
													AbToastUtil
															.showToast(
																	getApplicationContext(),
																	message);
													CommonUtil
															.gotoActivity(
																	WasteOrderActivity.this,
																	WasteOrderActivity.class,
																	true);

												} else {
													AbToastUtil.showToast(
															WasteOrderActivity.this,
															message);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

									}
								});
						// Closes the confirm dialog right away; the request keeps running, and its
						// progress dialog is shown and removed by onStart and onFinish.
						AbDialogUtil.removeDialog(WasteOrderActivity.this);
					}
				});
				deleteN.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(WasteOrderActivity.this);
					}
				});
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});
	}

	/** 调用初始数据的方法 **/
	private void getWasteOrderList(int page) {
		AbLogUtil.i(this, "进入废品订单列表");
		AbRequestParams params = new AbRequestParams();
		// 传递数据
		params.put("accountId", PreferenceUtil.getInstance(WasteOrderActivity.this).getUid().intValue());
		// The page argument is sent here, not the page field.
		params.put("currentPage", page);
		mAbHttpUtil.post(HttpUtil.URL_BROWSERECYCLINGORDE, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						// An empty body shows the no-data toast and leaves the list as it was.
						if (!content.equals("")) {
							try {
								// 获取json对象的数据
								jsonObject = new JSONObject(content);
								// jsonObject下的wasteorder数组
								JSONArray resource = jsonObject
										.getJSONArray("wasteorder");

								// Each element must carry storename, createtime, orderstatus,
								// allpay and id. getString or getDouble throws JSONException on a
								// missing key, which ends the loop: rows already added stay in the
								// list, but the adapter is not notified.
								for (int i = 0; i < resource.length(); i++) {
									JSONObject json = resource.getJSONObject(i);
									String storename = json
											.getString("storename");
									// 获取时间
                                    String createtime = json.getString("createtime");
								    //订单状态
									orderstatus = json.getString("orderstatus");
									// 总价
									Double allpay = json.getDouble("allpay");
									// 订单ID
									String id = json.getString("id");
									Wasteorder ro = new Wasteorder();
									ro.setId(Integer.parseInt(id));
									ro.setOrderstatus(orderstatus);
									ro.setTotalprice(allpay);
									ro.setStorename(storename);
									// createtime must be a string of digits read as epoch
									// milliseconds, or Long.valueOf throws NumberFormatException,
									// which this catch does not handle; the value is shown as
									// yyyy-MM-dd, so the time of day is dropped.
									ro.setCreatetime(AbDateUtil.getStringByFormat(
											Long.valueOf(createtime).longValue(), "yyyy-MM-dd"));
									listOrder.add(ro);
								}
								// Rows from every page are appended, so the adapter is told only
								// once per reply.
								wasterorderAdapter.notifyDataSetChanged();
								AbDialogUtil.removeDialog(WasteOrderActivity.this);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							AbToastUtil.showToast(WasteOrderActivity.this, "暂无数据");
						}

					}

					@Override
					public void onStart() {
						AbDialogUtil.showLoadDialog(WasteOrderActivity.this,
								R.drawable.progress_circular, "数据加载中...");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbDialogUtil.removeDialog(WasteOrderActivity.this);
						AbToastUtil.showToast(WasteOrderActivity.this,
								error.getMessage());

					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(WasteOrderActivity.this);
					}
				});
	}

	/**
	 * 单击时会调用
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 头部刷新监听
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A Handler created here posts to the main thread's looper, so the reload runs there one
		// second later and may touch listOrder and the adapter.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list is cleared and paging starts over at page 1, so the refreshed rows
				// replace the old ones instead of being appended to them.
				listOrder.clear();
				wasterorderAdapter.notifyDataSetChanged();
				page = 1;
				getWasteOrderList(page);
				// The pull header closes as soon as the request is posted, not when its reply
				// arrives.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		}, 1000);
	}

	/**
	 * 底部加载监听
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A full page is taken to be 10 rows, so more is asked for only when the row count
				// is a multiple of 10. For example, 20 rows after two pages leads to page 3, while
				// 15 rows means the last page was short and nothing is requested.
				if (listOrder.size() % 10 == 0) {
					page++;
					getWasteOrderList(page);
				}
				// The footer is closed in both cases, so it does not keep spinning.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
