/*
 * Live search screen: each change to the SearchView text empties the result list and posts the new
 * text to the search endpoint, and the response callback refills listSearchs, which the
 * SearchAdapter reads by reference. Replies are JSON with a code field, and only entries whose
 * type is "w" become rows. Tapping a row opens ReleaseWasteTVActivity with that entry's id. No
 * request is cancelled here, so several can be in flight at once, and each callback compares its
 * own query with the box text before touching the list.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.SearchAdapter;
import com.rs.usefulapp.bean.Search;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
	private AbHttpUtil mAbHttpUtil = null;
	//adapter
	SearchAdapter sAdapter;
	ListView lv;
	/**
	 * Backing list shared with sAdapter. It must exist before the adapter is built, and every
	 * change to it needs a notifyDataSetChanged call before the ListView shows it.
	 */
	ArrayList<Search> listSearchs = null;
	//布局
	ImageView goback;
	SearchView sv;
	//明细布局
	LinearLayout lvmingxi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		listSearchs = new ArrayList<Search>();
		mAbHttpUtil = AbHttpUtil.getInstance(SearchActivity.this);
		mAbHttpUtil.setTimeout(10000);
		
		sAdapter = new SearchAdapter(SearchActivity.this, listSearchs);

		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(sAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes listSearchs directly, the same list the adapter draws its rows
				// from.
				bundle.putInt("id", listSearchs.get(position).getId());
				CommonUtil.gotoActivityWithData(SearchActivity.this, ReleaseWasteTVActivity.class, bundle, false);
			}
		});
		

		sv = (SearchView) findViewById(R.id.sv);//搜索框初始化
		sv.setIconifiedByDefault(true);
		sv.setSubmitButtonEnabled(false);
		sv.setQueryHint("查找");
		
		sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit handling to the SearchView itself, because all
				// searching happens on text change.
				return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				// Clearing first empties the list at once, before any reply arrives. With empty
				// text no request is sent, so the list stays empty.
				if (TextUtils.isEmpty(newText)) {
					listSearchs.clear();
				}else{
					listSearchs.clear();
					http(newText);
				}
				// Redraws the cleared list now. Results from http() arrive later and are redrawn
				// after they are appended.
				sAdapter.notifyDataSetChanged();
				return true;
			}
		});
	}
	/**
	 * Posts query as the "vague" parameter. Results are appended to listSearchs rather than
	 * replacing it, so the caller clears the list first.
	 */
	public void http(String query){
		AbRequestParams params = new AbRequestParams();
		params.put("vague", query);
		mAbHttpUtil.post(HttpUtil.URL_SEARCH, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				AbLogUtil.i(SearchActivity.this, "返回登录内容"+content);
				// 只显示搜索框当前文字的结果，较早的请求返回时丢弃
				if (!query.equals(sv.getQuery().toString())) {
					return;
				}
				if (!content.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						int code = jsonObject.getInt("code");
						// Code 0 carries a message to show and code 1 carries the resource array.
						// Any other code changes nothing.
						if(code == 0){
							String message = jsonObject.getString("message");
							AbToastUtil.showToast(SearchActivity.this, message);
						}else if(code == 1){
							JSONArray resource = jsonObject.getJSONArray("resource");
							if(resource.length() > 0){
		                    	for(int i=0;i<resource.length();i++){
		                    		JSONObject obj = resource.getJSONObject(i);
		                    		Search search = new Search();
									search.setId(obj.getInt("id"));
									search.setName(obj.getString("name"));
									// Entries of other types are parsed and then dropped. For
									// example, three entries typed w, p, w give two rows.
									if(obj.getString("type").equals("w")){
										search.setType(obj.getString("type"));
										listSearchs.add(search);
									}
									
		                    	}
		                    }
							sAdapter.notifyDataSetChanged();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					AbToastUtil.showToast(SearchActivity.this, "没数据");
				}
			}
			@Override
			public void onStart() {
				AbDialogUtil.showProgressDialog(SearchActivity.this, 0,"正在登录...");
			}
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				// The progress dialog is removed both here and in onFinish.
				AbDialogUtil.removeDialog(SearchActivity.this);
				AbToastUtil.showToast(SearchActivity.this, error.getMessage());
			}
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(SearchActivity.this);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
}
