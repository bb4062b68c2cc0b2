/*
 * When the process starts, puts the application context and a LayoutInflater built from it into
 * Global's static fields.
 */
package com.rs.usefulapp.app;

import android.app.Application;
import android.view.LayoutInflater;

import com.rs.usefulapp.base.Global;

/**
 * 应用入口, 初始化全局变量
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Global.mContext = getApplicationContext();
		Global.mInflater = LayoutInflater.from(getApplicationContext());
	}
}
