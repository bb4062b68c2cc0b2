/*
 * Shows one order's details and lets the user act on it according to its state. onCreate finds the
 * views and creates the HTTP helper in initView, then setListener, then posts the order id from
 * the starting intent to the details URL. The success callback fills allList for the list adapter,
 * copies the order fields into the text views, and picks one of the stateBtn helpers. Each helper
 * reshapes the close and pay buttons and may attach new click handlers. Those handlers either post
 * to the confirm or close URL, or open the evaluate or recharge screen using the orderId, selledId
 * and total price saved from the response.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.rs.usefulapp.adapter.MyOrderDetailsAdapter;
import com.rs.usefulapp.bean.MyOrderDetailsLV;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.DateUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class MyOrderDetailsActivity extends BaseActivity implements OnClickListener {

    /**
     * imageClosebtn and imagePaybtn start with this activity's listener, and the stateBtn helpers
     * may change their image, layout, visibility and listener once the order state is known.
     */
    private ImageView imgBackbtn, imageClosebtn, imagePaybtn, imageState;
    private TextView tvRelName, tvTel, tvAddr, tvNickName, tvOrderNumber, tvTime, tvStateTip, tvExpressName, tvExpressNum, tvAllPrice;
    private ListView lvOrderDetails;
    private MyOrderDetailsAdapter mDetailsAdapter;
    /**
     * allList is the list handed to the adapter in initView, so rows added to it in the details
     * callback appear only after notifyDataSetChanged.
     */
    private List<MyOrderDetailsLV> allList = new ArrayList<MyOrderDetailsLV>();
    /**
     * The order fields as raw strings from the details response. The state helpers and the pay
     * click read them later, so they must be fields, not locals.
     */
    private String tvExpressNameStr, tvExpressNumStr, tvAllPriceStr, tvStateStr, tvConsigneeNameStr, tvPayStateStr,
            tvConsigneeTelStr, tvConsigneeAddrStr, tvOrderNicknameStr, tvOrderNumStr, tvOrderSucceedTimeStr;
    private LinearLayout linExpress;
    /**
     * jsonObject holds the details response, and json is reused for both the confirm-receipt and
     * close-order responses.
     */
    private JSONObject jsonObject, json;
    /**
     * orderId and selledId are set only by a details response with a nonzero code, so every action
     * that sends them depends on that response having arrived first.
     */
    private int codeInt, orderId, productId, selledId, intCode;
    private RelativeLayout relBtn;

    private String myOrderDetailsURL = HttpUtil.URL_MYORDERDETAILS;
    private String closeMyOrderURL = HttpUtil.URL_CLOSEMYORDER;
    private String getMyOrderURL = HttpUtil.URL_GETMYORDER;
    /**
     * Stays null until initView runs, so initView must come before any request.
     */
    private AbHttpUtil mAbHttpUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details);
        // The order matters: setListener and getDatAndSetData both use views and mAbHttpUtil,
        // which initView creates.
        initView();
        setListener();
        getDatAndSetData();
    }

    /**
     * 获取网络数据
     */
    private void getDatAndSetData() {
        // A missing "orderId" extra falls back to 0, and that 0 is still posted as the order id.
        int detailsID = getIntent().getIntExtra("orderId", 0);
        AbRequestParams params = new AbRequestParams();
        params.put("orderid", detailsID);
        // The response callbacks run later. The progress dialog opened in onStart is removed in
        // onFinish and again in onFailure.
        mAbHttpUtil.post(myOrderDetailsURL, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                AbDialogUtil.showProgressDialog(MyOrderDetailsActivity.this, 0, "正在请求数据...");
            }

            @Override
            public void onSuccess(int i, String s) {
                // An empty body only shows a toast, leaving the list and every text view as they
                // were.
                if (!s.equals("")) {
                    try {
                        jsonObject = new JSONObject(s);
                        codeInt = jsonObject.getInt("code");
                        // Any nonzero code counts as success here. The close and confirm calls
                        // below instead require exactly 1.
                        if (codeInt != 0) {
                            JSONObject resource = jsonObject.getJSONObject("resource");
                            // optJSONArray gives back null, not an exception, when "detailList" is
                            // absent.
                            JSONArray detailListArr = resource.optJSONArray("detailList");
                            // Each detail object becomes one adapter row built from its picture,
                            // fee, total and product name strings.
                            for (int j = 0; j < detailListArr.length(); j++) {
                                JSONObject detailObject = (JSONObject) detailListArr.get(j);
                                String oDIcon = detailObject.getString("maxPicture");
                                String oDFee = detailObject.getString("fee");
                                String oDAllPrice = detailObject.getString("totals");
                                String oDName = detailObject.getString("productName");
                                MyOrderDetailsLV mDetailsLV = new MyOrderDetailsLV();
                                mDetailsLV.setMaxPicture(oDIcon);
                                mDetailsLV.setProductName(oDName);
                                mDetailsLV.setTotals(oDAllPrice);
                                mDetailsLV.setFee(oDFee);
                                allList.add(mDetailsLV);
                            }
                            // These two are read as ints, so a missing or non-numeric value throws
                            // JSONException and skips the rest of the screen setup, including the
                            // adapter refresh.
                            orderId = resource.getInt("orderID");
                            selledId = resource.getInt("sellerid");
                            tvExpressNameStr = resource.getString("expressCompanyName");
                            tvExpressNumStr = resource.getString("expressNo");
                            tvAllPriceStr = resource.getString("totalprice");
                            tvStateStr = resource.getString("status");
                            tvPayStateStr = resource.getString("paystatus");
                            tvConsigneeNameStr = resource.getString("name");
                            tvConsigneeTelStr = resource.getString("mobile");
                            tvConsigneeAddrStr = resource.getString("address");
                            tvOrderNicknameStr = resource.getString("sellnickname");
                            tvOrderNumStr = resource.getString("orderNum");
                            tvOrderSucceedTimeStr = resource.getString("createdate");
                            // Only a plain decimal number string is parsed as createdate. Anything
                            // else, a JSON null too, leaves re_time "null" for the placeholder below.
                            String re_time = tvOrderSucceedTimeStr.matches("\\d+")
                                    ? DateUtil.getDateToString(Long.valueOf(tvOrderSucceedTimeStr)) : "null";
                            // Every field is shown as is unless its text is exactly "null", which
                            // is what getString gives for a JSON null. That case shows the
                            // placeholder text instead.
                            if (tvConsigneeNameStr.equals("null")) {
                                tvRelName.setText("暂无信息");
                            } else {
                                tvRelName.setText(tvConsigneeNameStr);
                            }
                            if (tvConsigneeTelStr.equals("null")) {
                                tvTel.setText("暂无信息");
                            } else {
                                tvTel.setText(tvConsigneeTelStr);
                            }
                            if (tvAllPriceStr.equals("null")) {
                                tvAllPrice.setText("暂无信息");
                            } else {
                                tvAllPrice.setText(tvAllPriceStr);
                            }
                            if (tvConsigneeAddrStr.equals("null")) {
                                tvAddr.setText("暂无信息");
                            } else {
                                tvAddr.setText(tvConsigneeAddrStr);
                            }
                            if (tvOrderNicknameStr.equals("null")) {
                                tvNickName.setText("暂无信息");
                            } else {
                                tvNickName.setText(tvOrderNicknameStr);
                            }
                            if (tvOrderNumStr.equals("null")) {
                                tvOrderNumber.setText("暂无信息");
                            } else {
                                tvOrderNumber.setText(tvOrderNumStr);
                            }
                            // For example, a createdate of "abc" fails the digit check, re_time
                            // becomes "null", and the time view gets the placeholder.
                            if (re_time.equals("null")) {
                                tvTime.setText("暂无信息");
                            } else {
                                tvTime.setText(re_time);
                            }
                            if (tvExpressNameStr.equals("null")) {
                                tvExpressName.setText("暂无信息");
                            } else {
                                tvExpressName.setText(tvExpressNameStr);
                            }
                            if (tvExpressNumStr.equals("null")) {
                                tvExpressNum.setText("暂无信息");
                            } else {
                                tvExpressNum.setText(tvExpressNumStr);
                            }
                            // Order state is chosen in two levels. For "已审核" the pay status picks
                            // stateBtn1, stateBtn2 or no state. Otherwise the status alone picks
                            // stateBtn3, stateBtn4 or stateBtn6. For example, status "已审核" with
                            // paystatus "已付款" sets the tip and runs stateBtn2.
                            if (!AbStrUtil.isEmpty(tvStateStr)) {

                                if (tvStateStr.equals("已审核")) {
                                    // 显示为待付款时，快递信息等不存在
                                    if (tvPayStateStr.equals("等待买家付款")) {
                                        tvStateTip.setText("等待买家付款");
                                        stateBtn1();
                                    } else if (tvPayStateStr.equals("已付款")) { // 状态已付款
                                        tvStateTip.setText("已付款");
                                        stateBtn2();
                                    } else {
                                        tvStateTip.setText("暂无状态");
                                        imageState.setVisibility(View.GONE);
                                    }
                                } else {
                                    // 显示为已发货，已签收，已完成及其他状态时
                                    if (tvStateStr.equals("已发货")) {
                                        stateBtn3();
                                    } else if (tvStateStr.equals("已签收")) { // 状态为已签收
                                        // 跳转评价
                                        imageState.setImageResource(R.drawable.dingdan_zhuangtai4);
                                        stateBtn4();
                                    } else if (tvStateStr.equals("已完成")) {
                                        imageState.setImageResource(R.drawable.dingdan_zhuangtai5);
                                        stateBtn4();
                                    } else {
                                        stateBtn6();
                                    }
                                }
                            } else {
                                tvStateTip.setText("暂无状态");
                                imageState.setVisibility(View.GONE);
                            }
                        } else {
                            AbToastUtil.showToast(MyOrderDetailsActivity.this, "后台数据更新中");
                        }
                        // Runs for both a nonzero and a zero code, and after any rows the loop
                        // added.
                        mDetailsAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AbToastUtil.showToast(MyOrderDetailsActivity.this, "没数据");
                }
            }

            // 已发货状态的操作
            private void stateBtn3() {
                // Shipped state: the close button is turned into a confirm-receipt button that
                // fills its parent inside a 10-pixel margin, and the pay button is hidden.
                tvStateTip.setText(tvStateStr);
                imageState.setImageResource(R.drawable.dingdan_zhuangtai3);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                lp.setMargins(10, 10, 10, 10);
                imageClosebtn.setLayoutParams(lp);
                imageClosebtn.setImageResource(R.drawable.dingdan_queren);
                imageClosebtn.setScaleType(ImageView.ScaleType.CENTER);
                imagePaybtn.setVisibility(View.GONE);
                // This listener replaces the activity's own listener on imageClosebtn.
                imageClosebtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AbRequestParams params = new AbRequestParams();
                        // orderId comes from the details response that chose this state.
                        params.put("orderid", orderId);
                        mAbHttpUtil.post(getMyOrderURL, params, new AbStringHttpResponseListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFailure(int i, String s, Throwable throwable) {
                                AbToastUtil.showToast(MyOrderDetailsActivity.this, throwable.getMessage());
                            }


                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onSuccess(int i, String s) {
                                if (!s.equals("")) {
                                    try {
                                        json = new JSONObject(s);
                                        intCode = json.getInt("code");
                                        // Only code 1 moves on to MyOrderActivity and shows the
                                        // server message. Any other code shows the fixed toast,
                                        // and an empty body shows nothing.
                                        if (intCode == 1) {
                                            String orderMessage = json.optString("message");
                                            CommonUtil.gotoActivity(MyOrderDetailsActivity.this, MyOrderActivity.class, true);
                                            AbToastUtil.showToast(MyOrderDetailsActivity.this, orderMessage);
                                        } else {
                                            AbToastUtil.showToast(MyOrderDetailsActivity.this, "后台数据更新中");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // This toast appears as soon as the request is sent, before any reply
                        // arrives.
                        AbToastUtil.showToast(getApplicationContext(), "确认收货");
                    }
                });
            }

            // 其他状态的操作
            private void stateBtn6() {
                // Fallback for an unrecognised status: the close button takes the cancel image and
                // fills its parent, and the pay button and state image are hidden.
                tvStateTip.setText(tvStateStr);
                imageState.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                lp.setMargins(10, 10, 10, 10);
                imageClosebtn.setLayoutParams(lp);
                imageState.setVisibility(View.GONE);
                // No new listener is attached, so a tap still reaches the activity's onClick and
                // hits its default case.
                imageClosebtn.setImageResource(R.drawable.dingdan_quxiao);
                imageClosebtn.setScaleType(ImageView.ScaleType.CENTER);
                imagePaybtn.setVisibility(View.GONE);
            }

            // 已付款状态的操作
            private void stateBtn2() {
                // Paid state: the state image changes and the whole button row is hidden, so there
                // is no close or pay action.
                imageState.setImageResource(R.drawable.dingdan_zhuangtai2);
                relBtn.setVisibility(View.GONE);
            }

            // 已签收，已完成状态的操作
            private void stateBtn4() {
                // Signed-for and completed states share this setup. The callers set their own
                // state image before calling it.
                tvStateTip.setText(tvStateStr);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                lp.setMargins(10, 10, 10, 10);
                imageClosebtn.setLayoutParams(lp);
                imageClosebtn.setImageResource(R.drawable.dingdan_pinjia);
                imageClosebtn.setScaleType(ImageView.ScaleType.CENTER);
                imagePaybtn.setVisibility(View.GONE);
                // A tap opens the evaluation screen with the order and product ids, then closes
                // this screen.
                imageClosebtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转评价
                        Intent evaIntent = new Intent(MyOrderDetailsActivity.this, EvaluateOrderActivity.class);
                        evaIntent.putExtra("evaOrderId", orderId);
                        evaIntent.putExtra("evaProductId", productId);
                        startActivity(evaIntent);
                        finish();
                    }
                });
            }

            // 待付款状态的操作
            private void stateBtn1() {
                // Awaiting payment: the express section is hidden, and both buttons get their own
                // handlers in place of the activity's listener.
                linExpress.setVisibility(View.GONE);
                imageState.setImageResource(R.drawable.dingdan_zhuangtai1);
                imageClosebtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // closeOrder sends the orderId already filled in by the details response,
                        // since this listener is only attached after that response is parsed.
                        closeOrder();
                    }
                });

                imagePaybtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int userId = PreferenceUtil.getInstance(MyOrderDetailsActivity.this).getUid();
                        // Payment is refused when the order's seller id equals the stored user id.
                        if (selledId == userId) {
                            AbToastUtil.showToast(getApplicationContext(), "该商品为自己的，不可购买该商品。");
                        } else {
                            // The total price and order number go to the recharge screen as the
                            // raw strings from the response, and this screen then finishes.
                            Intent payIntent = new Intent(MyOrderDetailsActivity.this, ReChargeActivity.class);
                            payIntent.putExtra("price", tvAllPriceStr);
                            payIntent.putExtra("cartordernum", tvOrderNumStr);
                            startActivity(payIntent);
                            finish();
                        }

                    }
                });

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                // Removes the progress dialog before showing the error toast.
                AbDialogUtil.removeDialog(MyOrderDetailsActivity.this);
                AbToastUtil.showToast(MyOrderDetailsActivity.this, throwable.getMessage());
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the dialog is gone whatever branch ran.
                AbDialogUtil.removeDialog(MyOrderDetailsActivity.this);
            }
        });

    }

    /**
     * All three buttons start on the activity's onClick, which acts only on the back button. The
     * close and pay buttons do nothing until a state helper gives them their own listener.
     */
    private void setListener() {
        imgBackbtn.setOnClickListener(this);
        imageClosebtn.setOnClickListener(this);
        imagePaybtn.setOnClickListener(this);
    }

    private void initView() {
        imgBackbtn = (ImageView) findViewById(R.id.image_back_commodity_data);
        imageClosebtn = (ImageView) findViewById(R.id.image_closeorder);
        imagePaybtn = (ImageView) findViewById(R.id.image_payorder);
        imageState = (ImageView) findViewById(R.id.img_order_state);
        tvRelName = (TextView) findViewById(R.id.tv_order_consignee);
        tvTel = (TextView) findViewById(R.id.tv_order_consignee_tel);
        tvAddr = (TextView) findViewById(R.id.tv_order_consignee_addr);
        tvNickName = (TextView) findViewById(R.id.tv_consignee_nickname);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_num);
        tvTime = (TextView) findViewById(R.id.tv_order_succeedtime);
        tvStateTip = (TextView) findViewById(R.id.tv_myorder_tip_top);
        tvExpressName = (TextView) findViewById(R.id.tv_consignee_express);
        tvExpressNum = (TextView) findViewById(R.id.tv_consignee_expressnum);
        tvAllPrice = (TextView) findViewById(R.id.tv_consignee_allprice);
        lvOrderDetails = (ListView) findViewById(R.id.lv_myorder_details);
        linExpress = (LinearLayout) findViewById(R.id.linear_express);
        relBtn = (RelativeLayout) findViewById(R.id.relative_btn);
        // The adapter is built over the still empty allList and filled later by the details
        // callback.
        mDetailsAdapter = new MyOrderDetailsAdapter(this, allList);
        lvOrderDetails.setAdapter(mDetailsAdapter);
        // The 10000 timeout is set on this helper instance and applies to every request this
        // screen posts.
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // 设置超时时间
        mAbHttpUtil.setTimeout(10000);
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case. Close and pay taps that reach here fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.image_back_commodity_data:
                finish();
                break;
            default:
                break;
        }
    }

    // 取消订单
    private void closeOrder() {
        // Cancels the order by posting its id together with the user id kept in preferences.
        AbRequestParams params = new AbRequestParams();
        int id = PreferenceUtil.getInstance(this).getUid();
        params.put("orderid", orderId);
        params.put("accountid", id);
        mAbHttpUtil.post(closeMyOrderURL, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                AbToastUtil.showToast(MyOrderDetailsActivity.this, throwable.getMessage());
            }


            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int i, String s) {
                // An empty body is ignored without a toast, and the screen stays open.
                if (!s.equals("")) {
                    try {
                        json = new JSONObject(s);
                        intCode = json.getInt("code");
                        // Only code 1 counts as success. It closes this screen and then shows the
                        // server's message, while any other code shows the fixed toast and keeps
                        // the screen open.
                        if (intCode == 1) {
                            String orderMessage = json.optString("message");
                            finish();
                            AbToastUtil.showToast(MyOrderDetailsActivity.this, orderMessage);
                        } else {
                            AbToastUtil.showToast(MyOrderDetailsActivity.this, "后台数据更新中");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
