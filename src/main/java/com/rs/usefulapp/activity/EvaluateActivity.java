/*
 * Posts a comment with a star rating for a recycling order named by the "id" intent extra. Tapping
 * the anonymous label switches the sign flag between "n" and "y" and swaps the box image. Tapping
 * publish checks that the text is not empty and posts the order id, text, flag and rating. On code
 * 1 the screen closes; otherwise the server's message is shown.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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

public class EvaluateActivity extends BaseActivity implements View.OnClickListener{
	TextView fabiao,niming;
	ImageView  kuang,goback;
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Anonymous flag sent as "status"; starts at "n" and changes only through the label tap.
	 */
	String sign = "n";
	EditText evaluate;
	RatingBar ratingBar;
	/**
	 * Order being rated; 0 when the intent has no "id" extra.
	 */
	int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		goback = (ImageView) findViewById(R.id.imgbtn_goback);
		kuang = (ImageView) findViewById(R.id.imageView_kuang);
		fabiao = (TextView) findViewById(R.id.textView_fabiaopingjia);
		niming = (TextView) findViewById(R.id.textView_nimingpingjia);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		evaluate = (EditText) findViewById(R.id.edt_contents);
		
		//获取AbHttpUtil实例
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		//设置请求超时时间
		mAbHttpUtil.setTimeout(10000);
		
		
		// Step 1 keeps the rating at whole stars.
		ratingBar.setStepSize(1);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		    @Override
		    public void onRatingChanged(RatingBar ratingBar, float rating,
		                                boolean fromUser) {
		    }
		});
		
		goback.setOnClickListener(this);
		fabiao.setOnClickListener(this);
		niming.setOnClickListener(this);
		id = getIntent().getIntExtra("id",0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.textView_nimingpingjia:
			// Any value other than "n" counts as checked, so each tap flips the flag and image
			// together and keeps them in step.
			if (sign.equals("n")) {
				kuang.setImageResource(R.drawable.jiaotou_kuang_pre);
				sign = "y";
			}else {
				kuang.setImageResource(R.drawable.jiaotou_kuang);
				 sign = "n";
			}
			
			break;
		case R.id.textView_fabiaopingjia:
			// Only exactly empty text is rejected; text of only spaces still gets posted.
			if (evaluate.getText().toString().equals("")) {
				Toast.makeText(this, "评价内容不能为空", Toast.LENGTH_SHORT).show();
			}else {
				httpEvaluate(evaluate.getText().toString());
			}
			break;
		}
	}

	private void httpEvaluate(String comment) {
		int uid = PreferenceUtil.getInstance(this).getUid();
		//设置参数
	    AbRequestParams params = new AbRequestParams();
	    
	    float starnumber = ratingBar.getRating();
	    params.put("recyclingorderid", id);
	    params.put("content", comment);
	    params.put("status",sign);
	    // The float rating goes out as text, e.g. four stars gives "4.0".
	    params.put("star",String.valueOf(starnumber));
	   
	    //获取数据
	    mAbHttpUtil.post(HttpUtil.URL_ADDRECYCLINGCOMMENT,params,new AbStringHttpResponseListener(){
			@Override
			  public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						int code = jsonObject.getInt("code");
						// Any code other than 1 reads "message"; if that key is absent, the
						// JSONException is only logged and no toast appears.
						if (code==1) {
							AbToastUtil.showToast(EvaluateActivity.this, "评价成功");
							finish();
						}else {
							String messageString = jsonObject.getString("message");
							AbToastUtil.showToast(EvaluateActivity.this, messageString);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else
				{
					AbToastUtil.showToast(EvaluateActivity.this, "没数据");
				}
			  }
			
			@Override
			public void onStart() {
				//开启对话框
				AbDialogUtil.showProgressDialog(EvaluateActivity.this, 0,"正在提交评价");
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				//关闭对话框
				AbDialogUtil.removeDialog(EvaluateActivity.this);
				AbToastUtil.showToast(EvaluateActivity.this, error.getMessage());
			}
			@Override
			public void onFinish() {
				//关闭对话框
				AbDialogUtil.removeDialog(EvaluateActivity.this);
			}
 		});
	}

}
