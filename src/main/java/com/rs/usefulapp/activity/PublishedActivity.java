/*
 * Shows the current user's published products in a pull-to-refresh list. onCreate wires the views
 * and the adapter, then calls lookprohttp once. lookprohttp posts the user id and page 1, parses
 * the JSON reply into Releaseproduct items and appends them to the list the adapter shares.
 * Tapping a row opens ParticularsActivity with that product's id. The pull callbacks only close
 * their spinners after a delay and never reload data.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.PublishedListAdapter;
import com.rs.usefulapp.app.MyApplication;
import com.rs.usefulapp.bean.Releaseproduct;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布管理
 */
public class PublishedActivity extends BaseActivity
		implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener,
		View.OnClickListener {

	private MyApplication application;
	/**
	 * Backing list handed to the adapter; the response handler appends to it, and nothing clears
	 * it.
	 */
	private List<Releaseproduct> list = null;
	private Releaseproduct product;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private PublishedListAdapter myListViewAdapter = null;
	private ImageView imgbtn_goback;

	private AbHttpUtil mAbHttpUtil = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_published_mine);

		application = (MyApplication) abApplication;

		// 设置监听器
		mAbPullToRefreshView = (AbPullToRefreshView) this
				.findViewById(R.id.main_pull_refresh_view);
		mListView = (ListView) this.findViewById(R.id.lv_mymessage);
		imgbtn_goback = (ImageView) this.findViewById(R.id.imgbtn_goback);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		imgbtn_goback.setOnClickListener(this);
		// The list and adapter must exist before lookprohttp runs, because its callback writes
		// into this list and notifies this adapter.
		list = new ArrayList<Releaseproduct>();
		myListViewAdapter = new PublishedListAdapter(this, list,
				R.layout.item_mypublished_list);
		mListView.setAdapter(myListViewAdapter);
		// 设置一个监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The row position indexes the shared list directly, so list order must match what
				// the adapter shows.
				bundle.putInt("id", list.get(position).getId());
				CommonUtil.gotoActivityWithData(PublishedActivity.this,
						ParticularsActivity.class, bundle, false);

			}
		});

		mAbHttpUtil = AbHttpUtil.getInstance(PublishedActivity.this);
		mAbHttpUtil.setTimeout(10000);
		// This is the only request sent; header refresh and footer load do not call it again.
		lookprohttp();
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

	// 发布页面数据
	public void lookprohttp() {

		AbRequestParams params = new AbRequestParams();
		// 设置上传的参数
		params.put("createAccount", PreferenceUtil
				.getInstance(PublishedActivity.this).getUid().intValue());
		// The page number is fixed at 1, so later pages are never requested.
		params.put("currentPage", 1);

		// 发起post请求，如果要用get方式，就用mAbHttpUtil.get方法
		mAbHttpUtil.post(HttpUtil.URL_PUBLISHPRO, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						AbLogUtil.i(PublishedActivity.this,
								"返回登录内容" + content);
						// An empty body shows a toast and adds nothing.
						if (!content.equals("")) {

							try {
								JSONObject jsonObject = new JSONObject(content);
								// 判断返回参数的code值
								int code = jsonObject.getInt("code");
								// 返回0则为暂无数据
								if (code == 0) {
									AbToastUtil.showToast(
											PublishedActivity.this, "暂时没有数据");
									// 1则为有数据
								} else if (code == 1) {

									JSONArray array = jsonObject
											.getJSONArray("resource");

									// If any key is missing, getInt or getString throws
									// JSONException. Items added before that point stay in the
									// list, but notifyDataSetChanged below is skipped.
									for (int i = 0; i < array.length(); i++) {
										JSONObject objs = (JSONObject) array
												.get(i);
										int id = objs.getInt("id");
										String name = objs.getString("name");
										String maxPicture = objs
												.getString("maxPicture");
										Double price = objs.getDouble("price");
										String introduce = objs
												.getString("introduce");
										Double nowPrice = objs
												.getDouble("nowPrice");
										int hit = objs.getInt("hit");
										int collection = objs
												.getInt("collection");
										int comment = objs.getInt("comment");

										product = new Releaseproduct();
										product.setId(id);
										product.setHit(hit);
										product.setMaxPicture(maxPicture);
										product.setNowPrice(nowPrice);
										product.setCollection(collection);
										product.setComment(comment);
										product.setIntroduce(introduce);
										product.setPrice(price);
										product.setName(name);

										// Items are appended without clearing first, so a second
										// call to lookprohttp would list the same products twice.
										list.add(product);
									}

									// Needed because the adapter holds the same list object and
									// only redraws when told the data changed.
									myListViewAdapter.notifyDataSetChanged();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							AbToastUtil.showToast(PublishedActivity.this, "没数据");
						}

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Shows the failure's message text as a toast.
						AbToastUtil.showToast(PublishedActivity.this,
								error.getMessage());

					}

					@Override
					public void onFinish() {

					}

				});
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Load more fetches nothing; it only ends the footer animation after 1000 ms.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				// 停止加载
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, 1000);
	}

	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {

		// Refresh also fetches nothing; it ends the header animation after 1000 ms, so the list
		// keeps its first results.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				// 停止刷新
				mAbPullToRefreshView.onHeaderRefreshFinish();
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
