/*
 * Shows the carbon-point total saved in preferences and animates a round progress bar on a
 * background thread. The back image finishes the activity, and the detail row opens
 * MyIntegralDetailActivity.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.usefulapp.R;
import com.rs.usefulapp.base.Global;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.PreferenceUtil;
import com.rs.usefulapp.window.RoundProgressBar;

public class MyIntegralActivity extends BaseActivity implements
		View.OnClickListener {
	ImageView goback;
	LinearLayout lvmingxi;
	private RoundProgressBar mRoundProgressBar;
	private TextView tvWithdrawDeposit,tvCNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral);
		goback = (ImageView) findViewById(R.id.imgbtn_goback_c);
		lvmingxi = (LinearLayout) findViewById(R.id.lin_mingxi);
		
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		tvCNum = (TextView) findViewById(R.id.textView_c_num);
		// Shows 0 when no carbon-point value has been saved yet.
		int cNum= PreferenceUtil.getInstance(this).getInt(Global.CARBONPOINT, 0);	
		tvCNum.setText(String.valueOf(cNum));
		goback.setOnClickListener(this);
		lvmingxi.setOnClickListener(this);
		
		// 进度条动画
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The bar is set to 3, 6, … 99 every 100 ms, then to 102, which ends the loop
				// after about 3.4 seconds.
				while (progress <= 100) {
					progress += 3;
					System.out.println(progress);
					mRoundProgressBar.setProgress(progress);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * The field is shared with the animation thread and starts at 0 for each new activity, so the
	 * bar always animates from empty.
	 */
	private int progress = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback_c:
			finish();
			break;
		case R.id.lin_mingxi:
			CommonUtil.gotoActivity(MyIntegralActivity.this, MyIntegralDetailActivity.class, false);
			
			break;
		}
	}
}
