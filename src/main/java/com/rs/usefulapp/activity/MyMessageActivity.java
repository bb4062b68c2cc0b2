/*
 * Shows the settings message layout; its only behaviour is the back image, which finishes the
 * activity and returns to the previous screen.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rs.usefulapp.R;

/**
 * 设置里的消息
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener{

	ImageView imggoback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage_mine);
		imggoback=(ImageView) findViewById(R.id.imgbtn_goback);
		imggoback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		}
	}
}
