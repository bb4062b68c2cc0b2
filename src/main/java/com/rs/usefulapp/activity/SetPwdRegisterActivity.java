/*
 * Final step of registration. It reads the phone number from the launching intent, takes a
 * password twice and registers the account. A checkbox switches both fields between hidden and
 * visible text. Register posts the phone number and the MD5 hash of the password; code 1 opens
 * LoginActivity and finishes this screen.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册时设置密码界面
 */
public class SetPwdRegisterActivity extends BaseActivity implements View.OnClickListener {
	ImageView goback;
	private TextView register;
	CheckBox dialogin;
	private EditText password;
	private EditText passwords;
	private JSONObject jsonObject;
	private int codeInt;
	String phonenumber;
	private String pwdString;
	private String pwdsString;
	String codeString;
	private String random;
	private String numberString;
	private EditText code;
	private AbHttpUtil mAbHttpUtil = null;
	private String codUurl = HttpUtil.URL_CONFIRMA;
	private String urlRegister = HttpUtil.URL_REGISTER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_setpwd);
		register = (TextView) findViewById(R.id.tv_register);
		password = (EditText) findViewById(R.id.edt_password);
		passwords = (EditText) findViewById(R.id.edt_pwds);
		goback = (ImageView) findViewById(R.id.imgbtn_goback);
		dialogin = (CheckBox) findViewById(R.id.checkbox);
		goback.setOnClickListener(this);
		register.setOnClickListener(this);
		dialogin.setOnClickListener(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		Intent intent = getIntent();
		codeString = intent.getStringExtra("code");
		// The phone number comes from the "phoneNumber" extra set by the previous registration
		// screen.
		phonenumber = intent.getStringExtra("phoneNumber");
		dialogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The visible-password variant shows the typed characters; the unchecked
					// branch restores masking.
					password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
					passwords.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
					// Changing the input type can move the cursor, so it is put back at the end of
					// the first field.
					Editable etable = password.getText();
					Selection.setSelection(etable, etable.length());
				} else {
					password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					passwords.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					Editable etable = password.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.tv_forget:
			Intent FixpwdIntent = new Intent(this, FixpwdActivity.class);
			startActivity(FixpwdIntent);
			break;
		case R.id.tv_register:
			pwdsString = passwords.getText().toString();
			pwdString = password.getText().toString();
			// The empty check runs first, so the mismatch toast is shown only for non-empty input.
			if (pwdString.equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if (!pwdString.equals(pwdsString)) {
				Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_LONG).show();
				break;
			} else if (pwdString.equals(pwdsString) && !pwdString.equals("")) {
				AbRequestParams paramsNext = new AbRequestParams();
				paramsNext.put("phone", phonenumber);
				// The password is sent as AbMd5.MD5 of the text, not as the text itself.
				paramsNext.put("password", AbMd5.MD5(pwdString));
				mAbHttpUtil.post(urlRegister, paramsNext, new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						if (!content.equals("")) {
							try {
								try {
									JSONObject jsonObject = new JSONObject(content);
									// If parsing fails, codeInt keeps its previous value, which
									// starts at 0.
									codeInt = jsonObject.getInt("code");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (com.alibaba.fastjson.JSONException e) {
								e.printStackTrace();
							}
							// Finishing after opening LoginActivity means Back does not return to
							// this form.
							if (codeInt == 1) {
								Toast.makeText(SetPwdRegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
								Intent loginIntent = new Intent(SetPwdRegisterActivity.this, LoginActivity.class);
								startActivity(loginIntent);
								finish();
							} else {
								Toast.makeText(SetPwdRegisterActivity.this, "注册失败，请核对信息", Toast.LENGTH_LONG).show();
							}
						} else {
							AbToastUtil.showToast(SetPwdRegisterActivity.this, "没数据");
						}

					}

					// The dialog shown here is removed in onFinish, and also in onFailure.
					public void onStart() {
						AbDialogUtil.showProgressDialog(SetPwdRegisterActivity.this, 0, "正在发送验证码...");
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbDialogUtil.removeDialog(SetPwdRegisterActivity.this);
						AbToastUtil.showToast(SetPwdRegisterActivity.this, error.getMessage());
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(SetPwdRegisterActivity.this);
					}

				});
			}

		// The register case ends without a break and reaches default, which only breaks.
		default:
			break;
		}
	}

}
