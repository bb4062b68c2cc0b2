/*
 * Shows the review stored for one bought order and lets the user post a new one. onCreate binds
 * the views, reads the order and product ids from the launching Intent, then posts the order id to
 * the look-up URL, and the reply fills in the seller icon, name, order number, time and comment
 * text. The add button opens a dialog whose confirm button posts the order id, product id and
 * typed text to the add URL; a reply with code 1 closes the activity. Both requests go through the
 * one AbHttpUtil set up in initView.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.util.DateUtil;
import com.rs.usefulapp.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已买到的评价
 * @ClassName: EvaluateOrderActivity 
 */
public class EvaluateOrderActivity extends BaseActivity implements View.OnClickListener
{
	//详语
	private ImageView imgBack,imgSelledIcon,imgAddEva;
	private TextView tvSelledName,tvOrderNum,tvTime,tvContent;
	private AbHttpUtil mAbHttpUtil = null;
	private AbImageLoader mAbImageLoader = null;
	private String lookEvaluateURL = HttpUtil.URL_EVALUATEORDER;
	private String addEvaluateURL = HttpUtil.URL_ADDEVALUATEORDER;
	private String imgURL=HttpUtil.SHOWIMG;		
	/**
	 * json and intCode hold the look-up reply, while jsonObject, codeInt and message hold the add
	 * reply; each is overwritten by the next reply of its kind.
	 */
	private JSONObject json,jsonObject;
	private int evaOrderId,evaProductId,codeInt,intCode;
	private String message;
	// 弹出框
	private Button btnY, btnN;
	private EditText edContent;
	private String edContentStr;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_order);
		
		// initView must run first, because setListener, getData and the dialog use the views and
		// mAbHttpUtil it assigns; getOrderId must run before getData so the request carries the id
		// and not 0.
		initView();
		setListener();
		getOrderId();
		getData();
	}
	
	private void getData()
	{
		AbRequestParams params = new AbRequestParams();
		params.put("orderid", evaOrderId);
		// Sends only orderid; the sold-order screen posts to the same look-up URL and reads the
		// same ordercomment and comments keys.
		mAbHttpUtil.post(lookEvaluateURL,params,new AbStringHttpResponseListener()
		{
			@Override
			public void onStart()
			{

			}
			@Override
			public void onFinish()
			{

			}

			@Override
			public void onSuccess(int statusCode, String content)
			{
				if(!content.equals(""))
				{
					try
					{
						json = new JSONObject(content);
						intCode = json.getInt("code");
						// Any code other than 1 shows a toast instead, so every view keeps its
						// layout default.
						if(intCode==1)
						{
							JSONObject orderComment = json.optJSONObject("ordercomment");
							String selledIcon = orderComment.optString("accountImage");
							String selledName = orderComment.optString("sellnickname");
							String selledTime = orderComment.optString("createdate");
							String selledNum = orderComment.optString("orderNum");
							// optString gives the text "null" for a JSON null and "" for a missing
							// key. The name and number get the placeholder only for "null" (a
							// missing key shows blank text); the time and the comment for both.
							String comments = json.optString("comments");
							//icon
							View loadingView = findViewById(R.id.progressBar__evaluate_order);
							// A non-empty path is appended to imgURL and handed to the loader with
							// the progress view and a 100 by 100 size; otherwise the icon_zanwu
							// drawable is shown.
							if(!AbStrUtil.isEmpty(selledIcon))
							{
								mAbImageLoader.display(imgSelledIcon, loadingView,imgURL+selledIcon, 100, 100);
							}
							else
							{
								imgSelledIcon.setImageResource(R.drawable.icon_zanwu);
							}
							//卖家名字	
							if(selledName.equals("null"))
							{
								tvSelledName.setText("暂无");
							}
							else
							{
								tvSelledName.setText(selledName);
							}
							//订单编号
							if(selledNum.equals("null"))
							{
								tvOrderNum.setText("暂无");
							}
							else
							{
								tvOrderNum.setText(selledNum);
							}
							// Only a whole-number timestamp string is parsed by Long.valueOf and
							// formatted by DateUtil; anything else shows the placeholder.
							if(!selledTime.matches("\\d+"))
							{
								tvTime.setText("暂无");
							}
							else
							{
								//格式化出时间
								long mtime = Long.valueOf(selledTime);
								// Example: "1700" passes the digit check and becomes 1700L before
								// DateUtil formats it, while "" or "abc" took the placeholder
								// branch.
								String re_time = DateUtil.getDateToString(mtime);
								tvTime.setText(re_time);
							}
							// "comments" is first read as a string only to test for null or a
							// missing key. It is then read again as an object to get its content.
							if(comments.equals("null") || comments.equals(""))
							{
								tvContent.setText("暂无评论");
							}
							else
							{
								//评论内容
								String evaContent = json.optJSONObject("comments").optString("content");
								// A comments object without a content key shows empty text here,
								// not the placeholder.
								tvContent.setText(evaContent);
							}
						}
						else
						{
							AbToastUtil.showToast(EvaluateOrderActivity.this, "后台数据更新中");
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error)
			{
				AbToastUtil.showToast(EvaluateOrderActivity.this,error.getMessage());
			}
		});
	}
	
	private void getOrderId()
	{
		Intent getIntent = getIntent();
		// A missing extra leaves the id at 0, and 0 is then sent in both requests.
		evaOrderId = getIntent.getIntExtra("evaOrderId", 0);
		evaProductId = getIntent.getIntExtra("evaProductId", 0);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.image_back_evaluate_order:
				this.finish();
				break;
				
			case R.id.image_evaluate_btn:
				addEvaluate();
				break;
				
				default:
		}
	}
	
	// 添加评价
	private void addEvaluate()
	{
		// Each tap inflates a new dialog view and points edContent, btnY and btnN at its widgets,
		// so these fields always refer to the latest dialog.
		View v = mInflater.inflate(R.layout.dialog_evaluate_order, null);
		AbDialogUtil.showDialog(v,R.animator.fragment_top_enter,R.animator.fragment_top_exit,R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);
		
		//找控件id
		edContent = (EditText) v.findViewById(R.id.ed_dialog_pay_pwd); 
		btnY = (Button)v.findViewById(R.id.btn_affirm);
		btnN = (Button)v.findViewById(R.id.btn_cancel);
		//确定
		btnY.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				edContentStr = edContent.getText().toString();
				// Only an exactly empty string is refused; text made only of spaces is posted. The
				// dialog stays open after the toast.
				if(edContentStr.equals(""))
				{
					AbToastUtil.showToast(EvaluateOrderActivity.this, "评论内容不能为空");
				}
				else
				{
					AbRequestParams params = new AbRequestParams();
					params.put("orderid", evaOrderId);
					params.put("productID", evaProductId);
					params.put("content", edContentStr);
					mAbHttpUtil.post(addEvaluateURL,params,new AbStringHttpResponseListener()
					{
						@Override
						public void onStart()
						{
							// The progress dialog shown here is removed in onFinish, and onFailure
							// removes it too.
							AbDialogUtil.showProgressDialog(EvaluateOrderActivity.this, 0, "评价上传ing...");
						}
						@Override
						public void onFinish()
						{
							AbDialogUtil.removeDialog(EvaluateOrderActivity.this);
						}

						@Override
						public void onSuccess(int statusCode, String content)
						{
							if(!content.equals(""))
							{
								try
								{
									jsonObject = new JSONObject(content);
									// getInt and getString throw JSONException when code or
									// message is absent, which skips both toasts and only prints
									// the trace.
									codeInt = jsonObject.getInt("code");
									message = jsonObject.getString("message");
									// Code 1 shows the server's message and closes the screen; any
									// other code shows the message and leaves the activity open
									// for another try.
									if(codeInt==1)
									{
										AbToastUtil.showToast(EvaluateOrderActivity.this, message);
										finish();
									}
									else
									{
										AbToastUtil.showToast(EvaluateOrderActivity.this, message);
									}
								}
								catch(JSONException e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								AbToastUtil.showToast(EvaluateOrderActivity.this, "没数据");
							}
						}

						@Override
						public void onFailure(int statusCode, String content, Throwable error)
						{
							AbDialogUtil.removeDialog(EvaluateOrderActivity.this);
							AbToastUtil.showToast(EvaluateOrderActivity.this,error.getMessage());
						}
					});
					// Runs as soon as post returns and closes the dialog without waiting for the
					// reply; the outcome is reported through the listener above.
					AbDialogUtil.removeDialog(EvaluateOrderActivity.this);
				}
			}
		});
		//取消
		btnN.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AbDialogUtil.removeDialog(EvaluateOrderActivity.this);
			}
		});
	}
	
	private void setListener()
	{
		imgBack.setOnClickListener(this);
		imgAddEva.setOnClickListener(this);
	}
	
	private void initView()
	{
		//详语
		imgBack = (ImageView)findViewById(R.id.image_back_evaluate_order);
		imgSelledIcon = (ImageView)findViewById(R.id.img_evaluate_orderphoto_selled);
		imgAddEva = (ImageView)findViewById(R.id.image_evaluate_btn);
		
		tvSelledName = (TextView)findViewById(R.id.tv_username_evaluate_order);
		tvOrderNum = (TextView)findViewById(R.id.tv_evaluate_order_num);
		tvTime = (TextView)findViewById(R.id.tv_evaluate_order_time);
		tvContent = (TextView)findViewById(R.id.tv_content_evaluate);
		
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Sets a timeout of 10000 on the instance from getInstance, which both the look-up and the
		// add request use.
		mAbHttpUtil.setTimeout(10000);
		mAbImageLoader = new AbImageLoader(this);
	}
}
