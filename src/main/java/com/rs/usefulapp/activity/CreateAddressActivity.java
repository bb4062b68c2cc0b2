/*
 * Lets the user type a delivery address and either create it on the server or update an existing
 * one. The "addressid" intent extra picks the mode. A positive id starts a lookup that fills the
 * form and relabels the save button, and saving then sends an update. A missing or zero id makes
 * saving send a new-address request. Both save paths check the same three fields and post through
 * the shared AbHttpUtil instance with a progress dialog shown. When the server answers code 1,
 * both open SetAddressActivity.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.Site;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAddressActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Shared HTTP helper with a 10-second timeout, set up in onCreate before any request method
	 * can run.
	 */
	private AbHttpUtil mAbHttpUtil = null;

	ImageView goback;
	Button btnKeepsite;
	
	EditText edt_name,
    edt_phonename,
    edt_site,
    edt_postcode;
	
    /**
     * 添加地址的URL地址*/
    String addsiteStringurl =HttpUtil.URL_ADD_SITE;
	
	String message;

	private JSONArray jsonArray;
	
	private Site site;
	
	/**
	 * Key of the address being edited; getIntExtra returns 0 when the extra is absent, and any
	 * value not above 0 means create mode.
	 */
	Integer addressid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_address);
		
		//获取AbHttpUtil实例
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		//设置请求超时时间
		mAbHttpUtil.setTimeout(10000);

		addressid = getIntent().getIntExtra("addressid",0);
		AbLogUtil.i(this, "获取到地址主键:"+addressid);
		goback = (ImageView) findViewById(R.id.imgbtn_goback);
		btnKeepsite = (Button) findViewById(R.id.btn_baocun);

		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phonename = (EditText) findViewById(R.id.edt_phonename);
		edt_postcode = (EditText) findViewById(R.id.edt_postcode);
		edt_site = (EditText) findViewById(R.id.edt_site);
		
		goback.setOnClickListener(this);
		btnKeepsite.setOnClickListener(this);
		// The lookup is asynchronous, so the fields stay empty until its response arrives, while
		// the button label changes at once.
		if (addressid > 0) {
			FindAddressByIDHttp();
			btnKeepsite.setText("编辑");
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.btn_baocun:
			// Uses the same addressid test as onCreate, so a screen opened for an existing address
			// always updates rather than inserts.
			if (addressid > 0) {
				EditAddresshttp();
			}else {
				AddNewAddresshttp();
			}
			break;
		}
	}

	/**
	 * Checks name, then mobile, then address, and toasts only the first empty one per tap;
	 * postcode may be empty. Sends the logged-in user's id as "id", blank province/city/area and
	 * isdefault "n".
	 */
	private void AddNewAddresshttp() {
		String name = edt_name.getText().toString();
		String address = edt_site.getText().toString();
		String mobile = edt_phonename.getText().toString();
		if (AbStrUtil.isEmpty(name)) {
			AbToastUtil.showToast(this, "收货人姓名不能为空");
		}else if (AbStrUtil.isEmpty(mobile)) {
			AbToastUtil.showToast(this, "手机号码不能为空");
		}else if (AbStrUtil.isEmpty(address)) {
			AbToastUtil.showToast(this, "详细地址不能为空");
		}else {
			//设置参数
	        AbRequestParams params = new AbRequestParams();
	        params.put("id", PreferenceUtil.getInstance(this).getUid().intValue());
	        params.put("name",name);
	        params.put("address", address);
	        params.put("zip", edt_postcode.getText().toString());
	        params.put("mobile", mobile);
	        params.put("province", "");
	        params.put("city","");
	        params.put("area","");
	        params.put("isdefault","n");
	        
	        //获取数据
	        mAbHttpUtil.post(addsiteStringurl,params,new AbStringHttpResponseListener(){
				@Override
				  public void onSuccess(int statusCode, String content) {
					// An empty body shows a "no data" toast; a body that is not valid JSON or
					// lacks "code" is only logged, so the user sees nothing beyond the dialog
					// closing.
					if (!content.equals("")) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							int code = jsonObject.getInt("code");
							// Code 0 shows the server's message; code 1 opens SetAddressActivity
							// without finishing this screen, so it stays on the back stack; any
							// other code does nothing.
							if (code==0) {
								message = jsonObject.getString("message");
								AbToastUtil.showToast(CreateAddressActivity.this, message);
							}else if (code==1) {
								AbToastUtil.showToast(CreateAddressActivity.this, "保存成功");
								Intent addSiteintent = new Intent(CreateAddressActivity.this, SetAddressActivity.class);
								startActivity(addSiteintent);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else
					{
						AbToastUtil.showToast(CreateAddressActivity.this, "暂无数据");
					}
				  }
				
				@Override
				public void onStart() {
					//开启对话框
					AbDialogUtil.showProgressDialog(CreateAddressActivity.this, 0,"正在加载...");
				}
				// Closes the dialog here as well as in onFinish, then toasts the throwable's
				// message.
				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					//关闭对话框
					AbDialogUtil.removeDialog(CreateAddressActivity.this);
					AbToastUtil.showToast(CreateAddressActivity.this, error.getMessage());
				}
				@Override
				public void onFinish() {
					//关闭对话框
					AbDialogUtil.removeDialog(CreateAddressActivity.this);
				}
	 		});
		}
	}
	
	/**
	 * Posts addressId and copies the returned resource's name, address, mobile and zip into the
	 * form. Every getString runs before any setText, so one missing key throws a JSONException
	 * that is only logged and leaves all fields blank.
	 */
	private void FindAddressByIDHttp() {
		AbRequestParams params = new AbRequestParams();
        params.put("addressId",addressid.intValue());
        mAbHttpUtil.post(HttpUtil.URL_FIND_SITE, params, new AbStringHttpResponseListener(){
			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try 
					{
						JSONObject jsonObject = new JSONObject(content);
						JSONObject obj = jsonObject.getJSONObject("resource");
						String mobile = obj.getString("mobile");
						String name = obj.getString("name");
						String address =obj.getString("address");
						String phone =obj.getString("phone");
						String zip = obj.getString("zip");
						
						edt_name.setText(name);
						edt_site.setText(address);
						edt_phonename.setText(mobile);
						edt_postcode.setText(zip);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else
				{
					AbToastUtil.showToast(CreateAddressActivity.this, "暂无数据");
				}
			}
		
			@Override
			public void onStart() {
				//开启对话框
				AbDialogUtil.showProgressDialog(CreateAddressActivity.this, 0,"正在加载...");
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				//关闭对话框
				AbDialogUtil.removeDialog(CreateAddressActivity.this);
				AbToastUtil.showToast(CreateAddressActivity.this, error.getMessage());
			}
			@Override
			public void onFinish() {
				//关闭对话框
				AbDialogUtil.removeDialog(CreateAddressActivity.this);
			}
		});
	}

	/**
	 * Same validation as create, but keyed by addressId instead of the user id, posted to the
	 * update URL, with the mobile text sent as both "phone" and "mobile" and isdefault "N".
	 */
	private void EditAddresshttp() {
		String name = edt_name.getText().toString();
		String address = edt_site.getText().toString();
		String mobile = edt_phonename.getText().toString();
		if (AbStrUtil.isEmpty(name)) {
			AbToastUtil.showToast(this, "收货人姓名不能为空");
		}else if (AbStrUtil.isEmpty(mobile)) {
			AbToastUtil.showToast(this, "手机号码不能为空");
		}else if (AbStrUtil.isEmpty(address)) {
			AbToastUtil.showToast(this, "详细地址不能为空");
		}else {
			//设置参数
			AbRequestParams params = new AbRequestParams();
			params.put("addressId",addressid.intValue());
			params.put("name",name);
	        params.put("address", address);
	        params.put("zip", edt_postcode.getText().toString());
	        params.put("phone", mobile);
	        params.put("mobile", mobile);
	        params.put("province", "");
	        params.put("city","");
	        params.put("area","");
	        params.put("isdefault","N");
	        
	        //获取数据
	        mAbHttpUtil.post(HttpUtil.URL_UPDATE_SITE,params,new AbStringHttpResponseListener(){
				@Override
				  public void onSuccess(int statusCode, String content) {
					if (!content.equals("")) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							int code = jsonObject.getInt("code");
							// Same handling as in the create request: code 0 shows the message,
							// code 1 opens SetAddressActivity.
							if (code==0) {
								message = jsonObject.getString("message");
								AbToastUtil.showToast(CreateAddressActivity.this, message);
							}else if (code==1) {
								AbToastUtil.showToast(CreateAddressActivity.this, "保存成功");
								Intent addSiteintent = new Intent(CreateAddressActivity.this, SetAddressActivity.class);
								startActivity(addSiteintent);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else
					{
						AbToastUtil.showToast(CreateAddressActivity.this, "暂无数据");
					}
				  }
				
				@Override
				public void onStart() {
					//开启对话框
					AbDialogUtil.showProgressDialog(CreateAddressActivity.this, 0,"正在加载...");
				}
				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					//关闭对话框
					AbDialogUtil.removeDialog(CreateAddressActivity.this);
					AbToastUtil.showToast(CreateAddressActivity.this, error.getMessage());
				}
				@Override
				public void onFinish() {
					//关闭对话框
					AbDialogUtil.removeDialog(CreateAddressActivity.this);
				}
	 		});
		}
	}
}
