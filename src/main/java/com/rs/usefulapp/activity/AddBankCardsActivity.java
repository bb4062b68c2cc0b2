/*
 * Screen where the user binds a bank card by entering their real name, ID number, branch bank and
 * card number. On the save button, boundBankCards reads and trims the fields, checks them, and
 * posts them with the stored account id and a bank name derived from the card number. Callbacks on
 * the shared AbHttpUtil show a progress dialog until the request ends. They toast the server's
 * message and move to SetBoundCardActivity when the reply's code is 1. initView must run before
 * initListener because the listeners attach to the views it finds.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.base.BankInfo;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardsActivity extends BaseActivity implements View.OnClickListener{

	ImageView image_return;
	private EditText edRelName;
	private EditText edIdNum;
	private EditText edBank;
	private EditText edBankNum;
	private EditText ed_banks;
	TextView tvbangding;
	private String edRelNameStr;
	private String edIdNumStr;
	private String edBankStr;
	private String edBankNumStr;
	private String ed_banksStr;
	/**
	 * Created in initView; boundBankCards depends on it being set there first.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Filled from each server reply and read right after parsing to decide success.
	 */
	private int code;
	private JSONObject jsonObject;
	String messageString;
	private JSONObject json;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_bound_card1);
		initView();
		initListener();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_back_set:
			finish();
			break;
			case R.id.tv_save:
			boundBankCards();
			break;
		}
	}

	/**
	 * Runs only from the save button; each tap re-reads the inputs and sends a new request.
	 */
	private void boundBankCards() {
		edRelNameStr = edRelName.getText().toString().trim();
		edIdNumStr = edIdNum.getText().toString().trim();
		edBankStr = edBank.getText().toString().trim();
		edBankNumStr = edBankNum.getText().toString().trim();
		int accountid = PreferenceUtil.getInstance(AddBankCardsActivity.this).getUid();
		// Any empty field, or a card number that is not exactly 19 characters long, stops the
		// request before it is sent.
		if (edRelNameStr.equals("") || edIdNumStr.equals("") || edBankStr.equals("") ||
				edBankNumStr.equals("") || edBankNumStr.length()!=19) {
			AbToastUtil.showToast(this, "");
		} else {
			AbRequestParams params = new AbRequestParams();
			params.put("cardUseName", edRelNameStr);
			params.put("", edIdNumStr);
			params.put("branchBankName", edBankStr);
			params.put("cardNo", edBankNumStr);
			// Safe to take the first six digits because the card number was just checked to be 19
			// characters long.
			params.put("bankName", BankInfo.getNameOfBank(edBankNumStr.substring(0, 6)));
			params.put("accountid", accountid);
			mAbHttpUtil.post(HttpUtil.URL_BINDBANKCARD, params, new AbStringHttpResponseListener(){
				@Override
				public void onSuccess(int statusCode, String content) {
					if (!content.equals("")){
						try {
							jsonObject = new JSONObject(content);
							code = jsonObject.getInt("code");
							messageString = jsonObject.getString("message");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A code of 1 means the binding succeeded; any other value only shows the
						// server's message and leaves the screen open.
						if (code == 1){
							AbToastUtil.showToast(AddBankCardsActivity.this, messageString);
							CommonUtil.gotoActivity(AddBankCardsActivity.this, SetBoundCardActivity.class, true);
						}else{
							AbToastUtil.showToast(AddBankCardsActivity.this, messageString);
						}
					} else {
						AbToastUtil.showToast(AddBankCardsActivity.this, "");
					}
				}

				@Override
				public void onStart() {
					AbDialogUtil.showProgressDialog(AddBankCardsActivity.this, 0, "");
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// Failure clears the progress dialog itself and shows the error text instead
					// of a server message.
					AbDialogUtil.removeDialog(AddBankCardsActivity.this);
					AbToastUtil.showToast(AddBankCardsActivity.this, error.getMessage());
				}

				@Override
				public void onFinish() {
					AbDialogUtil.removeDialog(AddBankCardsActivity.this);
				}
			});
		}
	}

	private void initListener() {
		tvbangding.setOnClickListener(this);
		image_return.setOnClickListener(this);
	}

	private void initView() {
		image_return = (ImageView) findViewById(R.id.image_back_set);
		edRelName = (EditText) findViewById(R.id.ed_turename);
		edIdNum = (EditText) findViewById(R.id.ed_userid);
		edBank = (EditText) findViewById(R.id.ed_bankname);
		edBankNum = (EditText) findViewById(R.id.ed_banknumbers);
		ed_banks = (EditText) findViewById(R.id.ed_banks);
		tvbangding = (TextView) findViewById(R.id.tv_save);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
	}

}
