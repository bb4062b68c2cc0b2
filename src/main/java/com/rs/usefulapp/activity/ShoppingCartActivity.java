/*
 * Shows the signed-in account's shopping cart as a pull-to-refresh list in which the user can tick
 * rows, select or clear all, delete ticked rows, or send them to checkout. lookcarthttp fetches
 * one page at a time, appends the rows to listshoppingcart and binds them to a
 * ShoppingCartAdapter. That adapter and this activity share selection state through the adapter's
 * static getIsSelected() map, indexed by list position, and its static allSelected flag. Messages
 * 10 to 13 reach the handler from selectedAll and from the adapter, which is given the handler;
 * they update the footer texts and the fields flag and oneSeller. A delete removes rows locally,
 * resets selection, then posts the removed ids to the server.
 */
package com.rs.usefulapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.ShoppingCartAdapter;
import com.rs.usefulapp.bean.ShoppingCart;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	ImageButton imgbtn_del, imgbtn_goback;
	Button goumai;
	private AbPullToRefreshView mAbPullToRefreshView;
	ListView lv_wastebasket;
	/**
	 * Written only by handler messages 10 and 11, so they mirror the footer texts. Checkout passes
	 * them on as the price and count.
	 */
	private String popTotalPrice;
	private String popTotalNumber;
	TextView zongjia;
	/**
	 * Comma-joined cart ids of the ticked rows, rebuilt by cartCheckOut on each delete or buy tap.
	 */
	String checkedCartIds;
	private CheckBox ck_all;// 全选按钮
	private AbHttpUtil mAbHttpUtil = null;
	ShoppingCart shoppingCart;
	Integer totalNum;
	private ShoppingCartAdapter shoppingCartAdapter;
	List<ShoppingCart> listshoppingcart = null;
	/**
	 * The value selectedAll writes to every row. Message 12 sets it to the opposite of the
	 * reported select-all state, so the next select-all tap flips the rows.
	 */
	private boolean flag = true;// 区别全选按钮被选中和反选
	private boolean oneSeller = true;// 判断商家是有相同属性商品
	/**
	 * Built in the delete dialog as "id,id," and sent to deleteWaste without its trailing comma.
	 */
	String ids = "";
	/**
	 * The last page requested: page 1 at the start and after a pull-down refresh, raised by footer
	 * loads.
	 */
	int page = 1;
	/**
	 * Created on the main thread, so messages are handled there and may touch views. Message 10
	 * carries a Float, 11 an Integer, and 12 and 13 a Boolean.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 10) {// 更新总价
				float totalPrice = (Float) msg.obj;
				// A non-positive total shows "0". Otherwise the float's text form is used, e.g.
				// 6.5f gives "总价6.5元".
				if (totalPrice > 0) {
					popTotalPrice = totalPrice + "";
				} else {
					popTotalPrice = "0";
				}
			
				zongjia.setText("总价" + popTotalPrice + "元");
			}
			if (msg.what == 11) {// 更新件数

				Integer totalNum = (Integer) msg.obj;
				if (totalNum > 0) {
					popTotalNumber = totalNum + "";
				} else {
					popTotalNumber = "0";
				}
				goumai.setText("结算(" + popTotalNumber + ")");

			} else if (msg.what == 12) {// 当全选按钮被选中或反选时，更新flag和全选按钮的显示
				// For example, a report of true ticks the box and sets flag false, so the next
				// selectedAll clears every row.
				flag = !(Boolean) msg.obj;
				ck_all.setChecked((Boolean) msg.obj);
			} else if (msg.what == 13) {// 两个不同的商家
				// Latched until another message 13 arrives. While it is false, the buy button
				// refuses to submit.
				oneSeller = (Boolean) msg.obj;
				if (oneSeller == false) {
					Toast.makeText(ShoppingCartActivity.this,
							"一次只能提交相同卖家的商品", Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_shoppingcart_main);
		imgbtn_del = (ImageButton) findViewById(R.id.imgbtn_del);
		imgbtn_goback = (ImageButton) findViewById(R.id.imgbtn_goback);
		 goumai=(Button)findViewById(R.id.goumai);
		zongjia = (TextView) findViewById(R.id.zongjiage);// 总价
		ck_all = (CheckBox) findViewById(R.id.ck_all);// 找到CheckBox
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		imgbtn_del.setOnClickListener(this);
		imgbtn_goback.setOnClickListener(this);
		goumai.setOnClickListener(this);
		ck_all.setOnClickListener(this);
		listshoppingcart = new ArrayList<ShoppingCart>();
        mAbHttpUtil = AbHttpUtil.getInstance(ShoppingCartActivity.this);
		//用于设置连接超时和获取数据超时
		mAbHttpUtil.setTimeout(10 * 1000);
		lookcarthttp(1);
		lv_wastebasket = (ListView) findViewById(R.id.lv_wastebasket);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.imgbtn_del:// 删除被选中的购物车商品
			checkedCartIds = cartCheckOut();
			if (!AbStrUtil.isEmpty(checkedCartIds)) {
				showDialogDelete(checkedCartIds);
			} else {
				AbToastUtil.showToast(ShoppingCartActivity.this, "您没有选择删除的商品");
			}
			break;

		case R.id.ck_all:// 点击全选

			// Skipped on an empty cart, where there are no rows to toggle.
			if (listshoppingcart.size() > 0) {
				selectedAll();// 全选
			}
			break;

		case R.id.goumai:// 点击购买
			Bundle bundle=new Bundle();
			checkedCartIds = cartCheckOut();
			// oneSeller changes only through message 13, so it stays true until the adapter
			// reports mixed sellers.
			if (oneSeller == true) {
				if (!AbStrUtil.isEmpty(checkedCartIds)) {
					bundle.putString("ids", checkedCartIds);
					bundle.putString("jiage", popTotalPrice);
					bundle.putString("jianshu", popTotalNumber);
					CommonUtil.gotoActivityWithData(ShoppingCartActivity.this,SelectSiteActivity.class,bundle,false);
				} else {
					AbToastUtil.showToast(ShoppingCartActivity.this, "您没有选择提交的商品");
				}
				
			} else {
				Toast.makeText(ShoppingCartActivity.this, "一次不能提交不相同卖家的商品",
						Toast.LENGTH_SHORT).show();
			}

			break;

		}
	}

	/**
	 * 查看指定账号的购物清单的数据
	 * 
	 * @param page
	 *            页码
	 */

	public void lookcarthttp(int page) {
		//获取用户信息
		AbRequestParams params = new AbRequestParams();
		// The account id comes from the stored preferences, and currentPage picks which page of
		// rows the server returns.
		params.put("accountid", PreferenceUtil.getInstance(
				this).getUid().intValue());
		params.put("currentPage", page);
		mAbHttpUtil.post(HttpUtil.URL_SHOPPINGCARTBYACCOUNT, params,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					public void onSuccess(int statusCode, String content) {
						AbLogUtil.i(ShoppingCartActivity.this, "返回登录内容" + content);
						if (!content.equals("")) {

							try {
								JSONObject jsonObject = new JSONObject(content);

								int code = jsonObject
										.getInt("code");// 获取code的值
								// Code 0 leaves the list as it was, code 1 appends rows, and any
								// other code is ignored without a message.
								if (code == 0) {
									AbToastUtil.showToast(
											ShoppingCartActivity.this, "暂时没有数据");
								} else if (code == 1) {
									JSONArray array = jsonObject
											.getJSONArray("list");
									for (int i = 0; i < array.length(); i++) {
										JSONObject objs = (JSONObject) array
												.get(i);
										String productmaxpicture = objs
												.getString("productmaxpicture");// 购物车图片地址
										String productname = objs
												.getString("productname");// 购物车名称
										String sellerNickname = objs
												.getString("sellerNickname");// 卖者
										int productid = objs.getInt("productid");///产品id
										Double totleprice = objs.getDouble("totleprice");
										int cartid = objs.getInt("cartid");
										shoppingCart = new ShoppingCart();
										shoppingCart.setProductmaxpicture(productmaxpicture);
										shoppingCart.setProductname(productname);
										shoppingCart.setProductid(productid);
										shoppingCart.setTotleprice(totleprice);
										shoppingCart.setCartid(cartid);
										shoppingCart.setSellerNickname(sellerNickname);
														// Rows are appended, never replaced, so each page
														// loaded adds to the rows already shown.
														listshoppingcart.add(shoppingCart);

									}
									// A fresh adapter is built over the whole accumulated list
									// after every page and handed the handler, so it can report
									// totals and seller checks.
									shoppingCartAdapter = new ShoppingCartAdapter(
											ShoppingCartActivity.this, handler,
											listshoppingcart);
									lv_wastebasket.setAdapter(shoppingCartAdapter);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							AbToastUtil.showToast(ShoppingCartActivity.this,
									"没数据");
						}

					}

					// 开始执行前
					public void onStart() {

					}

					// 失败，调用
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 无网络
						AbToastUtil.showToast(ShoppingCartActivity.this,
								error.getMessage());

					}

					// 完成后调用，失败，成功
					public void onFinish() {

					}

				});

	}

	// 判断处于选中状态的
	private String cartCheckOut() {
		// Walks positions in list order and joins the selected rows' cart ids. For example, rows
		// 7, 9 and 12 with the first and last ticked build "7,12," and then "7,12".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < listshoppingcart.size(); i++) {
			if (ShoppingCartAdapter.getIsSelected().get(i)) {
				sb.append(listshoppingcart.get(i).getCartid());
				sb.append(",");
			}
		}
		// Drops the trailing comma. With nothing ticked the result is "", which the callers treat
		// as no selection.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		
		return sb.toString();
	}

	/**
	 * 根据购物车id，删除购物车中的商品
	 * 
	 * @param ids
	 *            购物车id，以逗号分隔
	 */
	public void deleteWaste(String ids) {
		AbRequestParams paramss=new AbRequestParams();
		paramss.put("shoppingcartid", ids);
		
		mAbHttpUtil.post(HttpUtil.URL_DELETESHOPPINGCART, paramss,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					public void onSuccess(int statusCode, String content) {
						
						if (!content.equals("")) {

							try {
								JSONObject jsonObject = new JSONObject(content);
								
								String message = jsonObject
										.getString("message");
								int code = jsonObject
										.getInt("code");// 获取code的值
								if (code == 1) {
									AbToastUtil.showToast(
											ShoppingCartActivity.this, "删除成功");
									// The rows were already removed from the list before this
									// request, so a refresh here is all that is needed.
									shoppingCartAdapter.notifyDataSetChanged();
									
								} else {
									AbToastUtil.showToast(
											ShoppingCartActivity.this, message);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							AbToastUtil.showToast(ShoppingCartActivity.this,
									"暂无数据");
						}

					}

					// 开始执行前
					public void onStart() {
						// The progress dialog is removed in both onFailure and onFinish.
						AbDialogUtil.showProgressDialog(ShoppingCartActivity.this, 0,
								"请稍后...");
						
					}

					// 失败，调用
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 无网络
						AbDialogUtil.removeDialog(ShoppingCartActivity.this);
						AbToastUtil.showToast(ShoppingCartActivity.this,
								error.getMessage());

					}

					// 完成后调用，失败，成功
					public void onFinish() {
						AbDialogUtil.removeDialog(ShoppingCartActivity.this);
					}

				});

	}

	/*
	 * 显示删除Dialog
	 */
	private void showDialogDelete(String cartIds) {
		// For example, "7,12" splits into ["7", "12"]. Each id is parsed back to an int below.
		final String delCartIds[] = cartIds.split(",");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Each row is looked up by cart id, not by position, because every removal shifts
				// the positions of later rows. ids holds only this delete's cart ids.
				ids = "";
				for (String cartId : delCartIds) {// 删除几条在进行遍历
					int id = Integer.valueOf(cartId);
					int i = getPosition(id);// 获取在列表中的位置
					if (i > -1) {
						listshoppingcart.remove(i);// 从列表中移除
						ids += id + ",";// 为了删除数据库潭的数据，需要一个集合存储每次删除商品的id
					}
				}
				// flag is set false for one call so selectedAll() clears every remaining selection
				// and recomputes the totals. It is then set back to true so the next select-all
				// tap selects, and allSelected back to false so ticks report their totals again.
				flag = false;
				selectedAll();
				flag = true;
				ShoppingCartAdapter.allSelected = false;
		        // Only called when at least one id matched a row. For example, "7,12," is cut to
		        // "7,12" at its last comma.
		        if (!AbStrUtil.isEmpty(ids)) {
					deleteWaste(ids.substring(0, ids.lastIndexOf(",")));
				}
			}
		};
		new AlertDialog.Builder(this).setMessage("您确定删除这选中的废品吗？")
				.setPositiveButton("确定", listener).setNegativeButton("取消", null)
				.create().show();

	}

	/**
	 * 当购物车中的商品全被选中或反选是调用此方法
	 * 
	 */
	private void selectedAll() {
		// Toggles the shared static flag that the adapter reads. flag, not this toggle, decides
		// what every row is set to.
		if (!ShoppingCartAdapter.allSelected) {// allSelected是静态变量可以直接引用,改变allSelected的状态
			ShoppingCartAdapter.allSelected = true;
		} else {
			ShoppingCartAdapter.allSelected = false;
		}
		for (int i = 0; i < listshoppingcart.size(); i++) {// 更改所有商品的初始状态
			// Only positions 0 to size-1 are written. Entries for positions past the end of the
			// list keep their old values.
			ShoppingCartAdapter.getIsSelected().put(i, flag);
		}
		// The float is boxed to the Float that the handler's cast expects. Messages are handled
		// later on the main looper, not inside this call.
		handler.sendMessage(handler.obtainMessage(10,
				getTotalPrice()));// 更新底部结算的金额
		handler.sendMessage(handler.obtainMessage(11,
				getTotalNumber()));// 更新底部结算的数目
		// Needs the adapter to exist. It is created only after a successful page load.
		shoppingCartAdapter.notifyDataSetChanged();
	}

	private Integer getTotalNumber() {
		// Counts the selected rows.
		totalNum = 0;
		for (int i = 0; i < listshoppingcart.size(); i++) {
			if (ShoppingCartAdapter.getIsSelected().get(i)) {
				totalNum++;
			}
		}
		
		return totalNum;
	}

	/**
	 * 获取购物车中商品总价
	 * @return
	 */
	private float getTotalPrice() {
		// Sums the selected rows' double prices into a float. For example, 2.5 and 4.0 give 6.5.
		float totalPrice = 0;
		for (int i = 0; i < listshoppingcart.size(); i++) {
			ShoppingCart bean = listshoppingcart.get(i);
			if (ShoppingCartAdapter.getIsSelected().get(i)) {
				totalPrice += bean.getTotleprice();
			}
		
		}
	
		return totalPrice;
	}

	/*
	 * 返回指定购物车id在列表中的位置，找不到返回-1
	 */
	private Integer getPosition(int Id) {
		for (int i = 0; i < listshoppingcart.size(); i++) {
			if (listshoppingcart.get(i).getCartid()==Id) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Runs one second later on a new Handler, which is tied to the main looper.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// A next page is requested only when the row count is a multiple of 10. For
				// example, 20 rows request the next page but 17 rows do not. An empty list also
				// counts as a multiple.
				if (listshoppingcart.size() % 10 ==0) {
                       page++;
                       lookcarthttp(page);                  
				}
              
				// Ends the footer animation straight away, without waiting for the response.
				mAbPullToRefreshView.onFooterLoadFinish();
			}

		}, 1000);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Empties the list and refreshes the adapter before reloading, so page 1 is not
				// appended to old rows.
				listshoppingcart.clear();// 清除数据，当去重新加载
				if (shoppingCartAdapter != null) {
					shoppingCartAdapter.notifyDataSetChanged();
				}
				page = 1;
				lookcarthttp(page);
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

		}, 1000);
	}

}
