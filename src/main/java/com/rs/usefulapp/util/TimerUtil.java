/*
 * Counts down on a verification-code button. The constructor saves the button's text and font size
 * and picks the countdown font size. runTimer starts a timer that lowers time each tick and posts
 * a message to upHandler, which disables and relabels the button, then restores it once time
 * reaches zero.
 */
package com.rs.usefulapp.util;

import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重新发送验证码计时
 */
public class TimerUtil {
	
	/**
	 * Not reset when the countdown ends, so another runTimer call starts from whatever value
	 * remains.
	 */
	public int time = 180; //倒计时秒数,180秒
	private Timer mTimer; //计时器
	private Button mCodeBtn; //验证组件
	private String btnText; //按钮原文本
	private float textSize; //按钮原文本字体大小
	private float secondSize;//倒计时文本字体大小
	
	public TimerUtil(Button button) {
		mCodeBtn = button;
		btnText = button.getText().toString();
		textSize = button.getTextSize();
		float countdownWidth = button.getPaint().measureText("180秒后重新发送");
		if(button.getWidth()<5+countdownWidth){//按钮宽度不够
			float originalWidth = button.getPaint().measureText(btnText);
			// Shrinks the font by the width ratio: text 100px wide, countdown 150px, font 30px
			// gives 20px, so the countdown fits the original text width.
			secondSize = originalWidth/countdownWidth*textSize;//按比例缩小倒计时字体
		}else{
			secondSize = textSize;
		}
	}

	/**
	 * 开启计时器
	 */
	public void runTimer(){
		// A daemon timer thread, so it does not keep the process alive.
		mTimer = new Timer(true);
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				time--;
				Message msg = upHandler.obtainMessage();
				msg.what = 1;
				upHandler.sendMessage(msg);
			}
		};
		// First tick after 100 ms, then one every 1000 ms.
		mTimer.schedule(timerTask, 100,1000);
	}
	
	/**
	 * The timer thread only sends messages; all button changes happen here on the handler's
	 * thread.
	 */
	private final Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				if (time > 0) {
					mCodeBtn.setEnabled(false);
					int[] location = new int[2]; //定义长度为2的整形数组，用来存储x、y轴的位置信息
					mCodeBtn.getLocationOnScreen(location);//获取组件在屏幕上的当前位置
					int y = location[1];
					// The label changes only when the button's top is below 120px on screen, but
					// the smaller font is applied either way.
					if (y > 120) {
						mCodeBtn.setText(time+"秒后重新发送");
					}
					mCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondSize);
				} else {
					mTimer.cancel();
					mCodeBtn.setEnabled(true);
					mCodeBtn.setText(btnText);
					mCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
				break;
			default:
				break;
			}
		}
	};
}
