/*
 * Shows the seller's view of one order. It reads an order id from the launching intent, posts it
 * to the order-details endpoint, and fills the consignee fields, status image, tip text and
 * product list from the JSON reply. The status and pay-status strings then pick one of four setups
 * for the single action image: cancel, ship, evaluate, or one with no action of its own. The
 * cancel and ship setups each post a further request that uses the orderId saved from the details
 * reply. initView must run before the request, because it creates the HTTP helper, the adapter and
 * every view the callbacks touch.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.MyOrderSelledDetailsAdapter;
import com.rs.usefulapp.bean.MyOrderSelledDetailsLV;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.DateUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderSelledDetailsActivity extends BaseActivity implements OnClickListener {
	private ImageView imgBackbtn,imageClosebtn,imageState;
	private ListView lvOrderDetails;
	private MyOrderSelledDetailsAdapter mDetailsAdapter;
	/**
	 * The adapter holds this same list, so rows added in the details callback appear only after
	 * notifyDataSetChanged is called.
	 */
	private List<MyOrderSelledDetailsLV> allList = new ArrayList<MyOrderSelledDetailsLV>();
	private TextView tvRelName,tvTel,tvAddr,tvNickName,tvOrderNumber,tvTime,tvStateTip;
	private EditText edExpressName,edExpressNum;
	private LinearLayout linExpress;
	/**
	 * orderId is set from the details reply and read later by the cancel, ship and evaluate
	 * handlers. codeInt and intCode keep the code field of the last details reply and the last
	 * action reply.
	 */
	private int codeInt,orderId,intCode,productId;
	private String tvStateStr,tvPayStateStr;
	private JSONObject jsonObject,json;
	private String myOrderDetailsURL = HttpUtil.URL_MYORDERDETAILS;//获取订单详情
	private String tvConsigneeNameStr,tvConsigneeTelStr,tvConsigneeAddrStr,tvOrderNicknameStr,tvOrderNumStr,tvOrderSucceedTimeStr;
	private String closeMyOrderURL = HttpUtil.URL_CLOSEMYORDER, postMyOrderURL = HttpUtil.URL_POSTMYORDER;
	private AbHttpUtil mAbHttpUtil = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_selled_details);
		// initView has to come first: setListener and getDatAndSetData dereference the views and
		// mAbHttpUtil it assigns.
		initView();//初始化View
		setListener();
		getDatAndSetData();
	}
	/**
	 * 获取数据并写入列表
	 */
	private void getDatAndSetData() {
		// A missing extra gives 0, and the request is still sent with orderid 0.
		int selledDetailsID =  getIntent().getIntExtra("selledOrderId", 0);
		//获取订单详情
		AbRequestParams params = new AbRequestParams();
		params.put("orderid", selledDetailsID);
		mAbHttpUtil.post(myOrderDetailsURL, params,new AbStringHttpResponseListener() {
			//获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				// An empty body only shows a toast. A non-empty body that is not valid JSON, or
				// that lacks a field read with getInt or getString, ends in the JSONException
				// catch and is only printed.
				if(!content.equals("")){
						try {
							jsonObject = new JSONObject(content);
							codeInt = jsonObject.getInt("code");//返回状态码
							// A code of 0 leaves every view untouched. Any other code is read as
							// success and the resource object is parsed.
							if (codeInt == 0) {
								AbToastUtil.showToast(MyOrderSelledDetailsActivity.this, "后台数据更新中");
							} else {
								JSONObject resource = jsonObject.getJSONObject("resource");
								orderId = resource.getInt("orderID");
								tvStateStr = resource.getString("status");
								tvPayStateStr = resource.getString("paystatus");
								tvConsigneeNameStr = resource.getString("name");
								tvConsigneeTelStr = resource.getString("mobile");
								tvConsigneeAddrStr = resource.getString("address");
								tvOrderNicknameStr = resource.getString("nickname");
								tvOrderNumStr = resource.getString("orderNum");
								tvOrderSucceedTimeStr = resource.getString("createdate");
								// Only a plain decimal long is parsed as createdate. Anything else,
								// a JSON null too, leaves re_time "null" for the placeholder below.
								String re_time = tvOrderSucceedTimeStr.matches("\\d+")
										? DateUtil.getDateToString(Long.valueOf(tvOrderSucceedTimeStr)) : "null";
								// For a JSON null, getString returns the literal text "null", so
								// each field compares against it and falls back to the "暂无信息"
								// placeholder.
								if(tvConsigneeNameStr.equals("null")){
									tvRelName.setText("暂无信息");
								}else {
									tvRelName.setText(tvConsigneeNameStr);
								}
								if(tvConsigneeTelStr.equals("null")){
									tvTel.setText("暂无信息");
								}else {
									tvTel.setText(tvConsigneeTelStr);
								}
								if(tvConsigneeAddrStr.equals("null")){
									tvAddr.setText("暂无信息");
								}else {
									tvAddr.setText(tvConsigneeAddrStr);
								}
								if(tvOrderNicknameStr.equals("null")){
									tvNickName.setText("暂无信息");
								}else {
									tvNickName.setText(tvOrderNicknameStr);
								}
								if(tvOrderNumStr.equals("null")){
									tvOrderNumber.setText("暂无信息");
								}else {
									tvOrderNumber.setText(tvOrderNumStr);
								}
								if(re_time.equals("null")){
									tvTime.setText("暂无信息");
								}else {
									tvTime.setText(re_time);
								}
								// "已审核" branches further on pay status. "已发货", "已签收" and "已完成"
								// each get their own status image and the evaluate setup. Any
								// other non-empty status is copied into the tip and gets
								// stateBtn6.
								if(!AbStrUtil.isEmpty(tvStateStr)) {
									if (tvStateStr.equals("已审核")) {
										// If the status is "已审核" and the pay status is neither of
										// these two strings, no tip text or button setup is
										// applied.
										if (tvPayStateStr.equals("等待买家付款")) {
											tvStateTip.setText("已拍下");
											stateBtn1();
										} else if (tvPayStateStr.equals("已付款")) {
											tvStateTip.setText("已付款");
											stateBtn2();
										}
									} else if (tvStateStr.equals("已发货")) {
										imageState.setImageResource(R.drawable.dingdan_selled_zhuangtai3);
										stateBtn3();
									} else if (tvStateStr.equals("已签收")) {
										imageState.setImageResource(R.drawable.dingdan_selled_zhuangtai4);
										stateBtn3();
									} else if (tvStateStr.equals("已完成")) {
										imageState.setImageResource(R.drawable.dingdan_selled_zhuangtai5);
										stateBtn3();
									} else {
										tvStateTip.setText(tvStateStr);
										stateBtn6();
									}
								}else {
									tvStateTip.setText("暂无状态");
									imageState.setVisibility(View.GONE);
								}
								JSONArray detailListArr = resource.optJSONArray("detailList");
								// Each element of detailList becomes one list row carrying its
								// picture, fee, totals and product name as strings.
								for(int j=0;j<detailListArr.length();j++) {
									JSONObject detailObject = (JSONObject) detailListArr.get(j);
									String oDIcon = detailObject.getString("maxPicture");
									String oDFee = detailObject.getString("fee");
									String oDAllPrice = detailObject.getString("totals");
									String oDName = detailObject.getString("productName");
									MyOrderSelledDetailsLV mDetailsLV = new MyOrderSelledDetailsLV();
									mDetailsLV.setMaxPicture(oDIcon);
									mDetailsLV.setProductName(oDName);
									mDetailsLV.setTotals(oDAllPrice);
									mDetailsLV.setFee(oDFee);
									allList.add(mDetailsLV);
								}
							}
							// This also runs for a code of 0, which refreshes the list with
							// nothing added.
							mDetailsAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}else{
					AbToastUtil.showToast(MyOrderSelledDetailsActivity.this, "没数据");
				}
			}
			// Evaluate setup: it hides the express inputs, shows the evaluate image, and makes a
			// tap open the evaluation screen with orderId as "evaOrderId" before closing this one.
			private void stateBtn3() {
				tvStateTip.setText(tvStateStr);
				linExpress.setVisibility(View.GONE);//隐藏 物流信息
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(10, 10, 10, 10);
				imageClosebtn.setLayoutParams(lp);
				imageClosebtn.setImageResource(R.drawable.dingdan_pinjia);
				imageClosebtn.setScaleType(ImageView.ScaleType.CENTER);
				imageClosebtn.setOnClickListener(new OnClickListener() {//评价订单事件
					@Override
					public void onClick(View v) {
						Intent evaIntent = new Intent(MyOrderSelledDetailsActivity.this,EvaluateSelledOrderActivity.class);
						evaIntent.putExtra("evaOrderId",orderId);
						startActivity(evaIntent);
						finish();
					}
				});
			}
			// No click listener is set here. The image keeps the activity-level listener, whose
			// switch matches only the back arrow, so a tap on it does nothing.
			private void stateBtn6() {
				//其他订单状态：隐藏状态图和快递信息
				linExpress.setVisibility(View.GONE);//隐藏 物流信息
				imageState.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(10, 10, 10, 10);
				imageClosebtn.setLayoutParams(lp);
				imageState.setVisibility(View.GONE);
				imageClosebtn.setImageResource(R.drawable.dingdan_quxiao);
				imageClosebtn.setScaleType(ImageView.ScaleType.CENTER);
			}
			// Ship setup. This is the only setup that leaves linExpress visible, since the express
			// name and number typed there are sent by affirmOrder.
			private void stateBtn2() {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(10, 10, 10, 10);
				imageClosebtn.setLayoutParams(lp);
				imageState.setImageResource(R.drawable.dingdan_selled_zhuangtai2);
				imageClosebtn.setImageResource(R.drawable.dingdan_fahuo);
				imageClosebtn.setScaleType(ImageView.ScaleType.CENTER);
				imageClosebtn.setOnClickListener(new OnClickListener() {//确认发货
					@Override
					public void onClick(View v) {
						affirmOrder();
						// The toast appears on the tap itself, before the server has answered.
						AbToastUtil.showToast(getApplicationContext(), "确认发货");
					}
					//确认订单
					private void affirmOrder() {
						AbRequestParams params = new AbRequestParams();
						// Both inputs are trimmed, and empty values are still posted.
						String name = edExpressName.getText().toString().trim();
						String num = edExpressNum.getText().toString().trim();
						params.put("orderid",orderId);
						params.put("expressCompanyName",name);
						params.put("expressNo",num);
						mAbHttpUtil.post(postMyOrderURL, params, new AbStringHttpResponseListener() {
							//开始执行前
							@Override
							public void onStart() {
							}
							//执行完成后
							@Override
							public void onFinish() {
							}
							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								AbToastUtil.showToast(MyOrderSelledDetailsActivity.this,error.getMessage());
							}
							@Override
							public void onSuccess(int statusCode, String content) {
								if (!content.equals("")) {
									try {
										json = new JSONObject(content);
										intCode = json.getInt("code");
										// Only a code of 1 counts as shipped. It opens the
										// sold-orders list and shows the server message. Other
										// codes get the generic toast, and an empty reply is
										// dropped without feedback.
										if (intCode == 1) {
											String orderMessage = json.optString("message");
											CommonUtil.gotoActivity(MyOrderSelledDetailsActivity.this,MySelledActivity.class,true);
											AbToastUtil.showToast(MyOrderSelledDetailsActivity.this, orderMessage);
										} else {
											AbToastUtil.showToast(MyOrderSelledDetailsActivity.this, "后台数据更新中");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					}
				});
			}
			// Cancel setup for an order still waiting for the buyer's payment. It hides the
			// express inputs and makes a tap post a close request.
			private void stateBtn1() {
				linExpress.setVisibility(View.GONE);//隐藏 物流信息
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(10, 10, 10, 10);
				imageClosebtn.setLayoutParams(lp);
				imageState.setImageResource(R.drawable.dingdan_selled_zhuangtai1);
				imageClosebtn.setImageResource(R.drawable.dingdan_jiaoyi);
				imageClosebtn.setScaleType(ImageView.ScaleType.CENTER);
				imageClosebtn.setOnClickListener(new OnClickListener() {//关闭订单（取消订单）
					@Override
					public void onClick(View v) {
						closeOrder();
						AbToastUtil.showToast(getApplicationContext(), "取消交易");
					}
					//取消交易
					private void closeOrder() {
						AbRequestParams params = new AbRequestParams();
						// The seller id comes from the uid kept in preferences, not from the order
						// reply.
						int id = PreferenceUtil.getInstance(MyOrderSelledDetailsActivity.this).getUid();
						params.put("orderid",orderId);
						params.put("sellerid",id);
						mAbHttpUtil.post(closeMyOrderURL, params, new AbStringHttpResponseListener() {
							//开始执行前
							@Override
							public void onStart() {
							}
							//执行完成后
							@Override
							public void onFinish() {
							}
							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								AbToastUtil.showToast(MyOrderSelledDetailsActivity.this,error.getMessage());
							}
							@Override
							public void onSuccess(int statusCode, String content) {
								if (!content.equals("")) {
									try {
										json = new JSONObject(content);
										intCode = json.getInt("code");
										// With a code of 1 this screen closes and shows the server
										// message. Any other code leaves it open with the generic
										// toast.
										if (intCode == 1) {
											String orderMessage = json.optString("message");
											finish();
											AbToastUtil.showToast(MyOrderSelledDetailsActivity.this, orderMessage);
										} else {
											AbToastUtil.showToast(MyOrderSelledDetailsActivity.this, "后台数据更新中");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					}
				});
			}
			//开始执行前
			@Override
			public void onStart() {
				//获取数据
				AbDialogUtil.showProgressDialog(MyOrderSelledDetailsActivity.this, 0,"正在请求数据...");
			}
			//失败，调用
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				// The progress dialog is removed here as well as in onFinish, so a failed request
				// does not leave it on screen.
				AbDialogUtil.removeDialog(MyOrderSelledDetailsActivity.this);
				AbToastUtil.showToast(MyOrderSelledDetailsActivity.this, error.getMessage());
			}
			//执行完成后
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(MyOrderSelledDetailsActivity.this);
			}
		});
	}
	private void setListener() {
		imgBackbtn.setOnClickListener(this);
		// imageClosebtn starts on the activity listener. A state setup that calls
		// setOnClickListener replaces it.
		imageClosebtn.setOnClickListener(this);
	}
	//初始化View
	private void initView() {
		imgBackbtn = (ImageView) findViewById(R.id.image_back_commodity_data_selled);//返回
		imageClosebtn = (ImageView) findViewById(R.id.image_btn_selled);//关闭
		imageState = (ImageView) findViewById(R.id.img_order_selled_state);//订单状态
		tvRelName = (TextView) findViewById(R.id.tv_order_selled_consignee);//收件人姓名
		tvTel = (TextView) findViewById(R.id.tv_order_selled_consignee_tel);//收件人电话
		tvAddr = (TextView) findViewById(R.id.tv_order_selled_consignee_addr);//收件人地址
		tvNickName = (TextView) findViewById(R.id.tv_selled_consignee_nickname);//订单昵称
		tvOrderNumber = (TextView) findViewById(R.id.tv_selled_order_num);//订单号
		tvTime = (TextView) findViewById(R.id.tv_selled_order_succeedtime);//交易成功时间
		tvStateTip = (TextView) findViewById(R.id.tv_myorder_selled_tip_top);//订单与状态有关的提示
		edExpressName = (EditText) findViewById(R.id.ed_consignee_express);//物流公司名称
		edExpressNum = (EditText) findViewById(R.id.ed_consignee_expressnum);//物流单号
		lvOrderDetails = (ListView) findViewById(R.id.lv_myorder_details_selled);//订单列表
		linExpress = (LinearLayout) findViewById(R.id.lin_express);
		mDetailsAdapter = new MyOrderSelledDetailsAdapter(this,allList);
		lvOrderDetails.setAdapter(mDetailsAdapter);
		//实例化
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// This is set before any post, since getDatAndSetData runs only after initView returns.
		mAbHttpUtil.setTimeout(10000);
	}
	//按钮点击事件
	@Override
	public void onClick(View v) {
		// Only the back arrow has a case here. Every other view routed to this listener, including
		// the action image before a state setup replaces its listener, is ignored.
		switch (v.getId()) {
		case R.id.image_back_commodity_data_selled://返回箭头
			finish();
			break;
		}
	}
}
