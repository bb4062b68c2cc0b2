/*
 * Lists the carbon-point log for one month and lets the user page through it. A ViewPager of
 * twelve month fragments chooses the month. Selecting a page sets month and resets page to 1,
 * pulling down resets page to 1, and pulling up increments page. Each of these then calls getData.
 * getData posts the account id, month and page, and its callback clears the shared totaList on
 * page 1, appends the parsed rows and refreshes CListAdapter.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.CListAdapter;
import com.rs.usefulapp.adapter.CYearViewPagerAdapter;
import com.rs.usefulapp.bean.CNum;
import com.rs.usefulapp.fragment.Month10Fragment;
import com.rs.usefulapp.fragment.Month11Fragment;
import com.rs.usefulapp.fragment.Month12Fragment;
import com.rs.usefulapp.fragment.Month1Fragment;
import com.rs.usefulapp.fragment.Month2Fragment;
import com.rs.usefulapp.fragment.Month3Fragment;
import com.rs.usefulapp.fragment.Month4Fragment;
import com.rs.usefulapp.fragment.Month5Fragment;
import com.rs.usefulapp.fragment.Month6Fragment;
import com.rs.usefulapp.fragment.Month7Fragment;
import com.rs.usefulapp.fragment.Month8Fragment;
import com.rs.usefulapp.fragment.Month9Fragment;
import com.rs.usefulapp.util.DateUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;
import com.rs.usefulapp.window.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralDetailActivity extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	ImageView goback;
	LinearLayout horLinearLayout;
	/** 下拉刷新控件 */
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/** 下拉刷新的LISTVIEW */
	private ListView cLv;
	/** 下拉刷新的ADAPTER */
	private CListAdapter cAdapter;
	/** 网络请求类 */
	private AbHttpUtil mAbHttpUtil = null;
	/** 下拉刷新的JSON */
	private JSONObject jsonObject;
	/** 下拉的CODE */
	private int codeInt;
	/**
	 * Set from each successful response; the list handling here does not read it.
	 */
	private String year;
	/** 下拉刷新的月份 */
	private int month = 1;
	/** 积分类 */
	private CNum mCNum;
	/** 存放积分类的ARRAYLIST */
	private List<CNum> totaList = null;
	
	private ViewPager vpFragment;
	private List<Fragment> listFragments = new ArrayList<Fragment>();
	private CYearViewPagerAdapter vpAdapter;
	/**
	 * Sent as currentPage. Footer load increments it; header refresh and a month switch reset it
	 * to 1.
	 */
	private int page = 1;
	/**
	 * Every request, from the pager or either pull gesture, goes to this one URL.
	 */
	private String cURL = HttpUtil.URL_CLIST;
	private int progress = 0;
	LinearLayout lvmingxi;
	private TextView tvWithdrawDeposit;
	private RoundProgressBar mRoundProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_detail);
		// 获得控件
		cLv = (ListView) findViewById(R.id.c_lv);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pull_refresh_view_c_lv);
		// 初始化数组
		totaList = new ArrayList<CNum>();
		/** 初始化下拉刷新的ADAPTER */
		cAdapter = new CListAdapter(this, totaList);
		/** 并设置LISTVIEW的ADAPTER */
		cLv.setAdapter(cAdapter);
		// 拥有网络请求类
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);

		goback = (ImageView) findViewById(R.id.imgbtn_goback);
		vpFragment = (ViewPager) findViewById(R.id.ViewPage_c);
		goback.setOnClickListener(this);
		// 下拉刷新监听
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);

		// 加载更多监听
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// The pager is set up before the first request; that request uses the default month 1 and
		// page 1, which match pager page 0.
		initFragment();
		getData();
	}

	private void initFragment() {
		listFragments.add(new Month1Fragment());
		listFragments.add(new Month2Fragment());
		listFragments.add(new Month3Fragment());
		listFragments.add(new Month4Fragment());
		listFragments.add(new Month5Fragment());
		listFragments.add(new Month6Fragment());
		listFragments.add(new Month7Fragment());
		listFragments.add(new Month8Fragment());
		listFragments.add(new Month9Fragment());
		listFragments.add(new Month10Fragment());
		listFragments.add(new Month11Fragment());
		listFragments.add(new Month12Fragment());
		// The fragments are listed in month order, and changeState relies on that when it turns
		// page index 0–11 into months 1–12.
		vpAdapter = new CYearViewPagerAdapter(getSupportFragmentManager(),
				listFragments);
		vpFragment.setAdapter(vpAdapter);
		// ViewPager raises limits below 1 to 1, so neighbouring month pages are still kept alive.
		vpFragment.setOffscreenPageLimit(0);
		vpFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				changeState(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			// Page index arg0 maps to month arg0 + 1 (0 → 1, 11 → 12). A month switch starts the
			// new month from page 1.
			private void changeState(int arg0) {
				page = 1;
				if (arg0 == 0) {
					
					month = 1;
					getData();
				} else if (arg0 == 1) {
				
					month = 2;
					getData();
				} else if (arg0 == 2) {
					
					month = 3;
					getData();
				} else if (arg0 == 3) {
					
					month = 4;
					getData();
				} else if (arg0 == 4) {
				
					month = 5;
					getData();
				} else if (arg0 == 5) {
					
					month = 6;
					getData();
				} else if (arg0 == 6) {
					
					month = 7;
					getData();
				} else if (arg0 == 7) {
					
					month = 8;
					getData();
				} else if (arg0 == 8) {
					
					month = 9;
					getData();
				} else if (arg0 == 9) {
					
					month = 10;
					getData();
				} else if (arg0 == 10) {
					
					month = 11;
					getData();
				} else if (arg0 == 11) {
					
					month = 12;
					getData();
				}
			}
		});
	}

	/**
	 * 网络请求方法
	 */
	private void getData() {
		AbRequestParams params = new AbRequestParams();
		// The stored uid is auto-unboxed to an int for the request.
		int userId = PreferenceUtil.getInstance(
				MyIntegralDetailActivity.this).getUid();
		params.put("accountid", userId);
		params.put("month", month);
		params.put("currentPage", page);
		mAbHttpUtil.post(cURL, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// On failure the list is left unchanged and the error message is shown as a toast.
				AbToastUtil
						.showToast(MyIntegralDetailActivity.this, error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// An empty body is ignored with no toast and no change to the list.
				if (!(content.equals(""))) {
					try {
						jsonObject = new JSONObject(content);
						codeInt = jsonObject.getInt("code");
						// "year" is read before the list is cleared, so a response without it
						// throws and leaves the current rows as they are.
						year = jsonObject.getString("year");
						// Page 1 replaces the list, so a month with no rows shows none; a later
						// page is appended to the rows already shown.
						if (page == 1) {
							totaList.clear();
						}
						// Code 0 only shows a toast; any other code is treated as having rows.
						if (codeInt == 0) {
							AbToastUtil.showToast(
									getApplicationContext(),
									"暂无数据");
						} else {
							JSONArray resource = jsonObject
									.optJSONArray("carbonpointloglist");
							for (int i = 0; i < resource.length(); i++) {
								JSONObject object = (JSONObject) resource.get(i);
								// optString returns "" for a missing key, so a row with no point
								// change or title still gets added.
								String cNum = object.optString("changecarbonpoint");
								
								String title = object
										.optString("integralChangeDetails");
								String time = object
										.optString("createtime");
							
								// createtime comes as text and is parsed as a long number before
								// DateUtil formats it for display.
								long mtime=Long.valueOf(time);
								String re_time=DateUtil.getDateToString(mtime);
								mCNum = new CNum();
								mCNum.setChangecarbonpoint(cNum);
								mCNum.setIntegralChangeDetails(title);
								mCNum.setCreatetime(re_time);

								totaList.add(mCNum);
							}

						}
						// This also runs for code 0, which on page 1 leaves the list empty.
						cAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						// Rows added before the failing entry stay in totaList, but the adapter is
						// not notified on this path.
						e.printStackTrace();
					}

				}

			}
		});

	}

	/**
	 * Inflates twelve item_jifenmingxi rows, one per month, into horLinearLayout.
	 */
	private void addHorList() {
		for (int i = 0; i < 12; i++) {
			View itemView = mInflater.inflate(
					R.layout.item_jifenmingxi, null);
			horLinearLayout.addView(itemView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;

		}
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// After a 1 s delay the next page is requested. The footer is marked finished right after
		// the request starts, not when its response arrives. Example: two pull-ups in month 3 give
		// page 3; switching to month 4 goes back to page 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				getData();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, 1000);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// After a 1 s delay page 1 is requested again, and its response replaces the list; the
		// header finishes as soon as the request is sent.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getData();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		}, 1000);
	}
}
