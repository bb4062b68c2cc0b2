package com.rs.usefulapp.base;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * 全局变量与配置项的 key
 */
public class Global {

	// application context, 在 MyApplication 中设置
	public static Context mContext;
	// application 的 LayoutInflater, 在 MyApplication 中设置
	public static LayoutInflater mInflater;

	// 账号 (手机号)
	public static final String ACCOUNTNAME = "accountName";
	// 碳积分
	public static final String CARBONPOINT = "carbonPoint";
	// 可用余额
	public static final String SABLESUM = "sableSum";
}
