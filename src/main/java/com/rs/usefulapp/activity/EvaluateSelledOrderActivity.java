/*
 * Shows the review stored for one sold order, without any way to edit it. onCreate binds the
 * views, reads the order id from the launching Intent's evaOrderId extra and posts it to the same
 * look-up URL the bought-order screen uses. On a code 1 reply the order number, time, seller icon
 * and name come from ordercomment. The buyer's comment, icon and name come from comments, or, when
 * there is no comment, a placeholder text is shown and the buyer row is hidden. The back button,
 * the only click handled, finishes the activity.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.util.DateUtil;
import com.rs.usefulapp.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已卖出的评价
 * @ClassName: EvaluateSelledOrderActivity 
 */
public class EvaluateSelledOrderActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView imgBuyIcon,imgSelledIcon,imgBack;
	private RelativeLayout relativeBuy;
	private TextView tvSelledName,tvOrderNum,tvTime,tvBuyName,tvContent;
	private int selledProductId,selledOrderId,intCode;
	private AbHttpUtil mAbHttpUtil = null;
	private AbImageLoader mAbImageLoader = null;
	private String lookEvaluateURL = HttpUtil.URL_EVALUATEORDER;
	private String imgURL=HttpUtil.SHOWIMG;	
	private JSONObject json,jsonObject;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_selled_order);
		initView();
		// initView must run before setListener and getData, which use its views and mAbHttpUtil;
		// getOrderId must come before getData so the request carries the id.
		setListener();
		getOrderId();
		getData();
	}
	
	private void getOrderId()
	{
		Intent getIntent = getIntent();
		// A missing extra leaves the id at 0, and 0 is then posted.
		selledOrderId = getIntent.getIntExtra("evaOrderId", 0);
	}
	
	private void getData()
	{
		AbRequestParams params = new AbRequestParams();
		// Sends only orderid; this screen reads and sends no product id.
		params.put("orderid", selledOrderId);
		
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
				// An empty body is dropped with no message; a body that is not JSON or lacks an
				// int code only prints the stack trace.
				if(!content.equals(""))
				{
					try
					{
						json = new JSONObject(content);
						intCode = json.getInt("code");
						// Any code other than 1 shows a toast and leaves every view at its layout
						// default.
						if(intCode==1)
						{
							JSONObject orderComment = json.optJSONObject("ordercomment");							
							String selledTime = orderComment.optString("createdate");
							String selledNum = orderComment.optString("orderNum");
							String selledName = orderComment.optString("sellnickname");
							String selledIcon = orderComment.optString("accountImage");
							// optString gives the text "null" for a JSON null and "" for a missing
							// key. Only "null" gets a placeholder, except that the time and the
							// comment get it for a missing key too.
							String comments = json.optString("comments");
							
							//订单编号
							if(selledNum.equals("null"))
							{
								tvOrderNum.setText("暂无");
							}
							else
							{
								tvOrderNum.setText(selledNum);
							}
							//时间
							if(!selledTime.matches("\\d+"))
							{
								// Example: "" or "2x" fails the digit check and lands here, while
								// "1700" goes on to be formatted.
								tvTime.setText("暂无");
							}
							else
							{
								//格式化出时间
								long mtime = Long.valueOf(selledTime);
								// Only a whole-number timestamp string gets here, so Long.valueOf
								// can parse it first.
								String re_time = DateUtil.getDateToString(mtime);
								tvTime.setText(re_time);
							}
							View loadingView = findViewById(R.id.progressBar_evaluate_order_selled);
							// A non-empty path is appended to imgURL and loaded at 100 by 100 with
							// the seller's progress view; otherwise icon_zanwu is shown.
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
							
							// With no comment the buyer row is hidden and the buyer icon and name
							// are never filled; nothing here makes the row visible, so otherwise
							// it keeps its layout visibility.
							if(comments.equals("null") || comments.equals(""))
							{
								tvContent.setText("暂无评论");
								relativeBuy.setVisibility(View.GONE);
							}
							else
							{
								//买的icon
								JSONObject evaComments=json.optJSONObject("comments");
								// Buyer data comes from the comments object, not from
								// ordercomment.
								String buyIcon = evaComments.optString("commentaccountImage");
								String buyName = evaComments.optString("nickname");
								String evaContent = evaComments.optString("content");
								tvContent.setText(evaContent);
								
								View loadingBuyView = findViewById(R.id.progressBar_evaluate_order_buy);
								// Follows the same rule as the seller icon, but uses the buyer's
								// own image view and progress view.
								if(!AbStrUtil.isEmpty(buyIcon))
								{
									mAbImageLoader.display(imgBuyIcon, loadingBuyView,imgURL+buyIcon, 100, 100);
								}
								else
								{
									imgBuyIcon.setImageResource(R.drawable.icon_zanwu);
								}
								// Only the text "null" gets the placeholder; a missing nickname
								// key shows blank text.
								if(buyName.equals("null"))
								{
									tvBuyName.setText("暂无");
								}
								else
								{
									tvBuyName.setText(buyName);
								}
							}								
						}
						else
						{
							AbToastUtil.showToast(EvaluateSelledOrderActivity.this, "后台数据更新中");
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
				// A failed request only toasts the error message, and the views keep their
				// defaults.
				AbToastUtil.showToast(EvaluateSelledOrderActivity.this,error.getMessage());
			}
		});
	}
	
	//点击事件
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.image_back_evaluate_order_selled:
				this.finish();
				break;
				
				default:
		}
	}
	
	private void setListener()
	{
		imgBack.setOnClickListener(this);
	}
	
	private void initView()
	{
		imgBack = (ImageView)findViewById(R.id.image_back_evaluate_order_selled);
		imgBuyIcon = (ImageView)findViewById(R.id.img_evaluate_ordericon_buy);
		imgSelledIcon = (ImageView)findViewById(R.id.img_evaluate_ordericon_selled);
		tvSelledName = (TextView)findViewById(R.id.tv_username_evaluate_order_sell);
		tvBuyName = (TextView)findViewById(R.id.tv_username_evaluate_order_buy);
		tvOrderNum = (TextView)findViewById(R.id.tv_evaluate_order_succeeed_num);
		tvTime = (TextView)findViewById(R.id.tv_evaluate_order_time_succeed);
		tvContent = (TextView)findViewById(R.id.tv_content_evaluate_selled);
		relativeBuy = (RelativeLayout)findViewById(R.id.relative_buy);
		
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Sets a timeout of 10000 on the instance from getInstance that getData posts through.
		mAbHttpUtil.setTimeout(10000);
		mAbImageLoader = new AbImageLoader(this);
	}
}
