/*
 * Button that starts a countdown through TimerUtil, handing the timer the button itself, when
 * startTickWork is called.
 */
package com.rs.usefulapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.rs.usefulapp.util.TimerUtil;

/**
 * 获取验证码按钮：发送后倒计时，期间不可点击
 */
public class SendValidateButton extends Button {

	public SendValidateButton(Context context) {
		super(context);
	}

	public SendValidateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SendValidateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 开始“N秒后重新发送”倒计时
	 */
	public void startTickWork() {
		// Creates a new TimerUtil on each call, so every call starts its own timer.
		new TimerUtil(this).runTimer();
	}
}
