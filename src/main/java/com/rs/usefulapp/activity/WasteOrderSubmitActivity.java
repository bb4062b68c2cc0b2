/*
 * Lets the user confirm a waste pickup order. It shows the basket's estimated price and item count
 * carried in from the previous screen, reloads the account's address from the server, lets the
 * user pick a date and a two-hour slot on two wheels, and posts the order. The price and count are
 * written to preferences in onCreate and read back from there for display. addressId, filled by
 * getAddress, and the slot text in appointmentsel are the two values submitHttp checks before
 * posting. On a success code, the order number and the price go on to WasteOrderSuccessActivity.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;
import com.rs.usefulapp.widget.ArrayWheelAdapter;
import com.rs.usefulapp.widget.OnWheelChangedListener;
import com.rs.usefulapp.widget.OnWheelScrollListener;
import com.rs.usefulapp.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交废品订单
 */
public class WasteOrderSubmitActivity extends BaseActivity implements View.OnClickListener {

    Button TJbtn, cancelbtn;
    ImageView FHimg;
    TextView other;
    TextView appointmentsel;
    TextView tv_name, tv_phone, tv_dizhi;
    TextView aboutprice;
    TextView totalnum;
    /**
     * Server id of the address shown on screen; it stays null until getAddress receives a
     * non-empty list, and submitHttp refuses to post while it is null or not positive.
     */
    Integer addressId;
    LinearLayout ll_adrress, ll_adrressnone;
    String popTotalPrice,popTotalNumber;
    String wasteBasketIndex,popTotalPrice_count,popTotalNumber_price;
    String orderNumber;

    private AbHttpUtil mAbHttpUtil = null;

    /**
     * Seven labels with today first, filled once by getAfterDate in onCreate; the date wheel reads
     * them, so they must be filled before the picker is opened.
     */
    public String[] dateArr = new String[7];
    /**
     * Two-hour pickup slots shown on the time wheel; the chosen slot is appended to the chosen
     * date label.
     */
    public String[] timeArr = new String[]{ "8:00-10:00", "10:00-12:00", "12:00-14:00", "14:00-16:00", "16:00-18:00" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_wasteorder);
        // 获取上个页面传来的参数
        wasteBasketIndex = getIntent().getStringExtra("WasteBasketIndex");
        // The estimated price text is stored as commodity_count so it can be read back below and
        // still be there on a later visit.
        popTotalPrice_count = getIntent().getStringExtra("popTotalPrice");
        if (popTotalPrice_count != null) {
            PreferenceUtil.getInstance(this).setString("commodity_count", popTotalPrice_count);
        }
        popTotalNumber_price = getIntent().getStringExtra("popTotalNumber");
        if (popTotalNumber_price != null) {
            // The count extra must be an integer string, because Integer.parseInt throws
            // NumberFormatException otherwise; it is stored as commodity_prive.
            PreferenceUtil.getInstance(this).setInt("commodity_prive", Integer.parseInt(popTotalNumber_price));
        }

        AbLogUtil.i(this,"获取废品筐选中参数:" + wasteBasketIndex + "," + popTotalPrice + "," + popTotalNumber);

        TJbtn = (Button) findViewById(R.id.btn_tijiao);
        cancelbtn = (Button) findViewById(R.id.btn_quxiao);
        FHimg = (ImageView) findViewById(R.id.imgbtn_goback);
        other = (TextView) findViewById(R.id.btn_other_dizhi);
        appointmentsel = (TextView) findViewById(R.id.appointmentsel);

        ll_adrress = (LinearLayout) findViewById(R.id.ll_adrress);
        ll_adrressnone = (LinearLayout) findViewById(R.id.ll_adrressnone);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
        aboutprice = (TextView) findViewById(R.id.aboutprice);
        totalnum = (TextView) findViewById(R.id.totalnum);
        //给控件设置监听事件
        TJbtn.setOnClickListener(this);
        cancelbtn.setOnClickListener(this);
        FHimg.setOnClickListener(this);
        other.setOnClickListener(this);
        appointmentsel.setOnClickListener(this);

        // 获取AbHttpUtil实例
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // Configured here because onResume runs after onCreate and at once uses this client in
        // getAddress.
        mAbHttpUtil.setTimeout(10000);

        // Both views read preferences, not the extras, so when an extra is absent the value stored
        // on an earlier visit is shown, with the defaults "0" and 0 on first use.
        aboutprice.setText(PreferenceUtil.getInstance(this).getString("commodity_count","0"));
        totalnum.setText("共" + PreferenceUtil.getInstance(this).getInt("commodity_prive",0) + "件废品");

        // Fills dateArr in place, so the returned array does not need to be kept.
        getAfterDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a default address chosen or added in SetAddressActivity shows here.
        getAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_goback:
                finish();
                break;
            case R.id.btn_quxiao:
                finish();
                break;
            case R.id.btn_tijiao:
                submitHttp();
                break;
            case R.id.btn_other_dizhi://使用其他地址
                Intent otherSiteintent = new Intent(this, SetAddressActivity.class);
                startActivity(otherSiteintent);
                break;
            case R.id.appointmentsel://选择预约时间
                // A new dialog view is built on every tap, so the wheel positions start over each
                // time the picker is opened.
                View mView = mInflater.inflate(R.layout.dialog_retrievedetail_actvity, null);
                AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
                // 关闭窗口按钮
                Button leftBtn1 = (Button) mView.findViewById(R.id.left_btn);
                Button rightBtn1 = (Button) mView.findViewById(R.id.right_btn);
                final WheelView wheelLeft = (WheelView) mView.findViewById(R.id.wheelLeft);
                final WheelView wheelRight = (WheelView) mView.findViewById(R.id.wheelRight);
                wheelLeft.setVisibleItems(5);
                // The date wheel does not wrap, so scrolling stops at today and at the seventh
                // day, while the slot wheel below is cyclic.
                wheelLeft.setCyclic(false);
                wheelLeft.setAdapter(new ArrayWheelAdapter<String>(dateArr));
                wheelRight.setVisibleItems(5);
                wheelRight.setCyclic(true);
                wheelRight.setAdapter(new ArrayWheelAdapter<String>(timeArr));

                wheelLeft.addChangingListener(new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        // Picking another date resets the slot wheel to its first entry,
                        // 8:00-10:00.
                        wheelRight.setAdapter(new ArrayWheelAdapter<String>(timeArr));
                        wheelRight.setCurrentItem(0);
                    }
                });

                wheelLeft.addScrollingListener(new OnWheelScrollListener() {

                    @Override
                    public void onScrollingStarted(WheelView wheel) {

                    }

                    @Override
                    public void onScrollingFinished(WheelView wheel) {

                    }
                });
                wheelRight.addScrollingListener(new OnWheelScrollListener() {

                    @Override
                    public void onScrollingStarted(WheelView wheel) {

                    }

                    @Override
                    public void onScrollingFinished(WheelView wheel) {

                    }
                });
                leftBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AbDialogUtil.removeDialog(WasteOrderSubmitActivity.this);
                    }
                });
                rightBtn1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both indices map straight into the adapters' arrays, so position 0 on
                        // each wheel gives dateArr[0] directly followed by "8:00-10:00", with no
                        // separator; this text is what submitHttp sends as dealtime.
                        int leftPosition = wheelLeft.getCurrentItem();
                        String vLeft = dateArr[leftPosition];
                        String vRight = timeArr[wheelRight.getCurrentItem()];
                        appointmentsel.setText(vLeft + vRight);
                        AbDialogUtil.removeDialog(WasteOrderSubmitActivity.this);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 获取地址（设置中心获取地址）
     */
    public void getAddress() {
        AbRequestParams paramss = new AbRequestParams();
        // The logged-in account id is sent as id, and the reply lists that account's addresses
        // under resource.
        paramss.put("id", PreferenceUtil.getInstance(this).getUid().intValue());

        mAbHttpUtil.post(HttpUtil.URL_SETSITE, paramss,
                new AbStringHttpResponseListener() {

                    // 获取数据成功会调用这里
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // An empty body is reported as no data, and the address panels are left as
                        // they were.
                        if (!content.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                JSONArray jsonArray = jsonObject.getJSONArray("resource");
                                if (jsonArray.length() > 0) {
                                    // Only the first entry is used; its id becomes addressId for
                                    // the order.
                                    JSONObject object = jsonArray.getJSONObject(0);
                                    String name = object.getString("name");
                                    String phone = object.getString("mobile");
                                    String address = object.getString("address");
                                    addressId = object.getInt("id");
                                    tv_name.setText(name);
                                    tv_phone.setText(phone);
                                    tv_dizhi.setText(address);
                                    ll_adrress.setVisibility(View.VISIBLE);
                                    ll_adrressnone.setVisibility(View.GONE);
                                } else {
                                    ll_adrress.setVisibility(View.GONE);
                                    ll_adrressnone.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException e) {
                                // Malformed JSON is only printed, and the panels keep their
                                // previous visibility.
                                e.printStackTrace();
                            }
                        } else {
                            AbToastUtil.showToast(WasteOrderSubmitActivity.this, "没数据");
                        }

                    }

                    // 开始执行前
                    @Override
                    public void onStart() {
                        // 显示进度框
                        AbDialogUtil.showProgressDialog(WasteOrderSubmitActivity.this, 0, "正在加载...");
                    }

                    // 失败，调用
                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // The progress dialog is removed here as well as in onFinish, and the
                        // toast shows the library's error message.
                        AbDialogUtil.removeDialog(WasteOrderSubmitActivity.this);
                        AbToastUtil.showToast(WasteOrderSubmitActivity.this, error.getMessage());
                    }

                    // 完成后调用，失败，成功
                    @Override
                    public void onFinish() {
                        // 移除进度框
                        AbDialogUtil.removeDialog(WasteOrderSubmitActivity.this);
                    }

                });
    }

    /**
     * 提交废品订单
     */
    public void submitHttp() {
        // Both checks run before any request, so nothing is posted without an address id and a
        // chosen slot.
        if (addressId == null || addressId.intValue() <= 0) {
            AbToastUtil.showToast(WasteOrderSubmitActivity.this, "地址不能为空");
            return;
        }
        String appointmentsel_str = appointmentsel.getText().toString();
        // The placeholder text counts as no choice; the label changes only through the picker's
        // confirm button.
        if (AbStrUtil.isEmpty(appointmentsel_str) || appointmentsel_str.equals("选择预约时间")) {
            AbToastUtil.showToast(WasteOrderSubmitActivity.this, "预约时间不能为空");
            return;
        }

        AbRequestParams paramss = new AbRequestParams();
        // wasteBasketIndex is sent as wastebasketid exactly as it was received from the intent.
        paramss.put("wastebasketid", wasteBasketIndex);
        paramss.put("accountId", PreferenceUtil.getInstance(this).getUid().intValue());
        paramss.put("dealtime", appointmentsel_str);
        paramss.put("addressid", addressId.intValue());

        mAbHttpUtil.post(HttpUtil.URL_SUBMITRECYCLINGORDER, paramss,
                new AbStringHttpResponseListener() {

                    // 获取数据成功会调用这里
                    @Override
                    public void onSuccess(int statusCode, String content) {

                        if (!content.equals("")) {

                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    int code = jsonObject.getInt("code");
                                    // With code 0 the server's message is shown; codes other than
                                    // 0 and 1 give no feedback.
                                    if (code == 0) {
                                        String message = jsonObject.getString("message");
                                        AbToastUtil.showToast(WasteOrderSubmitActivity.this, message);
                                    } else if (code == 1) {
                                        orderNumber = jsonObject.getString("orderNumber");
                                        AbToastUtil.showToast(WasteOrderSubmitActivity.this, "提交订单成功");
                                        Bundle bundle = new Bundle();
                                        // The price passed on is the intent extra, not the stored
                                        // preference, so the success screen receives null when
                                        // this screen was opened without that extra.
                                        bundle.putString("futureprices", popTotalPrice_count);
                                        bundle.putString("wasteordernum", orderNumber);
                                        CommonUtil.gotoActivityWithData(WasteOrderSubmitActivity.this, WasteOrderSuccessActivity.class, bundle, true);
                                    }
                                } catch (JSONException e) {
                                    // A reply without code, or code 1 without orderNumber, ends
                                    // here with only a stack trace.
                                    e.printStackTrace();
                                }
                        } else {
                            AbToastUtil.showToast(WasteOrderSubmitActivity.this, "没数据");
                        }
                    }

                    // 开始执行前
                    @Override
                    public void onStart() {
                        // 显示进度框
                        AbDialogUtil.showProgressDialog(WasteOrderSubmitActivity.this, 0, "正在加载...");
                    }

                    // 失败，调用
                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        AbDialogUtil.removeDialog(WasteOrderSubmitActivity.this);
                        AbToastUtil.showToast(WasteOrderSubmitActivity.this, error.getMessage());
                    }

                    // 完成后调用，失败，成功
                    @Override
                    public void onFinish() {
                        // 移除进度框
                        AbDialogUtil.removeDialog(WasteOrderSubmitActivity.this);
                    }

                });

    }

    /**
     * 获取从今天起七天的日期（附带星期）
     */
    private String[] getAfterDate() {
        Date date = new Date();
        // Formatting and then parsing back through the same pattern sets the calendar to today at
        // midnight, so only whole days are added below.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sf.format(date);
        String week = getWeekOfDate(date);
        dateArr[0] = nowDate + "(" + week + ")";
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing failed, the calendar would keep the current time, which still yields the
            // same calendar dates.
            cal.setTime(sf.parse(nowDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        for (int i = 1; i < dateArr.length; i++) {
            // Calendar.add rolls over month and year ends; the loop runs six times, for indices 1
            // to 6.
            cal.add(Calendar.DAY_OF_YEAR, 1);
            String nextDate_1 = sf.format(cal.getTime());
            week = getWeekOfDate(cal.getTime());
            dateArr[i] = nextDate_1 + "(" + week + ")";
        }
        return dateArr;
    }

    /**
     * 返回星期
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // directly: Sunday gives 0, 周日, and Saturday gives 6, 周六.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }
}
