/*
 * Shows the signed-in account's favourites in a list and opens a product's detail screen when a
 * row is tapped. onCreate creates an empty list, sends one request for page 1 and hands the same
 * list to MyCollectAdapter. The response callback appends each parsed entry to that shared list
 * and tells the adapter to redraw. A tapped row passes its product id and a "mycollect" marker to
 * ParticularsActivity.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.adapter.MyCollectAdapter;
import com.rs.usefulapp.adapter.ShoppingCartAdapter;
import com.rs.usefulapp.bean.ShoppingCart;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener{
	ImageButton imgbtn_goback;
	Button goumai;
	ListView lv_mycollect;
	private AbHttpUtil mAbHttpUtil = null;
	List<ShoppingCart> listshoppingcart = null;
	private MyCollectAdapter myCollectAdapter;
	String WasteBasketIndex;
	int status;
	ShoppingCart shoppingCart;
	TextView zongjia;//总价
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_my_collect);
		imgbtn_goback = (ImageButton) findViewById(R.id.imgbtn_goback);
		goumai = (Button) findViewById(R.id.goumai);
		imgbtn_goback.setOnClickListener(this);
		listshoppingcart = new ArrayList<ShoppingCart>();
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		lv_mycollect = (ListView) findViewById(R.id.lv_mycollect);
		lookcarthttp();//请求收藏列表
		myCollectAdapter = new MyCollectAdapter(this,listshoppingcart);
		lv_mycollect.setAdapter(myCollectAdapter);	
		lv_mycollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				Bundle b=new Bundle();
				// The detail screen gets the product id from productDetail, not the favourite
				// entry's own id.
				b.putInt("id",listshoppingcart.get(position).getProductid());				
				b.putString("mycollect", "mycollect");
				CommonUtil.gotoActivityWithData(MyCollectActivity.this, ParticularsActivity.class,b, true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgbtn_goback:finish();break;
		}
	}

	public void lookcarthttp(){
		//设置参数
		AbRequestParams params = new AbRequestParams();			
		params.put("accountID", PreferenceUtil.getInstance(MyCollectActivity.this).getUid().intValue());
		// Only page 1 is ever requested here, so the list holds just what the server returns for
		// that page.
		params.put("currentPage", 1);
		mAbHttpUtil.post(HttpUtil.URL_LISTPAGEMYFAVORITE, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(MyCollectActivity.this, error.getMessage());
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				AbLogUtil.i(MyCollectActivity.this, "返回登录内容" + content);
				// An empty body shows "没数据" and leaves the list as it was.
				if(!(content.equals(""))){
				JSONObject jsonObject;					
					try {
						jsonObject = new JSONObject(content);
						int code=jsonObject.getInt("code");
						// Code 0 shows a no-data toast, code 1 fills the list, and any other code
						// changes nothing and shows nothing.
						if (code==0) {
							AbToastUtil.showToast(MyCollectActivity.this, "暂时没有数据");	
						} else if(code==1){		
							JSONArray resource = jsonObject.getJSONArray("favorietlist");							
							for(int i = 0; i < resource.length(); i++){
								JSONObject objs = (JSONObject) resource.get(i);
								// The favourite entry's id is kept as shoucangid, separate from
								// the product id read from the nested productDetail object.
								int shoucangid=objs.getInt("id");
								JSONObject object=(JSONObject) objs.get("productDetail");							
								String maxPicture=object.getString("maxPicture");
								// optInt gives 0 when status is absent. The value goes only into
								// the field, which is overwritten per entry, so after the loop it
								// holds the last entry's status.
								status=object.optInt("status");
								String name=object.getString("name");								
								// getDouble and the other get calls throw JSONException when a key
								// is missing, which ends the loop early.
								Double nowPrice=object.getDouble("nowPrice");
								int productid=object.getInt("id");
								shoppingCart=new ShoppingCart();
								shoppingCart.setShoucangid(shoucangid);
								shoppingCart.setMaxPicture(maxPicture);
								shoppingCart.setNowPrice(nowPrice);
								shoppingCart.setProductid(productid);
								shoppingCart.setName(name);
								listshoppingcart.add(shoppingCart);
								}
							myCollectAdapter.notifyDataSetChanged();								
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Entries parsed before the failing one stay in the list, so the adapter
						// is still refreshed to show them.
						myCollectAdapter.notifyDataSetChanged();
						AbToastUtil.showToast(MyCollectActivity.this, e.getMessage());
					}
				}else{
					AbToastUtil.showToast(MyCollectActivity.this, "没数据");	
				}
			}
		});
	}
	/**
	 * Joins the cart ids of rows whose index is marked true in ShoppingCartAdapter's selection
	 * map, comma-separated. With rows 0 and 2 selected and cart ids 5 and 9 the result is "5,9",
	 * and with nothing selected it is "".
	 */
	private String WasteCheckOut() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < listshoppingcart.size(); i++) {
			if (ShoppingCartAdapter.getIsSelected().get(i)) {
				sb.append(listshoppingcart.get(i).getCartid())
						.append(",");
			}
		}
		if (sb.length() > 0) {
			// Drops the trailing comma left by the last appended id.
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();

	}
	/**
	 * Linear search by cart id that returns the index of the first match, or -1 when no row has
	 * that id.
	 */
	private Integer getPosition(int Id) {
		Integer mPosition = -1;
		for (int i = 0; i < listshoppingcart.size(); i++) {
			if (listshoppingcart.get(i).getCartid() == Id) {
				mPosition = i;
				break;
			}
		}
		return mPosition;
	}	
}
