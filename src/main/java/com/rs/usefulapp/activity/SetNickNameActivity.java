/*
 * Lets the user type a nickname. On save it opens SetPersonInfoActivity with the text in the
 * "nickname" extra and closes itself.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rs.usefulapp.R;

public class SetNickNameActivity extends BaseActivity implements
		View.OnClickListener {

	/** 获取昵称和输入框 **/
	EditText etnickname;
	/** 返回和提交按钮 **/
	ImageView goback;
	TextView tijiao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setname);
		goback=(ImageView) findViewById(R.id.imgbtn_goback);
		tijiao=(TextView) findViewById(R.id.tv_baocun);
		etnickname=(EditText)findViewById(R.id.tv_name);
		goback.setOnClickListener(this);
		tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.tv_baocun:
			// 跳转后携带nickName数据
			if(!etnickname.getText().toString().equals("")){
				Intent intent=new Intent();
				intent.setClass(SetNickNameActivity.this, SetPersonInfoActivity.class);
				// The Editable is passed through the CharSequence overload, so the extra is a
				// CharSequence, not a String.
				intent.putExtra("nickname", etnickname.getText());
				startActivity(intent);
				// Closing here keeps this screen out of the back stack behind the opened profile
				// screen.
				finish();
			}
			break;
		default:
			break;
		}
	}

}
