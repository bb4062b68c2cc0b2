/*
 * Shows waste categories as a two level picker. A ListView holds the main categories and a
 * GridView holds the subcategories of the chosen one, and both are filled from posts to
 * HttpUtil.URL_TYPE with type "w". getCataloghttp runs once from onCreateView with an empty id and
 * fills both lists from one response. Its onFinish then calls getgriditemhttp for the preselected
 * main category, and each later list tap calls it again. The adapters keep references to
 * mMainCataList and mSubCataList, so the requests change those lists in place and then notify.
 * Tapping a tile opens ReleaseWasteTVActivity with the subcategory id, and tapping the search text
 * opens SearchActivity.
 */
package com.rs.usefulapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.activity.ReleaseWasteTVActivity;
import com.rs.usefulapp.activity.SearchActivity;
import com.rs.usefulapp.adapter.ClassifyMainAdapter;
import com.rs.usefulapp.adapter.GridAdapter;
import com.rs.usefulapp.bean.Catalog;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 废品分类
 * 
 */
public class FeipinFragment extends Fragment {

	/**
	 * Root view from onCreateView; initView looks up the main list in it, so v must be set before
	 * initView runs.
	 */
	private View v;
	/**
	 * Main categories in server order. Row positions in mainlist1 index into it and are passed to
	 * getgriditemhttp. getCataloghttp appends to it without clearing.
	 */
	private ArrayList<Catalog> mMainCataList = null;
	/**
	 * Subcategories shown in the grid, and grid tap positions index into it. getgriditemhttp
	 * clears and refills it, while getCataloghttp only appends.
	 */
	private ArrayList<Catalog> mSubCataList = null;
	/**
	 * Replaced on every main list tap. Response handlers notify whichever adapter this field holds
	 * when they run.
	 */
	private GridAdapter myGridViewAdapter = null;
	private GridView mGridView = null;
	private ClassifyMainAdapter mainAdapter;
	private ListView mainlist1;

	private AbHttpUtil mAbHttpUtil = null;
	TextView home_search;

	/**
	 * Both requests post to this endpoint. The empty id request is parsed for the mainclass and
	 * subclass arrays, and the request with an id only for subclass.
	 */
	private String typeUrl = HttpUtil.URL_TYPE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from container are not applied to the
		// root.
		v = inflater.inflate(R.layout.activity_classify, null);
		home_search = (TextView) v.findViewById(R.id.tv_home_search);
		home_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(getActivity(), SearchActivity.class,
						false);
			}
		});
		mGridView = (GridView) v.findViewById(R.id.mGridView);
		// 网络
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setTimeout(10000);

		// Both lists exist before initView and the grid adapter are built, because the adapters
		// keep these instances and later updates only change their contents.
		mMainCataList = new ArrayList<Catalog>();
		mSubCataList = new ArrayList<Catalog>();
		initView();
		// 一开始加载分类
		getCataloghttp();
		myGridViewAdapter = new GridAdapter(getActivity(), mSubCataList);
		mGridView.setAdapter(myGridViewAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads mSubCataList by position, so the grid must stay backed by that list.
				// Tapping the third tile, for example, sends that entry's id under key "id".
				int subId = mSubCataList.get(position).getId();
				Bundle bundle = new Bundle();
				bundle.putInt("id", subId);
				CommonUtil.gotoActivityWithData(getActivity(),
						ReleaseWasteTVActivity.class, bundle, false);
			}
		});
		myGridViewAdapter.notifyDataSetChanged();
		return v;
	}

	/**
	 * Needs v and mMainCataList already set; it binds the main category list and its tap handler.
	 */
	private void initView() {
		mainlist1 = (ListView) v.findViewById(R.id.classify_mainlist);
		mainAdapter = new ClassifyMainAdapter(getActivity(), mMainCataList);
		// Item 0 is highlighted until the main categories arrive. onFinish then highlights and
		// loads the subcategories of the category named by classifykey, or of category 0.
		mainAdapter.setSelectItem(0);// 设置起初选中的地方
		mainlist1.setAdapter(mainAdapter);
		mainlist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The request is sent first, then a fresh GridAdapter over the same list is
				// attached. The grid shows the previous subcategories until the response clears
				// and refills mSubCataList.
				getgriditemhttp(position);
				myGridViewAdapter = new GridAdapter(getActivity(), mSubCataList);
				mGridView.setAdapter(myGridViewAdapter);
				// The highlight moves at once on tap, before any response arrives.
				mainAdapter.setSelectItem(position);
				mainAdapter.notifyDataSetChanged();
			}

		});
		mainlist1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// 为ListView添加选择模式
	}

	/**
	 * 加载某个主分类下的子分类
	 * 
	 * @param position
	 *            主分类的位置
	 */
	private void getgriditemhttp(int position) {
		// position must be a valid index into mMainCataList; callers pass a tapped row or the
		// index chosen in onFinish.
		Catalog catalog = mMainCataList.get(position);

		AbRequestParams params = new AbRequestParams();
		// 废品
		params.put("type", "w");
		// Calling intValue means getId returns a boxed number, so an id that is null throws here
		// before any request is sent.
		params.put("id", catalog.getId().intValue());
		// onStart shows a loading dialog, and onSuccess, onFailure and onFinish each remove it.
		mAbHttpUtil.post(typeUrl, params,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						AbLogUtil.i(getActivity(), "返回登录内容" + content);
						// An empty body skips parsing and shows a toast, and the grid keeps its
						// current tiles.
						if (!content.equals("")) {
							JSONObject object;
							try {
								object = new JSONObject(content);
								JSONObject resource = object
										.getJSONObject("resource");
								JSONArray moreclass = resource
										.getJSONArray("subclass");
								// Clearing happens only after resource and subclass were found, so
								// a response missing them leaves the old tiles. A parse error
								// inside the loop leaves a partial list that is not notified.
								mSubCataList.clear();
								for (int i = 0; i < moreclass.length(); i++) {
									JSONObject object2 = (JSONObject) moreclass
											.get(i);
									String moreString = (String) object2
											.get("name");
									String imagesString = (String) object2
											.get("appimages");
									int idInt = object2.getInt("id");
									Catalog catamore = new Catalog();
									catamore.setName(moreString);
									// The image path is HttpUtil.SHOWIMG plus the appimages value.
									// This request reads appimages, while getCataloghttp reads
									// images.
									catamore.setImages(HttpUtil.SHOWIMG
											+ imagesString);
									catamore.setId(idInt);
									mSubCataList.add(catamore);
								}
								myGridViewAdapter.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							AbToastUtil.showToast(getActivity(), "没数据");
						}
						AbDialogUtil.removeDialog(getActivity());
					}

					@Override
					public void onStart() {
						AbDialogUtil.showLoadDialog(getActivity(),
								R.drawable.progress_circular, "数据加载中...");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbDialogUtil.removeDialog(getActivity());
						AbToastUtil.showToast(getActivity(), error.getMessage());

					}

					/**
					 * 完成后会调用这里
					 * 
					 */
					@Override
					public void onFinish() {
						// 关闭等待框
						AbDialogUtil.removeDialog(getActivity());

					}

				});

	}

	/**
	 * 加载主分类和默认的子分类
	 * 
	 */
	private void getCataloghttp() {
		AbRequestParams params = new AbRequestParams();
		// 废品
		params.put("type", "w");
		// The empty id asks for the combined reply that is parsed for both mainclass and subclass.
		params.put("id", "");
		mAbHttpUtil.post(typeUrl, params,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						AbLogUtil.i(getActivity(), "返回登录内容" + content);
						if (!content.equals("")) {
							JSONObject object;
							try {
								object = new JSONObject(content);
								JSONObject resource = object
										.getJSONObject("resource");
								JSONArray mainclass = resource
										.getJSONArray("mainclass");
								// Appends without clearing, so a second call of this method would
								// list every main category twice.
								for (int i = 0; i < mainclass.length(); i++) {
									JSONObject object2 = (JSONObject) mainclass
											.get(i);
									String nameString = (String) object2
											.get("name");
									int idInt = object2.getInt("id");
									Catalog cata = new Catalog();
									cata.setName(nameString);
									cata.setId(idInt);
									mMainCataList.add(cata);
								}
								mainAdapter.notifyDataSetChanged();
								// Default subcategories from the same response are appended to
								// mSubCataList. When main categories arrived, onFinish replaces
								// them through getgriditemhttp.
								JSONArray moreclass = resource
										.getJSONArray("subclass");
								for (int i = 0; i < moreclass.length(); i++) {
									JSONObject object2 = (JSONObject) moreclass
											.get(i);
									String moreString = (String) object2
											.get("name");
									String imagesString = (String) object2
											.get("images");
									int idInt = object2.getInt("id");
									Catalog catamore = new Catalog();
									catamore.setName(moreString);
									catamore.setId(idInt);
									catamore.setImages(HttpUtil.SHOWIMG
											+ imagesString);
									mSubCataList.add(catamore);
								}
								myGridViewAdapter.notifyDataSetChanged();

							} catch (JSONException e) {
								// A JSON error stops parsing where it happened. Main categories
								// added before it stay in the list, and onFinish works with those.
								e.printStackTrace();
							}

						} else {
							AbToastUtil.showToast(getActivity(), "没数据");
						}
						AbDialogUtil.removeDialog(getActivity());
					}

					@Override
					public void onStart() {
						AbDialogUtil.showLoadDialog(getActivity(),
								R.drawable.progress_circular, "数据加载中...");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbDialogUtil.removeDialog(getActivity());
						AbToastUtil.showToast(getActivity(), error.getMessage());

					}

					/**
					 * 完成后会调用这里
					 * 
					 */
					@Override
					public void onFinish() {
						// 关闭等待框
						AbDialogUtil.removeDialog(getActivity());
						// 加载 classifykey 所指主分类的子分类，默认第一个
						if (!mMainCataList.isEmpty()) {
							// This runs only when at least one main category arrived. An empty
							// list sends no second request.
							// 首页分类按钮传来的 classifykey：选中同名的主分类，否则选第一个
							int select = 0;
							// getArguments is null when the fragment was built without a Bundle. A
							// null or absent key matches no name and leaves select at 0.
							String key = getArguments() == null ? null : getArguments().getString("classifykey");
							// There is no break, so the last matching name wins. With names A, B,
							// C and key "B", select becomes 1 and B's id is requested.
							for (int i = 0; i < mMainCataList.size(); i++) {
								if (mMainCataList.get(i).getName().equals(key)) {
									select = i;
								}
							}
							mainAdapter.setSelectItem(select);
							mainAdapter.notifyDataSetChanged();
							// This second request replaces the default subcategories from the
							// first response with those of the selected category.
							getgriditemhttp(select);
						}

					}

				});

	}

}
