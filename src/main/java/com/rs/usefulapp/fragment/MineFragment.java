/*
 * Builds the account page: it shows the login name, points and usable balance, loads the avatar,
 * and routes each tapped row to its screen. onCreateView binds the views and sends one points
 * request through getData(). It fills the labels from stored preferences, then creates the Volley
 * queue that setHeadPicture() needs. The server reply overwrites the points and balance labels
 * when it is handled. onClick gates almost every destination on the stored uid, and
 * onActivityResult reloads the avatar after the personal-info screen returns with code 100.
 */
package com.rs.usefulapp.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.rs.usefulapp.R;
import com.rs.usefulapp.activity.LoginActivity;
import com.rs.usefulapp.activity.MyAccountActivity;
import com.rs.usefulapp.activity.MyCollectActivity;
import com.rs.usefulapp.activity.MyIntegralActivity;
import com.rs.usefulapp.activity.MyOrderActivity;
import com.rs.usefulapp.activity.MySelledActivity;
import com.rs.usefulapp.activity.PublishedActivity;
import com.rs.usefulapp.activity.SetActivity;
import com.rs.usefulapp.activity.SetAddressActivity;
import com.rs.usefulapp.activity.SetPersonInfoActivity;
import com.rs.usefulapp.activity.ShoppingCartActivity;
import com.rs.usefulapp.activity.WasteBasketActivity;
import com.rs.usefulapp.activity.WasteOrderActivity;
import com.rs.usefulapp.base.Global;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener {

	/**
	 * Tappable rows of the page; each is registered with this fragment as its click listener in
	 * onCreateView and told apart by view id in onClick, so a new row needs both a listener there
	 * and a case in the switch.
	 */
	private LinearLayout myHead, mySetting, myMessage, myAddress, myWallet,myCollect, myWasteBasket, myOrder, mySale, myWasteOrder,shoppingcart;
	/**
	 * mLogin shows the account name or a log-in prompt; carbonpoint and tvbalance show points and
	 * usable balance, first from preferences and then from the server reply; tvbalance and
	 * tvbalances both lead to the account screen.
	 */
	private TextView mLogin,carbonpoint,tvbalance,tvbalances;
	private ImageView img_mine_head;
	
	private AbHttpUtil mAbHttpUtil = null;
	String accountName = "";
	
	private String lookCURL = HttpUtil.URL_LOOKC;
	/**
	 * Holds the most recently parsed points reply; it is only read inside the success callback
	 * that set it.
	 */
	private JSONObject jsonObject;
	/**
	 * Volley queue used only for avatar loading; onCreateView makes a new one for each view and
	 * onDestroyView stops it.
	 */
	private RequestQueue mQueue;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mine, null);
		myMessage           =(LinearLayout) v.findViewById(R.id.lin_mine_my_message);
		myHead              =(LinearLayout) v.findViewById(R.id.lin_mine_head);
		mySetting           =(LinearLayout) v.findViewById(R.id.lin_mine_setting);
		
		myAddress           =(LinearLayout) v.findViewById(R.id.lin_mine_my_address);
		myWallet            =(LinearLayout) v.findViewById(R.id.lin_mine_my_integral);
		shoppingcart        =(LinearLayout) v.findViewById(R.id.lin_mine_my_shoppingcart);
		myCollect           =(LinearLayout) v.findViewById(R.id.lin_mine_my_collect);
		myWasteBasket		=(LinearLayout) v.findViewById(R.id.lin_mine_my_wastebasket);
		myOrder             =(LinearLayout) v.findViewById(R.id.lin_mine_my_order);
		mySale              =(LinearLayout) v.findViewById(R.id.lin_mine_my_sale);
		myWasteOrder        =(LinearLayout) v.findViewById(R.id.lin_mine_my_wasteorder);
		mLogin              =(TextView) v.findViewById(R.id.tv_mine_login);
		carbonpoint         =(TextView) v.findViewById(R.id.tv_myintegral);
		tvbalance           =(TextView) v.findViewById(R.id.textView_balance);
		tvbalances          =(TextView) v.findViewById(R.id.textView_balances);
		
		img_mine_head       =(ImageView) v.findViewById(R.id.img_mine_head);
	
		myHead.setOnClickListener(this);
		mySetting.setOnClickListener(this);
		myMessage.setOnClickListener(this);
		myAddress.setOnClickListener(this);
		myWallet.setOnClickListener(this);
		shoppingcart.setOnClickListener(this);
		myCollect.setOnClickListener(this);
		myWasteBasket.setOnClickListener(this);
		myOrder.setOnClickListener(this);
		mySale.setOnClickListener(this);
		myWasteOrder.setOnClickListener(this);
		tvbalance.setOnClickListener(this);
		tvbalances.setOnClickListener(this);
		
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		// The timeout is set on the client before getData() posts through it.
		mAbHttpUtil.setTimeout(10000);
		
		// The points request goes out before the cached values below are written, so the labels
		// end up with whichever write happens last: the cached figures or the reply handled in
		// getData()'s callback.
		getData();
		String accountName=PreferenceUtil.getInstance(getActivity()).getString(Global.ACCOUNTNAME,"");
		
		// A stored account name is taken as the logged-in sign; then points (default 0) and
		// balance (default "0") come from preferences, otherwise the name label shows the log-in
		// prompt and the balance reads 0.0 with its currency suffix while the points label keeps
		// its layout text.
		if(!AbStrUtil.isEmpty(accountName)){
			mLogin.setText(accountName);
			carbonpoint.setText(String.valueOf(PreferenceUtil.getInstance(getActivity()).getInt(Global.CARBONPOINT,0)));
			tvbalance.setText(String.valueOf(PreferenceUtil.getInstance(getActivity()).getString(Global.SABLESUM,"0")));
		}else{
			mLogin.setText("请登录");	
			tvbalance.setText("0.0元");
		}	
		
		// The queue must exist before setHeadPicture() runs, because that method adds its image
		// request to mQueue.
		mQueue = Volley.newRequestQueue(getActivity());
		setHeadPicture();
		
		return v;
	}
	/**
	 * Posts the stored user id to the points lookup URL; a reply with code 1 puts its carbonpoint
	 * and usableSum strings into the labels, any other code resets them to 0.0 and 0. An empty
	 * body changes nothing, malformed JSON is only printed, and a transport failure shows the
	 * error message as a toast.
	 */
	private void getData() {
		AbRequestParams params = new AbRequestParams();
		// onClick treats a uid of 0 or less as logged out; this request still sends whatever value
		// is stored.
		int  id=PreferenceUtil.getInstance(getActivity()).getUid();
		params.put("userid", id);
		mAbHttpUtil.post(lookCURL, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {

			}
			@Override
			public void onFinish() {

			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(getActivity(), error.getMessage());
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				if(!content.equals("")){
					try {
						jsonObject = new JSONObject(content);
						// A code other than 1, for example 0, takes the else branch and shows
						// zeroes instead of the reply's figures.
						int resultCord= jsonObject.getInt("code");
						if(resultCord==1){
							String cNum = jsonObject.getString("carbonpoint");
							String usableSum = jsonObject.getString("usableSum");
							carbonpoint.setText(cNum);	
							tvbalance.setText(usableSum);
						}else{
						
						tvbalance.setText("0.0元");	
						carbonpoint.setText("0");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	
/*******************************************************************************
 * 获取用户头像
 */
private void setHeadPicture(){
	// The stored image path is appended to the image base URL and fetched through mQueue; with no
	// stored path nothing is requested and the current picture stays.
	String head_url =PreferenceUtil.getInstance(getActivity()).getAccountImg();
	
	if(!AbStrUtil.isEmpty(head_url)){
	// Width and height 0 tell Volley not to scale the bitmap down, and RGB_565 uses 2 bytes per
	// pixel instead of 4; no error listener is passed, so a failed load leaves the old picture in
	// place.
	ImageRequest request = new ImageRequest(HttpUtil.SHOWIMG+head_url,
			new Response.Listener<Bitmap>(){
				@Override
				public void onResponse(Bitmap response) {
					img_mine_head.setImageBitmap(response);
				}
			}, 0, 0, Bitmap.Config.RGB_565, null);
	
	mQueue.add(request);
	}
	}
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// The result code is compared with 100, the same number the head row passes as request code
	// when it opens the personal-info screen.
	if(resultCode==100){
	setHeadPicture();
	}
}
@Override
public void onDestroyView() {
	super.onDestroyView();
	// 视图重建时onCreateView会新建请求队列，旧队列在此停止
	mQueue.stop();
}
	@Override
	public void onClick(View v) {
		// Every case except the address row first checks getUid(); a value of 0 or less opens
		// LoginActivity instead of the target screen.
		switch (v.getId()) {
		case R.id.lin_mine_head:
		if(PreferenceUtil.getInstance(getActivity()).getUid()<=0){
			CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
		}else{
			// Started for a result with code 100, which onActivityResult answers by reloading the
			// avatar.
			CommonUtil.gotoActivityForResult(getActivity(), SetPersonInfoActivity.class, 100, false);
		}
		break;
		// Both balance labels share the same route to the account screen.
		case R.id.textView_balances:
			if(PreferenceUtil.getInstance(getActivity()).getUid()<=0){
				CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
			}else{
			CommonUtil.gotoActivity(getActivity(), MyAccountActivity.class, false);
	
			}
		break;
		case R.id.textView_balance:
			if(PreferenceUtil.getInstance(getActivity()).getUid()<=0){
				CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
			}else{
			CommonUtil.gotoActivity(getActivity(), MyAccountActivity.class, false);
			}
		break;
		
		case R.id.lin_mine_my_collect:
			if(PreferenceUtil.getInstance(getActivity()).getUid()>0){
				CommonUtil.gotoActivity(getActivity(), MyCollectActivity.class, false);
			}else{
			CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
			}
		break;

		case R.id.lin_mine_my_message:
			if(PreferenceUtil.getInstance(getActivity()).getUid()>0){
			CommonUtil.gotoActivity(getActivity(), PublishedActivity.class, false);
			}else{
		CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
			}
		break;	

		case R.id.lin_mine_my_address:
			// The address screen opens without a login check and receives an identifying extra
			// carrying the my-address label text.
			Bundle bundle = new Bundle();
			bundle.putString("identifying", "我的地址");
			CommonUtil.gotoActivityWithData(getActivity(), SetAddressActivity.class, bundle, false);
		break;
		
		case R.id.lin_mine_my_wasteorder:
			if(PreferenceUtil.getInstance(getActivity()).getUid()>0){
			CommonUtil.gotoActivity(getActivity(), WasteOrderActivity.class, false);
			}else{
			CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
			}
		break;
		
		case R.id.lin_mine_my_wastebasket:
			if(PreferenceUtil.getInstance(getActivity()).getUid()>0){
			CommonUtil.gotoActivity(getActivity(), WasteBasketActivity.class, false);
			}else{
			CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
			}
		break;

		case R.id.lin_mine_my_integral:
			if(PreferenceUtil.getInstance(getActivity()).getUid()>0){
			CommonUtil.gotoActivity(getActivity(), MyIntegralActivity.class, false);
			}else{
			CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
			}
		break;
		
		case R.id.lin_mine_my_order:
			if(PreferenceUtil.getInstance(getActivity()).getUid()>0){
			CommonUtil.gotoActivity(getActivity(), MyOrderActivity.class, false);
			}else{
			CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
			}
		break;
		
		case R.id.lin_mine_my_shoppingcart:
			if(PreferenceUtil.getInstance(getActivity()).getUid()>0){
			CommonUtil.gotoActivity(getActivity(), ShoppingCartActivity.class, false);
			}else{
			CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
			}
		break;
		
		case R.id.lin_mine_my_sale:
			if(PreferenceUtil.getInstance(getActivity()).getUid()>0){
			CommonUtil.gotoActivity(getActivity(), MySelledActivity.class, false);
			}else{
			CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
			}
		break;

		case R.id.lin_mine_setting:
			if(PreferenceUtil.getInstance(getActivity()).getUid()>0){
			CommonUtil.gotoActivity(getActivity(), SetActivity.class, false);
			}else{
			CommonUtil.gotoActivity(getActivity(), LoginActivity.class, false);
			}
		break;
		}
	}
	
	
}
