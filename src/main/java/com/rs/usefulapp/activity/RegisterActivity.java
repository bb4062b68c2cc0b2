/*
 * Runs the first step of phone registration. The send-code button posts the typed number to
 * HttpUtil.URL_CONFIRMA with judge set to 1. A reply with code 1 stores the returned "random"
 * value. The next button compares the typed code with that value and, on a match, opens
 * SetPwdRegisterActivity. Next can only pass after a successful send, because random stays null
 * until then.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.view.SendValidateButton;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView next;
	private EditText phonenumber;
	private EditText code;
	ImageView goback;
	/**
	 * The verification value from the server's "random" field, set only when a send reply has code
	 * 1; the next button compares the typed code against it.
	 */
	private String random;
	private SendValidateButton btnSendCode;
	private AbHttpUtil mAbHttpUtil = null;
	private String numberString;
	private String codUurl = HttpUtil.URL_CONFIRMA;
	private JSONObject jsonObject;
	private int codeInt;
	private TextView send;
	private String codeString;
	private EditText password;
	private String pwdString;
	private EditText passwords;
	private String pwdsString;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registers);
		next = (TextView) findViewById(R.id.tv_next);
		phonenumber = (EditText) findViewById(R.id.et_number);
		code = (EditText) findViewById(R.id.et_verification_code);
		goback = (ImageView) findViewById(R.id.imgbtn_goback);
		btnSendCode = (SendValidateButton) findViewById(R.id.getcode_btn);
		btnSendCode.setOnClickListener(this);
		goback.setOnClickListener(this);
		next.setOnClickListener(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// The timeout is in milliseconds, so 10000 is 10 seconds.
		mAbHttpUtil.setTimeout(10000);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.tv_forget: // 跳转到忘记密码
			Intent FixpwdIntent = new Intent(RegisterActivity.this, FixpwdActivity.class);
			startActivity(FixpwdIntent);
			break;
		case R.id.getcode_btn:
			// 获取验证码
			numberString = phonenumber.getText().toString();
			// Only the length is checked here, so a 10-character entry shows the check-number
			// toast and sends nothing.
			if (numberString.length() == 11) {
				// 请求注册验证
				AbRequestParams params = new AbRequestParams();
				// 添加手机号
				params.put("mobile", numberString);
				params.put("judge",1);
				mAbHttpUtil.post(codUurl, params, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// An empty body shows a toast; a body that is not valid JSON throws
						// JSONException, which is only printed, so the user gets no message.
						if(!content.equals("")){
							// 解析json数据
							try {
								jsonObject = new JSONObject(content);
								codeInt = jsonObject.getInt("code");

								// Code 0 shows the server's message, code 1 starts the button's
								// tick work and keeps random, and any other code does nothing
								// visible.
								if(codeInt == 0){
									String message = jsonObject.getString("message");
									Toast.makeText(RegisterActivity.this , message, Toast.LENGTH_LONG).show();
								}else if(codeInt == 1){
									btnSendCode.startTickWork();
									random = jsonObject.getString("random");
									AbToastUtil.showToast(RegisterActivity.this, "验证码已发送");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}	
						}else{
							AbToastUtil.showToast(RegisterActivity.this, "没数据");
						}
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(RegisterActivity.this, 0, "正在发送验证码...");
					}

					// 完成后调用，失败，成功
					@Override
					public void onFinish() {
						// Runs after success or failure, so the progress dialog opened in onStart
						// is closed either way.
						AbDialogUtil.removeDialog(RegisterActivity.this);
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbDialogUtil.removeDialog(RegisterActivity.this);
						AbToastUtil.showToast(RegisterActivity.this, error.getMessage());
					}
				});
			}else{
				AbToastUtil.showToast(RegisterActivity.this, "请检查手机号");
			}
			break;
		case R.id.tv_next:
				if (this.phonenumber.getText().toString().equals("")) {
					Toast.makeText(RegisterActivity.this, "请填写手机号", Toast.LENGTH_LONG)
							.show();
				} else if (this.code.getText().toString().equals("")) {
					Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
				} else if (random == null) {
					Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_LONG)
							.show();
				} else if(!random.equals(code.getText()
							.toString())){
					Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_LONG)
					.show();
				}else if(random.equals(code.getText()
						.toString())){
					Intent SetPwdIntent = new Intent();
					SetPwdIntent.setClass(RegisterActivity.this,
							SetPwdRegisterActivity.class);
					// The phone number is read again here, so it may differ from numberString if
					// the field was edited after the code was sent.
					SetPwdIntent.putExtra("code", code.getText().toString());
					SetPwdIntent.putExtra("phoneNumber", phonenumber.getText().toString());
					startActivity(SetPwdIntent);
				}
			
			break;
		default:
			break;
		}
	}
}
