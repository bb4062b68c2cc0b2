/*
 * Runs the login screen: it checks the phone number and password, posts them to the login URL with
 * the password MD5-hashed, and on a code 1 reply copies the profile into the Account from
 * Account.getaccounts() and into PreferenceUtil. After a successful login, mHandler gets a
 * MSG_SET_ALIAS message with the stored uid and registers it as the JPush alias. mAliasCallback
 * receives the result and, on timeout code 6002, posts the same message again after a minute. The
 * "feipin" and "xiangqing" intent extras, read in onCreate, decide where the screen goes after a
 * successful login.
 */
package com.rs.usefulapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbMd5;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.base.Global;
import com.rs.usefulapp.bean.Account;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the code from the last login reply. Code 0 shows the server message, code 1 is
	 * success, and any other code gives no visible feedback.
	 */
	private int code;
	private String message;
	// 界面内容控件
	private EditText phonenumber, password;
	private TextView login, enroll, forget;
	private CheckBox dialogin;
	public Account account ;

	private AbHttpUtil mAbHttpUtil = null;
	/** 登录请求路径 */
	private String loginUrl = HttpUtil.URL_LOGIN;
	// 与登陆有关
	private String numberString, pwdString;
	private JSONObject jsonObject, resource;
	private String phoneNum, nickname, sex, accountImage; // 从后台取出控制页面所必需的数据
	private int carbonpoint, accountid;
	String feipin;
	ImageView goback;
	/**
	 * Marks handler messages whose obj is the alias value to register with JPush.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	String xiangqing;
	double sableSum;
	/**
	 * Sets the alias on the main thread. A message can come from onClick after login or from
	 * mAliasCallback's delayed retry, and String.valueOf turns the uid object into the alias text.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				AbLogUtil.i(getApplicationContext(),
						"Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(),
						String.valueOf(msg.obj), null, mAliasCallback);
				break;
			default:
				AbLogUtil.i(getApplicationContext(),
						"Unhandled msg - " + msg.what);
			}
		}
	};
	/**
	 * Receives JPush's result for each alias request. Only code 6002 leads to another attempt, so
	 * retries go on for as long as timeouts keep coming back while the device is online.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				AbLogUtil.i(getApplicationContext(), logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				AbLogUtil.i(getApplicationContext(), logs);
				if (isConnected(getApplicationContext())) {
					// 1000 * 60 gives 60000 ms, which matches the 60s in the log text. The alias
					// returned by JPush is re-sent unchanged.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					AbLogUtil.i(getApplicationContext(), "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				AbLogUtil.i(getApplicationContext(), logs);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logins);
		phonenumber = (EditText) findViewById(R.id.edt_phonenumber);
		password = (EditText) findViewById(R.id.edt_password);
		dialogin = (CheckBox) findViewById(R.id.sec_dialog_login_not_firstcheckBox);
		login = (TextView) findViewById(R.id.tv_login);
		enroll = (TextView) findViewById(R.id.tv_enroll);
		forget = (TextView) findViewById(R.id.tv_forget_logins);
		goback = (ImageView) findViewById(R.id.imgbtn_goback);
		goback.setOnClickListener(this);

		login.setOnClickListener(this);
		enroll.setOnClickListener(this);
		forget.setOnClickListener(this);
		dialogin.setOnClickListener(this);

		// Sets a 10000 ms (10 s) timeout on the login request.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		// Checking the box shows the password as plain text, and unchecking it masks it again.
		// After each input type change the selection is put back at the end of the text, so the
		// cursor stays after the last character.
		dialogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
					Editable etable = password.getText();
					Selection.setSelection(etable, etable.length());
				} else {
					password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					Editable etable = password.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
		// Each extra is null when the caller did not supply it, which leads to the default
		// MainActivity branch after login.
		Intent intent=getIntent();
		feipin=intent.getStringExtra("feipin");
		xiangqing=intent.getStringExtra("xiangqing");
	}

	/**
	 * Returns true only when an active network exists and is connected. For example, with no
	 * active network getActiveNetworkInfo gives null and the result is false, so no timeout retry
	 * is scheduled.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:

			finish();
			break;
		case R.id.tv_login:// 登陆
			// 与后台交互执行登陆
			numberString = phonenumber.getText().toString();
			pwdString = password.getText().toString();
			// 判断手机号和密码是否为空
			if (numberString.equals("")) {
				AbToastUtil.showToast(LoginActivity.this, "手机号不能为空");
			} else if (pwdString.equals("")) {
				AbToastUtil.showToast(LoginActivity.this, "密码不能为空");
			}

			else {
				// 执行登陆业务
				AbRequestParams params = new AbRequestParams();
				params.put("username", numberString);
				// The server receives the AbMd5 hash of the password, not the typed text.
				params.put("password", AbMd5.MD5(pwdString));

				mAbHttpUtil.post(loginUrl, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								AbLogUtil.i(LoginActivity.this, "返回登录内容"+content);
								// An empty body shows a "no data" toast. A body that cannot be
								// parsed as JSON, or that lacks a field read with get*, only
								// prints a stack trace, so the user sees no message.
								if (!content.equals("")) {
									try {
										jsonObject = new JSONObject(content);
										code = jsonObject.getInt("code");
										if (code == 0) {
											message = jsonObject
													.getString("message");
											AbToastUtil.showToast(
													LoginActivity.this, message);
										}
										// Reads every profile field before any of them is stored.
										// A missing key throws before account or preferences are
										// touched.
										if (code == 1) {
											resource = jsonObject
													.optJSONObject("resource");// 从后台取出用户信息
											phoneNum = resource
													.getString("account");
											nickname = resource
													.getString("nickname");
											carbonpoint = resource
													.getInt("carbonpoint");
											sableSum = resource
													.getDouble("usableSum");
											accountImage = resource.getString("accountImage");
													
											sex = resource.getString("sex");
											accountid = resource.getInt("id");
											// usableSum is not set on the account object. It is
											// kept only in preferences, saved as a string under
											// Global.SABLESUM.
											account = Account.getaccounts();										
													account.setAccount(phoneNum);
													account.setNickname(nickname);
													account.setSex(sex);
													account.setId(accountid);
													account.setCarbonpoint(carbonpoint);
													account.setAccountImage(accountImage);
													PreferenceUtil.getInstance(
															LoginActivity.this)
															.setString(
																	Global.ACCOUNTNAME,
																	phoneNum);
													PreferenceUtil
															.getInstance(
																	LoginActivity.this)
															.setInt(Global.CARBONPOINT,
																	carbonpoint);

													PreferenceUtil
													.getInstance(
															LoginActivity.this)
														.setString(Global.SABLESUM,String.valueOf(sableSum));
													PreferenceUtil.getInstance(
															LoginActivity.this)
															.setUid(accountid);
													PreferenceUtil.getInstance(
													LoginActivity.this)
													.setAccountImg(account.getAccountImage());
													 // The alias is the uid read back from preferences,
													 // which was set to accountid just above. The handler
													 // then performs the JPush call.
													 mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, PreferenceUtil.getInstance(LoginActivity.this).getUid()));
													 AbToastUtil.showToast(LoginActivity.this,
													"登录成功");
													// feipin equal to "feipin" just closes this screen
													// and returns to the caller. xiangqing equal to
													// "xiangqing" opens ParticularsActivity. Any other
													// case opens MainActivity with fragment set to
													// "mineFragment".
													if(feipin!=null&&feipin.equals("feipin"))
													{
														finish();
													
													}else if(xiangqing!=null&&xiangqing.equals("xiangqing"))
													{
														CommonUtil.gotoActivity(LoginActivity.this, ParticularsActivity.class,
																true);
													}else{
													Bundle bundle = new Bundle();
									    			bundle.putString("fragment", "mineFragment");
													CommonUtil.gotoActivityWithData(LoginActivity.this, MainActivity.class,bundle,
															true);
													}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									AbToastUtil.showToast(LoginActivity.this,
											"没数据");
								}

							}

							@Override
							public void onStart() {
								// Shows the progress dialog when the request starts. Both
								// onFailure and onFinish remove it, so it is dismissed on either
								// path.
								AbDialogUtil.showProgressDialog(
										LoginActivity.this, 0, "正在登录...");
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								AbDialogUtil.removeDialog(LoginActivity.this);
								AbToastUtil.showToast(LoginActivity.this,
										error.getMessage());

							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(LoginActivity.this);
							}
						});
			}
			break;
		case R.id.tv_forget_logins:// 忘记密码
			// Forgot password finishes this screen after starting FixpwdActivity. Enroll, by
			// contrast, leaves the login screen on the back stack.
			Intent FixpwdIntent = new Intent(this, FixpwdActivity.class);
			startActivity(FixpwdIntent);
			finish();
			break;

		case R.id.tv_enroll:
			Intent enrollIntent = new Intent(this, RegisterActivity.class);
			startActivity(enrollIntent);

			break;
		}
	}
}
