/*
 * Shows one recycling order's detail. The order passed to the constructor supplies its id, store
 * name and total. A single POST for that id fills in contact, phone, address and the item list.
 * onCreateContentView hands the adapter an empty list, and getWasteOrderDetailList then appends
 * parsed rows to that same list and notifies the adapter. The content view is revealed only after
 * a reply parses fully.
 */
package com.rs.usefulapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.WasteOrderDetailAdapter;
import com.rs.usefulapp.app.MyApplication;
import com.rs.usefulapp.bean.Wasteorder;
import com.rs.usefulapp.bean.Wasteorderdetail;
import com.rs.usefulapp.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is silenced because the fragment keeps a constructor that takes an argument.
 */
@SuppressLint("ValidFragment")
public class WasteOrderDetailFrament extends AbFragment {

	private Activity mActivity = null;
	private ArrayList<Wasteorderdetail> mList = null;
	private ListView mListView = null;
	private WasteOrderDetailAdapter myAdapter = null;
	
	private JSONObject jsonObject;
	private AbHttpUtil httpUtil;
	
	private MyApplication application;
	private String wasteOrderDetailListUrl = HttpUtil.URL_WASTEORDERDETAILLIST;
	
	private TextView tv_name_value, tv_linker, tv_tel, tv_address, tv_totalprice_value;
	
	/**
	 * Set only by the one-argument constructor; getWasteOrderDetailList reads its id, so the
	 * fragment needs that constructor before its view is built.
	 */
	private Wasteorder worder = null;
	
	public WasteOrderDetailFrament() {
		
	}
	public WasteOrderDetailFrament(Wasteorder order) {
		worder = order;
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mActivity = this.getActivity();
		application = (MyApplication) mActivity.getApplication();
		
		// 获取HttpUtil实例
		httpUtil = AbHttpUtil.getInstance(mActivity);
		View mBaseView = inflater.inflate(R.layout.fragment_wasteorder_detail, null);
		mListView = (ListView) mBaseView.findViewById(R.id.lv_wasteorderdetailitem);
		tv_name_value = (TextView) mBaseView.findViewById(R.id.tv_name_value);
		tv_linker = (TextView) mBaseView.findViewById(R.id.tv_linker);
		tv_tel = (TextView) mBaseView.findViewById(R.id.tv_tel);
		tv_address = (TextView) mBaseView.findViewById(R.id.tv_address);
		tv_totalprice_value = (TextView) mBaseView.findViewById(R.id.tv_totalprice_value);
		
		//设置列表数据
		mList = new ArrayList<Wasteorderdetail>();
		// The adapter keeps a reference to mList, so rows appended later appear once
		// notifyDataSetChanged() runs.
		myAdapter = new WasteOrderDetailAdapter(mActivity, mList);
		mListView.setAdapter(myAdapter);
	    getWasteOrderDetailList();
		return mBaseView;
	}

	private void getWasteOrderDetailList() {
		AbLogUtil.i(getActivity(), "进入废品详情");
		AbRequestParams params = new AbRequestParams();
		params.put("id", worder.getId());
		
			
		httpUtil.post(wasteOrderDetailListUrl, params, new AbStringHttpResponseListener() {
		
			@Override
			public void onSuccess(int statusCode, String content) {
				
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						// Only the first element of wasteorderdetail is read; an empty array makes
						// getJSONObject(0) throw JSONException, which skips showContentView().
						JSONObject obj = jsonObject.getJSONArray("wasteorderdetail").getJSONObject(0);
						// Store name and total come from the local order, while contact, phone and
						// address come from the reply.
						tv_name_value.setText(worder.getStorename());
						tv_linker.setText("联系人："+obj.getString("dealname"));
						tv_tel.setText("电话："+obj.getString("ordertel"));
						tv_address.setText("地址："+obj.getString("dealaddress"));
						tv_totalprice_value.setText("￥" + worder.getTotalprice());
						JSONArray objarr = obj.getJSONArray("detailList");
						// Each detailList item becomes one row; a missing key or wrong type throws
						// before notifyDataSetChanged(), so rows added until then stay unshown.
						for (int i = 0; i < objarr.length(); i++) {
							JSONObject obj1 = objarr.getJSONObject(i);
							String images = obj1.getString("appimages");
							Integer count = obj1.getInt("count");
							String unit = obj1.getString("unit");
							Double price = obj1.getDouble("price");
							Wasteorderdetail ro = new Wasteorderdetail();
							ro.setImages(images);
							ro.setCount(count);
							ro.setUnit(unit);
							ro.setPrice(price);
							mList.add(ro);
						}
						myAdapter.notifyDataSetChanged();
						showContentView();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// An empty body only shows the no-data toast and leaves the content view
					// hidden.
					AbToastUtil.showToast(getActivity(), "暂无数据");
				}
			
			
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(getActivity(), error.getMessage());
			
			}

			@Override
			public void onFinish() {
				
			}
		});
	}
}
