/*
 * Lists the status log of one recycling order. The constructor's order supplies the
 * recyclingorderid, which is posted once when the content view is built. A loading dialog stays up
 * while the request runs. On success, each element of resource becomes one log row in the list the
 * adapter already holds, then the adapter is notified and the content is revealed. The dialog is
 * removed in the success, failure and finish callbacks alike.
 */
package com.rs.usefulapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.WasteOrderStatusAdapter;
import com.rs.usefulapp.app.MyApplication;
import com.rs.usefulapp.bean.Recyclingorderlog;
import com.rs.usefulapp.bean.Wasteorder;
import com.rs.usefulapp.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class WasteOrderStatusFrament extends AbFragment {

	private Activity mActivity = null;
	private ArrayList<Recyclingorderlog> mList = null;
	private ListView mListView = null;
	private WasteOrderStatusAdapter myAdapter = null;
	
	private JSONObject jsonObject;
	private LayoutInflater mInflater;
	private AbHttpUtil httpUtil;
	
	private MyApplication application;
	private String wasteOrderStatusListUrl = HttpUtil.URL_WASTEORDERSTATUSLIST;
	
	/**
	 * Set only by the one-argument constructor; getWasteOrderStatusList reads its id, so the view
	 * must not be built after the no-argument constructor.
	 */
	private Wasteorder worder = null;
	
	public WasteOrderStatusFrament() {
		
	}
	public WasteOrderStatusFrament(Wasteorder order) {
		worder = order;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(getActivity());
	}
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mActivity = this.getActivity();
		application = (MyApplication) mActivity.getApplication();
		
		// 获取HttpUtil实例
		httpUtil = AbHttpUtil.getInstance(mActivity);
		View mBaseView = inflater.inflate(R.layout.fragment_wasteorder_status, null);
		mListView = (ListView) mBaseView.findViewById(R.id.lv_wasteorderstatus);
		// A divider height of 0 joins the log rows with no gap.
		mListView.setDividerHeight(0);
 
		//设置列表数据
		mList = new ArrayList<Recyclingorderlog>();
		myAdapter = new WasteOrderStatusAdapter(getActivity(), mList);
		mListView.setAdapter(myAdapter);
		getWasteOrderStatusList();
		return mBaseView;
	}
	/**
	 * Reveals the content view, and is reached only after every log entry parsed.
	 */
	private void BindData() {
		
		showContentView();
	}

	private void getWasteOrderStatusList() {
		AbLogUtil.i(getActivity(), "进入废品状态");
		AbRequestParams params = new AbRequestParams();
		params.put("recyclingorderid", worder.getId());
		httpUtil.post(wasteOrderStatusListUrl, params, new AbStringHttpResponseListener() {
		
			@Override
			public void onSuccess(int statusCode, String content) {
				AbDialogUtil.removeDialog(getActivity());
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						JSONArray resource = jsonObject.getJSONArray("resource");
						for (int i = 0; i < resource.length(); i++) {
							JSONObject obj = resource.getJSONObject(i);
							String logContent = obj.getString("content");
							String phrase = obj.getString("phrase");
							String createtime = obj.getString("createtime");
							
							Recyclingorderlog ro = new Recyclingorderlog();
							
							ro.setContent(logContent);
							// Android's org.json getString returns a JSON null as the text null;
							// that text is blanked so the row shows nothing.
							if(phrase.equals("null")){
								phrase ="";
							}
							ro.setPhrase(phrase);
							// createtime must be a numeric string; Long.valueOf parses it and the
							// result is formatted to minute precision, dropping seconds.
							ro.setCreatetime(AbDateUtil.getStringByFormat(Long.valueOf(createtime),"yyyy-MM-dd HH:mm"));
							
							mList.add(ro);
						}
						myAdapter.notifyDataSetChanged();
						BindData();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					AbToastUtil.showToast(getActivity(), "暂无数据");
				}
			
			
			}

			@Override
			public void onStart() {
				AbDialogUtil.showLoadDialog(getActivity(), R.drawable.progress_circular, "正在查询...");	
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// The dialog raised in onStart is taken down before the error toast appears.
				AbDialogUtil.removeDialog(getActivity());
				AbToastUtil.showToast(getActivity(), error.getMessage());
			
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(getActivity());
				
			}
		});
	
	}
	
}
