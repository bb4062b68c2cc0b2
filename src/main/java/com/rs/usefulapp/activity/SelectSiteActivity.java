/*
 * Order confirmation screen with two modes, chosen by the launching intent. Without an "id" extra
 * it confirms a cart order from the "jiage", "jianshu" and "ids" extras; with one it confirms a
 * single product from "id" and "price". On creation it fetches the user's default address, and the
 * user may replace it through SetAddressActivity, whose result fills the same fields. Submitting
 * needs a logged-in user and an addressId above zero. It then posts either the cart order or the
 * single-product order, and on code 1 opens ReChargeActivity with the displayed price and the
 * returned order number.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSiteActivity extends BaseActivity implements
		View.OnClickListener {
	private AbHttpUtil mAbHttpUtil = null;
	Button TJbtn;// 提交按钮
	Button cancelbtn;// 取消按钮
	ImageView FHimg;// 返回图片框
	/**
	 * Address sent with the order. It stays null until getAddress or onActivityResult sets it, and
	 * both submit methods refuse to post while it is null or not positive.
	 */
	Integer addressId;
	TextView other;// 选择其他收货地址btn_other_dizhi
	LinearLayout ll_adrress;// 地址
	LinearLayout ll_adrressnone;// 默认地址为空时隐藏
	TextView tv_name;// 姓名
	TextView tv_phone;// 电话
	TextView tv_dizhi;// 地址
	TextView aboutprice;
	TextView totalnum;
	String price;
	String id;
	String wasteBasketIndex;
	String amountString;
	String priceString;
	/**
	 * Cart ids from the "ids" extra, posted unchanged as "cartids". Set only in cart mode.
	 */
	String idsString;
	String names;
	String phoneNumber;
	String site;
	/**
	 * Decides which submit method btn_tijiao calls. onCreate sets it from the intent.
	 */
	boolean isCartOrder = true;
	String orderNumber;
	String popTotalPrice_count;// 购物车总量
	String popTotalNumber_price;// 购物车总价
	String popTotalPrice;
	String popTotalNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_site);

		wasteBasketIndex = getIntent().getStringExtra("WasteBasketIndex");
		popTotalPrice_count = getIntent().getStringExtra("popTotalPrice");// 购物车
		// Stored only when the extra is present, so a launch without it keeps the previously saved
		// value.
		if (popTotalPrice_count != null) {
			PreferenceUtil.getInstance(SelectSiteActivity.this).setString(
					"commodity_count", popTotalPrice_count);
		}
		popTotalNumber_price = getIntent().getStringExtra("popTotalNumber");// 购物车
		if (popTotalNumber_price != null) {
			// The extra must be a decimal integer string, because Integer.parseInt throws
			// NumberFormatException otherwise. For example, "12" stores 12 and "12.5" throws.
			PreferenceUtil.getInstance(SelectSiteActivity.this).setInt(
					"commodity_prive", Integer.parseInt(popTotalNumber_price));
		}
		AbLogUtil.i(SelectSiteActivity.this, "获取废品筒选中参数:" + wasteBasketIndex
				+ "," + popTotalPrice + "," + popTotalNumber);

		TJbtn = (Button) findViewById(R.id.btn_tijiao);
		cancelbtn = (Button) findViewById(R.id.btn_quxiao);
		FHimg = (ImageView) findViewById(R.id.imgbtn_goback);
		other = (TextView) findViewById(R.id.btn_other_dizhi);
		ll_adrress = (LinearLayout) findViewById(R.id.ll_adrress);
		ll_adrressnone = (LinearLayout) findViewById(R.id.ll_adrressnone);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
		aboutprice = (TextView) findViewById(R.id.aboutprice);
		totalnum = (TextView) findViewById(R.id.totalnum);

		TJbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		FHimg.setOnClickListener(this);

		other.setOnClickListener(this);

		Intent intent = getIntent();
		// A missing "id" extra is what selects cart mode. In single-product mode the count is
		// fixed at one.
		if (intent.getStringExtra("id") == null) {
			priceString = intent.getStringExtra("jiage");
			amountString = intent.getStringExtra("jianshu");
			idsString = intent.getStringExtra("ids");
			// aboutprice's text is later forwarded as "price" to the recharge screen, so whatever
			// is shown here is what gets passed on.
			aboutprice.setText(priceString);
			totalnum.setText("共" + amountString + "件商品");
			isCartOrder = true;
		} else {
			id = intent.getStringExtra("id");
			price = intent.getStringExtra("price");
			aboutprice.setText(price);
			totalnum.setText("共 1 件商品");
			isCartOrder = false;
		}

		// The HTTP helper must be set up before getAddress, which posts straight away.
		mAbHttpUtil = AbHttpUtil.getInstance(SelectSiteActivity.this);
		mAbHttpUtil.setTimeout(10000);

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
			// A uid above zero means a logged-in user. A uid of zero sends the user to
			// LoginActivity with a toast instead of submitting.
			if (PreferenceUtil.getInstance(SelectSiteActivity.this).getUid() > 0) {
					if (isCartOrder) {
						submitHttp();
					} else {
						particularssubmitHttp();
					}

			} else if (PreferenceUtil.getInstance(SelectSiteActivity.this).getUid() == 0) {
				CommonUtil.gotoActivity(SelectSiteActivity.this,
						LoginActivity.class, false);
				Toast.makeText(SelectSiteActivity.this, "请先登录", Toast.LENGTH_SHORT)
						.show();
			}

			break;

		case R.id.btn_other_dizhi:
			if (PreferenceUtil.getInstance(SelectSiteActivity.this).getUid() > 0) {

				Intent otherSiteintent = new Intent(SelectSiteActivity.this,
						SetAddressActivity.class);
				// Uses request code 1, which onActivityResult does not check.
				startActivityForResult(otherSiteintent, 1);
			} else if (PreferenceUtil.getInstance(SelectSiteActivity.this).getUid() == 0) {
				Toast.makeText(SelectSiteActivity.this, "请先登录", Toast.LENGTH_SHORT)
						.show();
			}

			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both requestCode and resultCode are ignored, and only a non-null intent whose extras
		// lack "BACK" updates the address. getInt returns 0 when "id" is missing, which then
		// blocks submission because addressId must be above zero.
		if (data != null) {
			if (data.getExtras().getString("BACK") == null) {
				names = data.getExtras().getString("name");
				phoneNumber = data.getExtras().getString("phoneNumber");
				site = data.getExtras().getString("site");
				addressId = data.getExtras().getInt("id");
				tv_name.setText(names);
				tv_phone.setText(phoneNumber);
				tv_dizhi.setText(site);
			}
		}
	}

	/**
	 * 获取默认地址
	 */
	public void getAddress() {

		AbRequestParams paramss = new AbRequestParams();
		// The request carries only the user id, and the first address in the reply is taken as the
		// default.
		paramss.put("id", PreferenceUtil.getInstance(SelectSiteActivity.this)
				.getUid().intValue());
		mAbHttpUtil.post(HttpUtil.URL_SETSITE, paramss,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if (!content.equals("")) {
							try {

								JSONObject jsonObject = new JSONObject(content);// 解析返回数据

								JSONArray jsonArray = jsonObject
										.getJSONArray("resource");

								// Only the first entry is used. An empty array swaps the address
								// block for the empty-address placeholder and leaves addressId
								// unset.
								if (jsonArray.length() > 0) {

									JSONObject object = jsonArray
											.getJSONObject(0);
									String name = object.getString("name");
									String phone = object.getString("mobile");
									String address = object
											.getString("address");
									addressId = object.getInt("id");
									tv_name.setText(name);
									tv_phone.setText(phone);
									tv_dizhi.setText(address);
								} else {
									ll_adrress.setVisibility(View.GONE);
									ll_adrressnone.setVisibility(View.VISIBLE);

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							AbToastUtil.showToast(SelectSiteActivity.this,
									"没数据");
						}

					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(
								SelectSiteActivity.this, 0, "正在加载...");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbDialogUtil.removeDialog(SelectSiteActivity.this);
						AbToastUtil.showToast(SelectSiteActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(SelectSiteActivity.this);
					}
				});

	}

	/**
	 * Single-product order: posts the product id, the user id, quantity 1, an empty remark and
	 * addressId.
	 */
	public void particularssubmitHttp() {
		if (addressId != null && addressId > 0) {
			AbRequestParams paramss = new AbRequestParams();
			paramss.put("productid", id);
			paramss.put("accountid",
					PreferenceUtil.getInstance(SelectSiteActivity.this)
							.getUid().intValue());
			paramss.put("quantity", 1);
			paramss.put("remark", "");
			paramss.put("addressid", addressId.intValue());

			mAbHttpUtil.post(HttpUtil.URL_ADDORDERPROMPTLY, paramss,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							if (!content.equals("")) {
								try {
									JSONObject jsonObject = new JSONObject(content);
									int code = jsonObject.getInt("code");
									if (code == 0) {
										String message = jsonObject
												.getString("message");
										AbToastUtil.showToast(
												SelectSiteActivity.this, message);
									} else if (code == 1) {
										// The order number is read from "ordernum" and forwarded
										// to the recharge screen under "XQorderNumber".
										orderNumber = jsonObject.getString("ordernum");
										AbToastUtil.showToast(
												SelectSiteActivity.this, "提交订单成功");
										// 访问充值界面
										Bundle bundle2 = new Bundle();
										bundle2.putString("price", aboutprice.getText()
												.toString());
										bundle2.putString("XQorderNumber", orderNumber);
										CommonUtil.gotoActivityWithData(
												SelectSiteActivity.this,
												ReChargeActivity.class, bundle2,
												false);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								AbToastUtil.showToast(SelectSiteActivity.this,
										"没数据");
							}
						}

						@Override
						public void onStart() {
							AbDialogUtil.showProgressDialog(
									SelectSiteActivity.this, 0, "正在加载...");
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							AbDialogUtil.removeDialog(SelectSiteActivity.this);
							AbToastUtil.showToast(SelectSiteActivity.this,
									error.getMessage());
						}

						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(SelectSiteActivity.this);
						}
					});

		} else {
			AbToastUtil.showToast(SelectSiteActivity.this, "地址不能为空");
		}
	}

	/**
	 * 提交订单
	 */
	public void submitHttp() {

		// Cart order: posts only the cart ids and addressId. The user id is not sent with this
		// request.
		if (addressId != null && addressId > 0) {
			AbRequestParams paramss = new AbRequestParams();
			paramss.put("cartids", idsString);
			paramss.put("addressid", addressId.intValue());

			mAbHttpUtil.post(HttpUtil.URL_ADDORDER, paramss,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							if (!content.equals("")) {
								try {
									JSONObject jsonObject = new JSONObject(content);
									int code = jsonObject.getInt("code");
									if (code == 0) {
										String message = jsonObject
												.getString("message");
										AbToastUtil.showToast(
												SelectSiteActivity.this, message);
									} else if (code == 1) {
										// getString and getInt throw JSONException on a missing
										// key, so "ordernum", "orderid" and "orderNumber" must all
										// be present. If one is missing, the catch runs and
										// neither the toast nor the navigation happens. The value
										// forwarded is ordernum, under "cartordernum".
										String ordernum = jsonObject.getString("ordernum");
										jsonObject.getInt("orderid");
										orderNumber = jsonObject.getString("orderNumber");
										AbToastUtil.showToast(
												SelectSiteActivity.this, "提交订单成功");
										// 访问充值界面
										Bundle bundle = new Bundle();
										bundle.putString("price", aboutprice.getText().toString());
										bundle.putString("cartordernum", ordernum);
										// Unlike the single-product path, this call passes true as
										// the last argument.
										CommonUtil.gotoActivityWithData(
												SelectSiteActivity.this,
												ReChargeActivity.class, bundle,
												true);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								AbToastUtil.showToast(SelectSiteActivity.this,
										"没数据");
							}
						}

						@Override
						public void onStart() {
							AbDialogUtil.showProgressDialog(
									SelectSiteActivity.this, 0, "正在加载...");
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							AbDialogUtil.removeDialog(SelectSiteActivity.this);
							AbToastUtil.showToast(SelectSiteActivity.this,
									error.getMessage());
						}

						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(SelectSiteActivity.this);
						}
					});

		} else {
			AbToastUtil.showToast(SelectSiteActivity.this, "地址不能为空");
		}
	}

}
