/*
 * Password reset screen that runs in two steps sharing fields. First the user types a phone number
 * and taps the code button, which posts it and, when the JSON reply has code 1, starts the button
 * countdown and keeps the returned "random" value. Then the confirm button checks that both
 * password fields match and that the typed code equals that stored value, and posts the phone
 * number with an MD5 digest of the new password. A reply with code 1 opens LoginActivity and
 * closes this screen. Confirm does nothing until the first step has succeeded.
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
import com.ab.util.AbMd5;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.view.SendValidateButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码的Activity
 * 
 */
public class FixpwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Inputs for phone number, verification code, new password and its repeat.
	 */
	private EditText phoneNum, code, newPwd, pwd;
	TextView sure;
	ImageView imgGoback;
	/**
	 * Text read at click time; phoneNumString is captured by the code request and reused by the
	 * change request.
	 */
	private String phoneNumString, codeString, newPwdString, tryPwdString;
	private SendValidateButton sendCode;
	/**
	 * Parsed reply of the latest code request.
	 */
	private JSONObject jsonObject;
	/** 声明AbHttpUtil对象 */
	private AbHttpUtil mAbHttpUtil = null;
	// 获取验证码的地址
	private String codeUrl = HttpUtil.URL_CONFIRMA;
	private String urlChange = HttpUtil.URL_CHANGEPWD;
	/**
	 * Value from a successful code request; stays null until then and is the gate that enables
	 * confirm.
	 */
	private String random;
	/**
	 * Result code of the most recent reply, shared by both requests.
	 */
	private int codeSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_pwd_a);
		initView();
	}

	/**
	 * Binds the views, routes all three clicks to onClick and sets a 10-second request timeout.
	 */
	private void initView() {
		phoneNum = (EditText) findViewById(R.id.edt_phone_number);
		code = (EditText) findViewById(R.id.edt_code);
		newPwd = (EditText) findViewById(R.id.edt_password);
		pwd = (EditText) findViewById(R.id.edt_passwords);
		sendCode = (SendValidateButton) findViewById(R.id.getcode_btn_code);
		sure = (TextView) findViewById(R.id.tv_queren);
		imgGoback = (ImageView) findViewById(R.id.imgbtn_goback_a);
		imgGoback.setOnClickListener(this);
		sendCode.setOnClickListener(this);
		sure.setOnClickListener(this);
		// 初始化AbHttpUtil
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置超时时间
		mAbHttpUtil.setTimeout(10000);

	}

	// 设置按钮的监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback_a: {
			finish();
			break;
		}
		case R.id.getcode_btn_code: {// 获取验证码
			phoneNumString = phoneNum.getText().toString();
			// Only the length is checked: "13800000000" (11 chars) is sent, "1380000000" (10
			// chars) gets the toast below.
			if (phoneNumString.length() == 11) {// 手机号合法
				// 发送验证码的网络请求
				AbRequestParams params = new AbRequestParams();
				params.put("mobile", phoneNumString);
				params.put("judge", 0);
				mAbHttpUtil.post(codeUrl, params,
						new AbStringHttpResponseListener() {
							// 获取数据成功会调用这里
							@Override
							public void onSuccess(int statusCode, String content) {
								// An empty body shows "没数据"; a body that fails to parse or lacks
								// "code" only prints the stack trace.
								if (!content.equals("")) {
									try {
										jsonObject = new JSONObject(content);
										codeSend = jsonObject.getInt("code");
										// Any code other than 0 or 1 shows no message and leaves
										// random unchanged.
										if (codeSend == 0) {
											// 发送失败
											AbToastUtil.showToast(
													FixpwdActivity.this,
													"请核对您的手机号");
										} else if (codeSend == 1) {
											// 发送成功，开始倒计时
											sendCode.startTickWork();
											// Kept for the local comparison on confirm; a later
											// request replaces it.
											random = jsonObject
													.getString("random");
											AbToastUtil.showToast(
													FixpwdActivity.this,
													"验证码已发送");
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									AbToastUtil.showToast(FixpwdActivity.this,
											"没数据");
								}
							}

							// 开始执行前
							@Override
							public void onStart() {
								// 显示进度框
								AbDialogUtil
										.showProgressDialog(
												FixpwdActivity.this,
												0,
												"正在发送验证码...");
							}

							// 失败，调用
							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// The dialog is removed here and again in onFinish, so either path
								// clears it.
								AbDialogUtil
										.removeDialog(FixpwdActivity.this);
								AbToastUtil.showToast(FixpwdActivity.this,
										error.getMessage());
							}

							// 完成后调用，失败，成功，都要调用
							@Override
							public void onFinish() {
								AbDialogUtil
										.removeDialog(FixpwdActivity.this);
							}
						});

			} else {
				AbToastUtil.showToast(FixpwdActivity.this, "请检查手机号");
			}
			break;
		}
		case R.id.tv_queren: {
			/*
			 * 确认修改密码按钮
			 */
			newPwdString = newPwd.getText().toString();
			tryPwdString = pwd.getText().toString();
			codeString = code.getText().toString();
			// Before a code has been received the confirm tap shows nothing.
			if (random != null) {
				// 已获取验证码
				if (!newPwdString.equals(tryPwdString)
						|| newPwdString.equals("")) {
					// 新密码输入错误
					Toast.makeText(FixpwdActivity.this, "两次输入的密码不同", Toast.LENGTH_LONG).show();
				} else if (!codeString.equals(random) || random.equals("")) {
					// Also reached when the server returned an empty random, so an empty typed
					// code cannot match it.
					Toast.makeText(FixpwdActivity.this, "请核对验证码", Toast.LENGTH_LONG).show();
				} else if (codeString.equals(random)
						&& newPwdString.equals(tryPwdString)) {
					// 验证码和密码输入正确
					// 访问网络，修改密码
					AbRequestParams paramsNext = new AbRequestParams();
					// The number captured at code request time, not the current field text, so
					// edits made after requesting are ignored.
					paramsNext.put("phone", phoneNumString);
					// Only the MD5 digest of the new password is sent.
					paramsNext.put("password", AbMd5.MD5(newPwdString));
					mAbHttpUtil.post(urlChange, paramsNext,
							new AbStringHttpResponseListener() {
								// 获取数据成功会调用这里
								@Override
								public void onSuccess(int statusCode,
										String content) {
									if (!content.equals("")) {
										try {
											// Local object shadowing the field, so the code
											// request's stored reply is left intact.
											JSONObject jsonObject = new JSONObject(
													content);
											codeSend = jsonObject
													.getInt("code");
											// Any code other than 1, including a missing one that
											// throws, fails to change the password.
											if (codeSend == 1) {
												Toast.makeText(
														FixpwdActivity.this,
														"修改成功",
														Toast.LENGTH_LONG)
														.show();
												// 跳转到登录界面，让用户登录
												Intent loginIntent = new Intent(FixpwdActivity.this, LoginActivity.class);
												// The login screen is started before finish so the
												// user lands there rather than on the previous
												// screen.
												startActivity(loginIntent);
												// 结束此
												finish();
											} else {
												Toast.makeText(
														FixpwdActivity.this,
														"修改失败，请核对信息",
														Toast.LENGTH_LONG)
														.show();
											}
										} catch (com.alibaba.fastjson.JSONException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										AbToastUtil.showToast(
												FixpwdActivity.this, "没数据");
									}
								}

								// 开始执行前
								@Override
								public void onStart() {
									// 显示进度框
									AbDialogUtil
											.showProgressDialog(
													FixpwdActivity.this,
													0,
													"正在发送验证码...");
								}

								// 失败，调用
								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									AbDialogUtil
											.removeDialog(FixpwdActivity.this);
									AbToastUtil.showToast(FixpwdActivity.this,
											error.getMessage());
								}

								// 完成后调用，失败，成功，都要调用
								@Override
								public void onFinish() {
									AbDialogUtil
											.removeDialog(FixpwdActivity.this);
								}
							});
				}
			}
			break;
		}

		}
	}
}
