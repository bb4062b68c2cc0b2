/*
 * Loads one product by id from URL_FINDPRODUCTBYID and fills the detail views. A logged-in user
 * can then add it to the cart, add or remove it as a favourite, or go on to SelectSiteActivity to
 * buy it. The id comes from the intent extra, or from the static lastProductId when the extra is
 * absent. Every button except back first checks the stored uid and opens LoginActivity when the
 * uid is not positive. Cart and favourite requests share postForMessage, which toasts the server's
 * message and resets the favourite button after a successful removal.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情：图片、描述、价格、浏览量、卖家；加入购物车、收藏（从我的收藏进来时为取消收藏）、立即购买。
 * 未登录时这些按钮先打开登录界面（"xiangqing"），登录后回到这里时不带 id，用上次显示的商品。
 */
public class ParticularsActivity extends BaseActivity {

	/** 上次显示的商品 id，登录后重新打开本界面时使用 */
	private static int lastProductId;

	private AbHttpUtil mAbHttpUtil = null;
	private AbImageLoader mAbImageLoader = null;
	private ImageView[] imgs;
	private ImageView imageView_headimg;
	private TextView textView_name, textView_miaoshu, textView_price, textView_liulan, textView_nickname;
	private Button button_gouwuche, button_shoucang, button_goumai;

	private int productId;
	/**
	 * Non-null when the screen was opened with the mycollect extra. While it is set, the favourite
	 * button removes the favourite instead of adding it.
	 */
	private String mycollect;
	/**
	 * Set by showProduct from nowPrice. If buy is tapped before the details load, this empty
	 * string is what gets passed on.
	 */
	private String price = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_particulars);

		// On a first open without an id this is 0, because the static field starts at 0. Whichever
		// id is used is stored back for the next open.
		productId = getIntent().getIntExtra("id", lastProductId);
		lastProductId = productId;
		mycollect = getIntent().getStringExtra("mycollect");

		imgs = new ImageView[] { (ImageView) findViewById(R.id.img_xiangqing_1),
				(ImageView) findViewById(R.id.img_xiangqing_2),
				(ImageView) findViewById(R.id.img_xiangqing_3) };
		imageView_headimg = (ImageView) findViewById(R.id.imageView_headimg);
		textView_name = (TextView) findViewById(R.id.textView_name);
		textView_miaoshu = (TextView) findViewById(R.id.textView_miaoshu);
		textView_price = (TextView) findViewById(R.id.textView_price);
		textView_liulan = (TextView) findViewById(R.id.textView_liulan);
		textView_nickname = (TextView) findViewById(R.id.textView_nickname);
		button_gouwuche = (Button) findViewById(R.id.button_gouwuche);
		button_shoucang = (Button) findViewById(R.id.button_shoucang);
		button_goumai = (Button) findViewById(R.id.button_goumai);

		findViewById(R.id.imgbtn_goback).setOnClickListener(this);
		button_gouwuche.setOnClickListener(this);
		button_shoucang.setOnClickListener(this);
		button_goumai.setOnClickListener(this);
		if (mycollect != null) {
			button_shoucang.setText("取消收藏");
		}

		mAbImageLoader = AbImageLoader.getInstance(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		findProduct();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.imgbtn_goback) {
			finish();
			return;
		}
		// 以下操作都需要登录
		if (PreferenceUtil.getInstance(this).getUid() <= 0) {
			Bundle bundle = new Bundle();
			bundle.putString("xiangqing", "xiangqing");
			CommonUtil.gotoActivityWithData(this, LoginActivity.class, bundle, false);
			return;
		}
		// Read again after the check above, so uid is positive from here on.
		int uid = PreferenceUtil.getInstance(this).getUid().intValue();
		switch (v.getId()) {
		case R.id.button_gouwuche:
			AbRequestParams cartParams = new AbRequestParams();
			cartParams.put("accountid", uid);
			cartParams.put("productid", productId);
			postForMessage(HttpUtil.URL_ADDSHOPPINGCART, cartParams, false);
			break;
		case R.id.button_shoucang:
			AbRequestParams favoriteParams = new AbRequestParams();
			favoriteParams.put("accountid", uid);
			favoriteParams.put("productid", productId);
			// Chooses the action from the current mycollect. A successful removal clears it, so a
			// second tap adds the favourite back.
			if (mycollect != null) {
				postForMessage(HttpUtil.URL_DELETEFAVORITE, favoriteParams, true);
			} else {
				postForMessage(HttpUtil.URL_ADDFAVORITE, favoriteParams, false);
			}
			break;
		case R.id.button_goumai:
			Bundle bundle = new Bundle();
			// The buy screen receives both values as strings; for example, id 42 is sent as "42".
			bundle.putString("id", String.valueOf(productId));
			bundle.putString("price", price);
			CommonUtil.gotoActivityWithData(this, SelectSiteActivity.class, bundle, false);
			break;
		default:
			break;
		}
	}

	// 商品详情
	private void findProduct() {
		AbRequestParams params = new AbRequestParams();
		params.put("id", productId);
		mAbHttpUtil.post(HttpUtil.URL_FINDPRODUCTBYID, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(ParticularsActivity.this, 0, "数据加载中...");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						int code = jsonObject.getInt("code");
						// Any code other than 1 shows the server's message. If the message key is
						// missing, the JSONException is only logged.
						if (code == 1) {
							JSONObject resource = jsonObject.getJSONObject("resource");
							showProduct(resource);
						} else {
							AbToastUtil.showToast(ParticularsActivity.this, jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AbToastUtil.showToast(ParticularsActivity.this, "没数据");
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(ParticularsActivity.this);
				AbToastUtil.showToast(ParticularsActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ParticularsActivity.this);
			}
		});
	}

	private void showProduct(JSONObject resource) throws JSONException {
		double nowPrice = resource.getDouble("nowPrice");
		// String.valueOf on a double keeps a decimal part; for example, 12 becomes "12.0". That
		// string is both displayed and sent to the buy screen.
		price = String.valueOf(nowPrice);
		textView_name.setText(resource.getString("name"));
		textView_miaoshu.setText(resource.getString("introduce"));
		textView_price.setText("￥" + price);
		textView_liulan.setText("浏览" + resource.getInt("hit"));
		textView_nickname.setText(resource.getString("createnickname"));

		String head = resource.getString("createaccountImage");
		// An empty avatar path skips loading, so the head image view is left as the layout set it.
		if (!AbStrUtil.isEmpty(head)) {
			mAbImageLoader.display(imageView_headimg, null, HttpUtil.SHOWIMG + head, 100, 100);
		}
		// 图片以逗号分隔，最多显示 3 张，没有的隐藏
		String[] images = resource.getString("images").split(",");
		for (int i = 0; i < imgs.length; i++) {
			// Extra images past three are ignored. For example, "a.jpg,,b.jpg" shows slots 1 and 3
			// and hides slot 2, because the middle entry is empty.
			if (i < images.length && !AbStrUtil.isEmpty(images[i])) {
				imgs[i].setVisibility(View.VISIBLE);
				mAbImageLoader.display(imgs[i], null, HttpUtil.SHOWIMG + images[i], 480, 480);
			} else {
				imgs[i].setVisibility(View.GONE);
			}
		}
	}

	/** 购物车、收藏的请求：显示服务器返回的 message；取消收藏成功后按钮变回"收藏" */
	private void postForMessage(String url, AbRequestParams params, final boolean isDeleteFavorite) {
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			// These requests show no progress dialog, so onStart and onFinish do nothing.
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						int code = jsonObject.getInt("code");
						// The message is shown whatever the code, so failures also reach the user
						// in the server's wording.
						AbToastUtil.showToast(ParticularsActivity.this, jsonObject.getString("message"));
						// Only a successful removal changes state. A successful add leaves the
						// button text as it is.
						if (code == 1 && isDeleteFavorite) {
							mycollect = null;
							button_shoucang.setText("收藏");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AbToastUtil.showToast(ParticularsActivity.this, "没数据");
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(ParticularsActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
			}
		});
	}
}
