/*
 * Shows the logged-in user's saved addresses from the server and hands the tapped one back to the
 * caller as an activity result. onCreate wires the views and calls setsiteHttp, which posts the
 * user id and appends each returned address to mList; the adapter renders mList. The adapter calls
 * back into click() with the row position in the view's tag, and that may send
 * SetDefaultAddresshttp. A successful default change and every onRestart clear mList and call
 * setsiteHttp again, so the list never holds two copies.
 */
package com.rs.usefulapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.SetSiteAdapter;
import com.rs.usefulapp.bean.Site;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetAddressActivity extends BaseActivity implements View.OnClickListener,SetSiteAdapter.Callback{

	/**
	 * 返回按钮
	 **/
	private ImageView goback;
	private ListView lvSite;
	private Button btnAddsite;
	/**
	 * Backing list shared with setSiteAdapter; it is only appended to by setsiteHttp, so it must
	 * be cleared before each reload.
	 */
	private List<Site> mList;
	private String setsiteUrl = HttpUtil.URL_SETSITE;
	private Site site;
	private JSONArray jsonArray;
	private AbHttpUtil mAbHttpUtil = null;
	private LinearLayout help,mydatum;
	Intent intent;
	SetSiteAdapter setSiteAdapter;
	String message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_address);
		goback = (ImageView) findViewById(R.id.imgbtn_goback_site);
		btnAddsite = (Button) findViewById(R.id.btn_addsite);

		 lvSite = (ListView) findViewById(R.id.lv_mysite);
		 this.goback.setOnClickListener(this);
		this.btnAddsite.setOnClickListener(this);
		// Rows are selectable by default. When the caller passes "identifying" = "我的地址", the list
		// is disabled, so row taps no longer pick an address.
		lvSite.setEnabled(true);
        intent = getIntent();
        if(intent !=null){
			if(intent.getStringExtra("identifying") !=null){
				if(intent.getStringExtra("identifying").equals("我的地址")){
					lvSite.setEnabled(false); }}}
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Timeout in milliseconds (10 s) for the requests below.
		mAbHttpUtil.setTimeout(10000);
		mList = new ArrayList<Site>();
		setsiteHttp();
		setSiteAdapter = new SetSiteAdapter(this, mList,this);
		lvSite.setAdapter(setSiteAdapter);

		lvSite.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The result carries "name", "phoneNumber" (taken from the mobile field, not
				// phone), "site" and the address's server "id", with RESULT_OK.
				site = mList.get(position);
				Intent SetsiteIntent = new Intent();
				SetsiteIntent.putExtra("name", site.getName());
				SetsiteIntent.putExtra("phoneNumber", site.getMobile());
				SetsiteIntent.putExtra("site", site.getSite());
				SetsiteIntent.putExtra("id", site.getId());
				setResult(Activity.RESULT_OK, SetsiteIntent);
				finish();



			}
		});
	}
	@Override
	public void onBackPressed() {
		// Back still reports RESULT_OK, but only with a "BACK" extra and none of the address
		// extras, so the caller can tell a plain return from a choice.
		Intent intent = new Intent();
		intent.putExtra("BACK", "BACK");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Posts the user id from PreferenceUtil as "id", then appends one Site per element of the
	 * response's "resource" array. It does not clear mList first.
	 */
	public void setsiteHttp() {

		AbRequestParams paramss = new AbRequestParams();
		int UserID = PreferenceUtil.getInstance(SetAddressActivity.this).getUid();
		paramss.put("id", UserID);
		mAbHttpUtil.post(setsiteUrl, paramss, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// 判断响应报文
				if (!content.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						jsonArray = jsonObject.getJSONArray("resource");
						// Every element must carry mobile, name, address, phone, isdefault and id.
						// A missing key throws JSONException, which is caught, so the items
						// already added stay in mList but the adapter is not notified.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							String mobile = object.getString("mobile");
							String name = object.getString("name");
							String address = object.getString("address");
							String phone = object.getString("phone");
							String isdefault = object.getString("isdefault");
							int itemId = object.getInt("id");
							site = new Site();
							site.setName(name);
							site.setPhone(phone);
							site.setSite(address);
							site.setId(itemId);
							site.setMobile(mobile);
							site.setIsdefault(isdefault);
							mList.add(site);
						}
						setSiteAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// An empty response body shows a "no data" toast and leaves the list as it
					// was.
					AbToastUtil.showToast(SetAddressActivity.this, "暂无数据");
				}
			}

			@Override
			public void onStart() {
				// 开始执行前
				AbDialogUtil.showProgressDialog(SetAddressActivity.this, 0, "正在加载...");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// 失败，调用
				AbDialogUtil.removeDialog(SetAddressActivity.this);
				// On failure the progress dialog is removed and the exception message is shown.
				AbToastUtil.showToast(SetAddressActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				// 完成后调用，失败，成功
				AbDialogUtil.removeDialog(SetAddressActivity.this);
			}
		});
	}

	/**
	 * Posts accountID and addressID to make that address the default. Code 0 shows the server's
	 * message. Code 1 clears the list and reloads it, so each row's isdefault flag reflects the
	 * new default. Any other code is ignored.
	 */
	private void SetDefaultAddresshttp(Integer addressID){
		AbRequestParams params = new AbRequestParams();
		int accountID = PreferenceUtil.getInstance(SetAddressActivity.this).getUid();
		params.put("accountID",accountID);
		params.put("addressID",addressID.intValue());
		mAbHttpUtil.post(HttpUtil.URL_SETDEFAUTADDR_SITE, params,
				 new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						// 判断响应报文
						if (!content.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								int code = jsonObject.getInt("code");
								if(code == 0){
									message = jsonObject.getString("message");
									AbToastUtil.showToast(SetAddressActivity.this, message);
								}else if(code == 1){

									AbToastUtil.showToast(SetAddressActivity.this, "设置默认地址成功");
									mList.clear();
									setSiteAdapter.notifyDataSetChanged();
									setsiteHttp();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							AbToastUtil.showToast(SetAddressActivity.this,
									"暂无数据");
						}
					}

					@Override
					public void onStart() {
						// 开始执行前
						AbDialogUtil.showProgressDialog(
								SetAddressActivity.this, 0, "正在加载...");
					}

					@Override
					public void onFailure(int statusCode, String content,
                                          Throwable error) {
						// 失败，调用
						AbDialogUtil.removeDialog(SetAddressActivity.this);
						AbToastUtil.showToast(SetAddressActivity.this,
								error.getMessage());
					}

					@Override
					public void onFinish() {
						// 完成后调用，失败，成功
						AbDialogUtil.removeDialog(SetAddressActivity.this);

					}
				});
	}
	/** button点击的监听器 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback_site:
			finish();

			break;
		// CreateAddressActivity is started without expecting a result. The new address appears
		// when this screen restarts and onRestart reloads the list.
		case R.id.btn_addsite:
			Intent addSiteintent = new Intent(SetAddressActivity.this,
					CreateAddressActivity.class);
			startActivity(addSiteintent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从新增或编辑地址界面返回时重新加载列表
		mList.clear();
		setSiteAdapter.notifyDataSetChanged();
		setsiteHttp();
	}

    /**
     * 单项按钮
     **/
    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_dizhis:
                // The adapter stores the row position as an Integer tag, so a tag of 2 selects the
                // third address in mList.
                Integer addressID = mList.get((Integer)v.getTag()).getId();
                String isdefault = mList.get((Integer)v.getTag()).getIsdefault();
                // The comparison ignores case, so "y" also counts as already default. That case
                // only shows a toast and sends no request.
                if(!isdefault.toUpperCase().equals("Y")){

                    SetDefaultAddresshttp(addressID);
                }else {

                    AbToastUtil.showToast(SetAddressActivity.this, "请勿重复设置默认地址");
                }
                break;
        }
    }
}
