/*
 * Shows the personal-signature screen with a back button and a save button. Save only shows a
 * "保存成功" toast and closes the screen; nothing here reads or stores input.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.rs.usefulapp.R;

/**
 * 个性签名界面
 * 
 */
public class SignedActivity extends BaseActivity implements View.OnClickListener {

	ImageView goback;
	Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individualityname);
		goback = (ImageView) findViewById(R.id.imgbtn_goback);
		btn = (Button) findViewById(R.id.btn_baocun);
		goback.setOnClickListener(SignedActivity.this);
		btn.setOnClickListener(SignedActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.btn_baocun:
			Toast.makeText(SignedActivity.this, "保存成功", Toast.LENGTH_SHORT)
					.show();
			// No break follows finish(), so control falls into default, which only breaks.
			finish();

		default:
			break;
		}
	}

}
