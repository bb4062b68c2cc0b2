/*
 * Shows a header with a search box and category tiles above a grid of product items that are
 * loaded from a server one page at a time. onCreateView finds the views, registers listeners and
 * requests page 1. refreshMarkGrid posts a page number with fixed filters and appends each product
 * it parses to mDataList, then hands that list to the grid adapter. Pull-up and pull-down gestures
 * drive paging through the page field. Grid taps open a details screen with the item's id, and
 * tile or search taps open a listing screen with a category string stored under the "postion" key.
 */
package com.rs.usefulapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.usefulapp.R;
import com.rs.usefulapp.activity.MarkSecondActivity;
import com.rs.usefulapp.activity.ParticularsActivity;
import com.rs.usefulapp.adapter.MarkGridAdp;
import com.rs.usefulapp.bean.HomeItem;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself listens for pull-down refresh, pull-up load and clicks, and its single
 * onClick tells the clicked views apart by view id.
 */
public class MarkFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener ,View.OnClickListener{
	private	View headView=null;
	private AbHttpUtil mAbHttpUtil = null;
	private LayoutInflater mInflater;
	private MyGridView myGrid;
	private MarkGridAdp adp;
	/**
	 * Holds the product being built; it gets a fresh object on each pass of the parse loop, so
	 * list entries never share one instance.
	 */
	HomeItem homeItem;
	/**
	 * Static, so every instance of this fragment shares it. The item click handler looks up the
	 * tapped product by grid position in this list, so its order has to match what the adapter was
	 * last given.
	 */
	public static List<HomeItem> mDataList;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private LinearLayout ll_play_view1,ll_play_view2,ll_play_view3,ll_play_view4
	,ll_play_view6,ll_play_view7,ll_play_view8,ll_play_view9;
	TextView btn_home_search;
	ImageView img_1,img_2,img_3,img_4,img_5,img_6,img_7,img_8;
	/**
	 * The last page requested: page 1 at the start and after a pull-down refresh, raised by
	 * pull-up loads.
	 */
	int page = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(getActivity());
		// This one layout is the whole fragment view: it holds the pull-to-refresh container, the
		// grid, the search box and the tiles, and it is returned at the end of this method.
		headView=inflater.inflate(R.layout.header_mark_main, null);
		
		myGrid = (MyGridView) headView.findViewById(R.id.myGrid);
		
		ll_play_view1 = (LinearLayout)headView.findViewById(R.id.ll_play_view1);//电脑
		ll_play_view2 = (LinearLayout)headView.findViewById(R.id.ll_play_view2);//家用电器
		ll_play_view3 = (LinearLayout)headView.findViewById(R.id.ll_play_view3);//手机
		ll_play_view4 = (LinearLayout)headView.findViewById(R.id.ll_play_view4);//家居家饰
		ll_play_view6 = (LinearLayout)headView.findViewById(R.id.ll_play_view6);//工艺品
		ll_play_view7 = (LinearLayout)headView.findViewById(R.id.ll_play_view7);//服饰
		ll_play_view8 = (LinearLayout)headView.findViewById(R.id.ll_play_view8);//生活服务
		ll_play_view9 = (LinearLayout)headView.findViewById(R.id.ll_play_view9);//更多
		img_1 = (ImageView)headView.findViewById(R.id.img_1);//电脑
		img_2 = (ImageView)headView.findViewById(R.id.img_2);//家电
		img_3 = (ImageView)headView.findViewById(R.id.img_3);//手机
		img_4 = (ImageView)headView.findViewById(R.id.img_4);//家居
		img_5 = (ImageView)headView.findViewById(R.id.img_5);//工艺
		img_6 = (ImageView)headView.findViewById(R.id.img_6);//服饰
		img_7 = (ImageView)headView.findViewById(R.id.img_7);//生活
		img_8 = (ImageView)headView.findViewById(R.id.img_8);//更多
		btn_home_search = (TextView)headView.findViewById(R.id.btn_home_search);
		mAbPullToRefreshView = (AbPullToRefreshView)headView.findViewById(R.id.main_pull_refresh_view);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		btn_home_search.setOnClickListener(this);
		// Each tile layout and its image are both registered, and onClick sends the same category
		// for both views of a pair, so a tap on either one opens the same listing.
		ll_play_view1.setOnClickListener(this);
		ll_play_view2.setOnClickListener(this);
		ll_play_view3.setOnClickListener(this);
		ll_play_view4.setOnClickListener(this);
		ll_play_view6.setOnClickListener(this);
		ll_play_view7.setOnClickListener(this);
		ll_play_view8.setOnClickListener(this);
		ll_play_view9.setOnClickListener(this);
		img_1.setOnClickListener(this);
		img_2.setOnClickListener(this);
		img_3.setOnClickListener(this);
		img_4.setOnClickListener(this);
		img_5.setOnClickListener(this);
		img_6.setOnClickListener(this);
		img_7.setOnClickListener(this);
		img_8.setOnClickListener(this);
	
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		// The timeout is 10000 milliseconds (10 seconds); it is set before the first request at
		// the end of this method.
		mAbHttpUtil.setTimeout(10000);
		// The adapter starts empty and is attached before any request, so the first response's
		// updateData call has a grid to fill.
		adp =new MarkGridAdp();
		myGrid.setAdapter(adp);
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The position is used directly as an index into mDataList, which links this
				// handler to the shared list's order.
				bundle.putInt("id", mDataList.get(position).getId());
				CommonUtil.gotoActivityWithData(getActivity(), ParticularsActivity.class, bundle, false);
			}
		});
		// Replaces the shared list before the first request, so page 1 fills an empty list; items
		// held by any earlier instance are dropped.
		mDataList=new ArrayList<HomeItem>();
		refreshMarkGrid(1);
		return headView;
	}
	
	/**
	 * Sends the page number with an empty catalogID and a fixed area name. Results are always
	 * appended and never replace what is already there, so callers that want a fresh start clear
	 * mDataList first, as onHeaderRefresh does.
	 */
	public void refreshMarkGrid(int currentPage){
		AbRequestParams params = new AbRequestParams();
		params.put("currentPage", currentPage);
		params.put("catalogID", "");
		params.put("postion", "天津");
		mAbHttpUtil.post(HttpUtil.URL_SECONDPROBYAREA, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
				// A progress dialog covers the whole request; onFinish removes it.
				AbDialogUtil.showProgressDialog(getActivity(), 0, "数据加载中...");
			}
			
			@Override
			public void onSuccess(int statusCode, final String content) {
				// Branches on the response: an empty body shows a toast, and otherwise the JSON
				// "code" decides. Code 0 shows a "no data" toast, code 1 parses "productlist", and
				// any other code changes nothing.
				if(!content.equals("")){
						try {
							final JSONObject jsonObject = new JSONObject(content);
							int code =jsonObject.getInt("code");
							if(code==0){
								AbToastUtil.showToast(getActivity(), "暂时没有数据");
							}else if(code==1){
								JSONArray arrayvertical= jsonObject.getJSONArray("productlist");
								for (int j = 0; j < arrayvertical.length(); j++) {
									// Every field is read with a getter that throws if the key is
									// missing. For example, if the third product lacks
									// "introduce", the first two stay in mDataList, but updateData
									// is never reached in this call.
									JSONObject products =(JSONObject) arrayvertical.get(j);
										int id =	products.getInt("id");
										String images =	products.getString("images");
										Double price =products.getDouble("nowPrice");
										String postion =products.getString("postion");
										String createnickname =products.getString("createnickname");
										double timedifference =products.getDouble("timedifference");
										String introduce =products.getString("introduce");
										String createaccountImage =products.getString("createaccountImage");
										
										homeItem =new HomeItem();
										homeItem.setId(id);
										homeItem.setPostion(postion);
										homeItem.setImages(images);
										homeItem.setCreatenickname(createnickname);
										homeItem.setTimedifference(timedifference);
										homeItem.setIntroduce(introduce);
										homeItem.setCreateaccountImage(createaccountImage);
										homeItem.setPrice(price);
										mDataList.add(homeItem);
								}
								// Passes the whole accumulated list, not only this page, so the
								// grid shows every page loaded so far.
								adp.updateData(mDataList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}else{
				AbToastUtil.showToast(getActivity(), "没数据");
				}
			}
			
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbDialogUtil.removeDialog(getActivity());
				// Shows the error's message as a toast; the dialog is also removed here, ahead of
				// onFinish.
				AbToastUtil.showToast(getActivity(),error.getMessage());
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(getActivity());
			}
		});
	}
	
	//上拉加载更多
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Waits one second, then asks for the next page only when the items held fill one or more
		// whole pages of 10. For example, with 23 items, or none, no further page is requested.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The footer indicator is closed right after the request starts, not when its
				// response arrives; during the wait the progress dialog from refreshMarkGrid is
				// what the user sees.
				if(mDataList.size()>0&&mDataList.size()%10==0){
					page++;
					refreshMarkGrid(page);
				}
				//刷新完成
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, 1000);
	}
	//下拉更新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Waits one second, then empties the shared list and starts paging over at page 1, so the
		// response replaces the old items instead of adding to them.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mDataList.clear();
				// The adapter is notified right after the clear, but the new items reach it only
				// later, through updateData in the response handler.
				adp.notifyDataSetChanged();
				page = 1;
				refreshMarkGrid(page);
				// As with the footer, the header indicator closes as soon as the request starts.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		}, 1000);
	}
	@Override
	public void onClick(View arg0) {
		// Every case opens the same listing screen and differs only in the "postion" string it
		// passes; an id not listed falls to default and does nothing.
		switch (arg0.getId()) {
		case R.id.btn_home_search://搜索
			// Search passes an empty "postion" value instead of a category name.
			Bundle bundle99 = new Bundle();
			bundle99.putString("postion", "");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle99, false);
			break;
			
		case R.id.ll_play_view1://电脑
			Bundle bundle1 = new Bundle();
			bundle1.putString("postion", "电脑");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle1, false);
			break;
		case R.id.img_1:
			Bundle bundle11 = new Bundle();
			bundle11.putString("postion", "电脑");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle11, false);
			break;
		case R.id.ll_play_view2://家电
			Bundle bundle2 = new Bundle();
			bundle2.putString("postion", "家用电器");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle2, false);
			break;
		case R.id.img_2:
			Bundle bundle12 = new Bundle();
			bundle12.putString("postion", "家用电器");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle12, false);
			break;
		case R.id.ll_play_view3://手机
			Bundle bundle3 = new Bundle();
			bundle3.putString("postion", "手机");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle3, false);
			break;
		case R.id.img_3:
			Bundle bundle13 = new Bundle();
			bundle13.putString("postion", "手机");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle13, false);
			break;
		case R.id.ll_play_view4://家居
			Bundle bundle4 = new Bundle();
			bundle4.putString("postion", "家居家饰");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle4, false);
			
			break;
		case R.id.img_4:
			Bundle bundle14 = new Bundle();
			bundle14.putString("postion", "家居家饰");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle14, false);
			break;
		// There is no tile 5, so tile 6 pairs with image 5; in the same way, tiles 7 to 9 pair
		// with images 6 to 8.
		case R.id.ll_play_view6://工艺
			Bundle bundle6 = new Bundle();
			bundle6.putString("postion", "工艺品");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle6, false);
			
			break;
		case R.id.img_5:
			Bundle bundle16 = new Bundle();
			bundle16.putString("postion", "工艺品");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle16, false);
			
			break;
		case R.id.ll_play_view7://服饰
			Bundle bundle7 = new Bundle();
			bundle7.putString("postion", "服饰");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle7, false);
			
			break;
		case R.id.img_6:
			Bundle bundle17 = new Bundle();
			bundle17.putString("postion", "服饰");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle17, false);
			
			break;
		case R.id.ll_play_view8://服务
			Bundle bundle8 = new Bundle();
			bundle8.putString("postion", "生活服务");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle8, false);
			
			break;
		case R.id.img_7:
			Bundle bundle18 = new Bundle();
			bundle18.putString("postion", "生活服务");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle18, false);
			
			break;
		case R.id.ll_play_view9://更多
			Bundle bundle9 = new Bundle();
			// This tile passes its own label as the category, just as the other tiles pass theirs.
			bundle9.putString("postion", "更多");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle9, false);
			
			break;
		case R.id.img_8:
			Bundle bundle19 = new Bundle();
			bundle19.putString("postion", "更多");
			CommonUtil.gotoActivityWithData(getActivity(), MarkSecondActivity.class, bundle19, false);
			
			break;
		default:
			break;
		}
	}
}
