/*
 * Category picker: on creation it posts once to the catalog endpoint, turns each entry of the
 * returned resource array into a ProductCatalog, and hands the list to the adapter. Choosing a row
 * returns its id and name to the caller through setResult with code 100 and closes the screen. The
 * back button returns the same code with no data. beans feeds both the adapter and the click
 * lookup, so a row's position is its index in beans.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.SecondHandSelCataAdapter;
import com.rs.usefulapp.bean.ProductCatalog;
import com.rs.usefulapp.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelCataActivity extends BaseActivity {

	private AbHttpUtil mAbHttpUtil = null;
	private ListView lv_selcata;
	private SecondHandSelCataAdapter adp; // adapter
	private JSONObject jsonObject;
	/**
	 * Filled only by getSelCata's success callback. It stays empty if the request fails, the body
	 * is empty, or parsing throws.
	 */
	private List<ProductCatalog> beans = new ArrayList<ProductCatalog>();
	private ImageButton imgbtn_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pulish_secondhand_selcata);

		lv_selcata = (ListView) findViewById(R.id.lv_selcata);
		imgbtn_goback = (ImageButton) findViewById(R.id.imgbtn_goback);
		mAbHttpUtil = AbHttpUtil.getInstance(SelCataActivity.this);
		mAbHttpUtil.setTimeout(10000);

		

		adp = new SecondHandSelCataAdapter();
		lv_selcata.setAdapter(adp);
		
		// lv选项点击事件
		lv_selcata.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The caller reads the choice back from the result intent through the "cataID" and
				// "cataName" extras.
				intent.putExtra("cataID", beans.get(position).getId());
				intent.putExtra("cataName", beans.get(position).getName());
				setResult(100, intent);
				finish();
			}
		});

		// 返回
		imgbtn_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same result code as a real selection but sends no intent, so the caller
				// receives null data.
				setResult(100);
				finish();
			}
		});
		
		getSelCata();// 获取数据

	}

	/**
	 * 获取分类数据
	 */
	private void getSelCata() {
		// With null params the request carries no fields.
		mAbHttpUtil.post(HttpUtil.URL_BROWSEPROCATALOG, null,
				new AbStringHttpResponseListener()  {
					
					@Override
					public void onSuccess(int statusCode, String content) {
						if (!content.equals("")) {
							try {
								
								jsonObject = new JSONObject(content);
								
								// getJSONArray throws JSONException if "resource" is missing.
								// Control then lands in the catch and the adapter is not updated.
								JSONArray resource = jsonObject
										.getJSONArray("resource");
								for (int i = 0; i < resource.length(); i++) {

									JSONObject obj = resource.getJSONObject(i);
									String name = obj.getString("name");
									Integer id = obj.getInt("id");
									ProductCatalog pc = new ProductCatalog();
									pc.setName(name);
									pc.setId(id);
									beans.add(pc);
								}
								// The whole list is passed after the loop, so the adapter is
								// updated once per reply.
								adp.updateData(beans);
								
							} catch (JSONException e) {
								  e.printStackTrace();
							}
						} else {
							AbToastUtil.showToast(SelCataActivity.this, "没数据");
						}

					}
					
					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(SelCataActivity.this,
								0, "正在请求数据...");
					}
					
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbDialogUtil.removeDialog(SelCataActivity.this);
						AbToastUtil.showToast(SelCataActivity.this,
								error.getMessage());
					}
					
					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(SelCataActivity.this);
					}
				});
	}

}
