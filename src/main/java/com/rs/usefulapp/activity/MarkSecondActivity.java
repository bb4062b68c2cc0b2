/*
 * Shows a paged grid of products for one position string taken from the intent, fetched from
 * URL_SECONDPROBYAREA. onCreate sets up the views and loads page 1. Pulling down reloads page 1.
 * Pulling up asks for page + 1 only after a full page. Each successful response either replaces
 * the list (page 1) or appends to it, records page and lastPageSize, and passes the whole list to
 * the adapter. Tapping a cell opens ParticularsActivity with that item's id.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.MarkGridAdp;
import com.rs.usefulapp.bean.HomeItem;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手市场二级页面：按 "postion" 查询商品，网格显示，下拉刷新、上拉加载下一页。
 */
public class MarkSecondActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private AbHttpUtil mAbHttpUtil = null;
	private AbPullToRefreshView mAbPullToRefreshView;
	private GridView mGridView;
	private MarkGridAdp adp;
	private List<HomeItem> mDataList;
	/**
	 * Never null after onCreate. A missing extra becomes an empty string, which is still sent as
	 * the filter and shown with the 全部 title.
	 */
	private String postion;
	/** 最后请求的页码，从 1 开始 */
	private int page = 1;
	/** 最后一页返回的条数，满 10 条才加载下一页 */
	private int lastPageSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_mark_second_);

		postion = getIntent().getStringExtra("postion");
		if (postion == null) {
			postion = "";
		}
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(postion.equals("") ? "全部" : postion);
		findViewById(R.id.imgbtn_goback).setOnClickListener(this);

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.main_mark_pull_refresh_view);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		mDataList = new ArrayList<HomeItem>();
		mGridView = (GridView) findViewById(R.id.gridview);
		adp = new MarkGridAdp();
		mGridView.setAdapter(adp);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Looks up the id in mDataList by grid position, so it relies on the adapter
				// holding this list in the same order.
				bundle.putInt("id", mDataList.get(position).getId());
				CommonUtil.gotoActivityWithData(MarkSecondActivity.this,
						ParticularsActivity.class, bundle, false);
			}
		});

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		loadPage(1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		default:
			break;
		}
	}

	/** 请求一页商品；第 1 页替换列表，后面的页追加 */
	private void loadPage(final int currentPage) {
		AbRequestParams params = new AbRequestParams();
		// currentPage counts from 1. catalogID is always sent empty, so only postion narrows the
		// results.
		params.put("currentPage", currentPage);
		params.put("catalogID", "");
		params.put("postion", postion);
		mAbHttpUtil.post(HttpUtil.URL_SECONDPROBYAREA, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(MarkSecondActivity.this, 0, "数据加载中...");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						int code = jsonObject.getInt("code");
						// Code 0 only shows a toast and leaves the list, page and lastPageSize
						// unchanged. Any code other than 0 or 1 is ignored.
						if (code == 0) {
							AbToastUtil.showToast(MarkSecondActivity.this, "暂时没有数据");
						} else if (code == 1) {
							JSONArray products = jsonObject.getJSONArray("productlist");
							// Only a page-1 response clears the list, so a refresh replaces the
							// grid while later pages append to it.
							if (currentPage == 1) {
								mDataList.clear();
							}
							for (int j = 0; j < products.length(); j++) {
								JSONObject product = products.getJSONObject(j);
								HomeItem homeItem = new HomeItem();
								homeItem.setId(product.getInt("id"));
								homeItem.setImages(product.getString("images"));
								homeItem.setPrice(product.getDouble("nowPrice"));
								homeItem.setPostion(product.getString("postion"));
								homeItem.setCreatenickname(product.getString("createnickname"));
								homeItem.setTimedifference(product.getDouble("timedifference"));
								homeItem.setIntroduce(product.getString("introduce"));
								homeItem.setCreateaccountImage(product.getString("createaccountImage"));
								mDataList.add(homeItem);
							}
							// Set only after a code-1 page. For example, 10 items on page 2 sets
							// page to 2 and lets the next pull-up request page 3.
							lastPageSize = products.length();
							page = currentPage;
							adp.updateData(mDataList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AbToastUtil.showToast(MarkSecondActivity.this, "没数据");
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(MarkSecondActivity.this);
				AbToastUtil.showToast(MarkSecondActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(MarkSecondActivity.this);
			}
		});
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The header is closed right after the call returns, not from the response callback.
		loadPage(1);
		mAbPullToRefreshView.onHeaderRefreshFinish();
	}

	// 上拉加载更多
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// A short page, for example 7 items, counts as the last one, so pull-up then only closes
		// the footer. lastPageSize starts at 0, so nothing past page 1 loads until a full page has
		// arrived.
		if (lastPageSize == 10) {
			loadPage(page + 1);
		}
		mAbPullToRefreshView.onFooterLoadFinish();
	}
}
