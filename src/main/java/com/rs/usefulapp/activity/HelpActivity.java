/*
 * Feedback screen: the submit button rejects empty text, then posts the stored account id with the
 * feedback. The server's "message" is shown whatever the result code, and a code of 1 also closes
 * the screen. The back button just closes it.
 */
package com.rs.usefulapp.activity;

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
import com.rs.usefulapp.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助接口
 * 
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
	ImageView goback;
	TextView tijiao;
	EditText feedback;
	/** 声明AbHttpUtil对象 */
	private AbHttpUtil mAbHttpUtil = null;

	/**
	 * Binds views, sets a 10-second timeout and routes both clicks to onClick.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		goback = (ImageView) findViewById(R.id.imgbtn_goback);
		tijiao = (TextView) findViewById(R.id.tv_tijiao);
		feedback = (EditText) findViewById(R.id.edt_content);
		// 初始化AbHttpUtil
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置超时时间
		mAbHttpUtil.setTimeout(10000);
		goback.setOnClickListener(this);
		tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback: {
			finish();
			break;
		}
		case R.id.tv_tijiao: {
			// Only a completely empty field is rejected; text of just spaces is still sent.
			if (feedback.getText().toString().equals("")) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// 访问服务器，保存反馈信息
				httpHelp();
			}
			break;
		}
		}
	}

	// 保存反馈信息
	private void httpHelp() {
		// Account id comes from stored preferences, so the request is tied to the signed-in user.
		int accountid = PreferenceUtil.getInstance(this).getUid();
		String feedbackString = feedback.getText().toString();
		AbRequestParams params = new AbRequestParams();
		// Sent with the typed feedback text as form parameters of a POST.
		params.put("accountid", accountid);
		params.put("feedback", feedbackString);
		mAbHttpUtil.post(HttpUtil.URL_SAVEFEEDBACK, params,
				new AbStringHttpResponseListener() {
					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						if (!content.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								int code = jsonObject.getInt("code");
								// Read before checking the code, so a reply without "message"
								// throws and shows nothing, even on success.
								String messageString = jsonObject
										.getString("message");
								if (code == 1) {
									AbToastUtil.showToast(HelpActivity.this,
											messageString);
									// Closes only after a successful save; on any other code the
									// text stays for another try.
									HelpActivity.this.finish();
								} else {
									AbToastUtil.showToast(HelpActivity.this,
											messageString);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// An empty body shows "没数据" and the screen stays open.
							AbToastUtil.showToast(HelpActivity.this, "没数据");
						}
					}

					// 开始执行前
					@Override
					public void onStart() {
						// 显示进度框
						AbDialogUtil.showProgressDialog(HelpActivity.this, 0,
								"正在提交");
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Clears the progress dialog and shows the error's message text.
						AbDialogUtil.removeDialog(HelpActivity.this);
						AbToastUtil.showToast(HelpActivity.this,
								error.getMessage());
					}

					// 完成后调用，失败，成功，都要调用
					@Override
					public void onFinish() {
						// Runs after success or failure, so the dialog is always removed.
						AbDialogUtil.removeDialog(HelpActivity.this);
					}
				});
	}
}
