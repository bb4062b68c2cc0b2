/*
 * Answers connectivity questions from the ConnectivityManager's active network: whether it is
 * connected, whether it is Wi-Fi or mobile, and what its type is. The general connected check
 * delegates to LoginActivity.isConnected instead.
 */
package com.rs.usefulapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rs.usefulapp.activity.LoginActivity;

/**
 * 网络状态
 */
public class NetUtils {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		return LoginActivity.isConnected(context);
	}

	/**
	 * WIFI 是否已连接
	 */
	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 移动网络是否已连接
	 */
	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * 当前连接的网络类型 (ConnectivityManager.TYPE_*), 没有连接时返回 -1
	 */
	public static int getConnectedType(Context context) {
		NetworkInfo info = getManager(context).getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return info.getType();
		}
		// -1 is returned when the active network is null or not yet connected.
		return -1;
	}

	private static boolean isConnected(Context context, int type) {
		NetworkInfo info = getManager(context).getActiveNetworkInfo();
		// Checks for null first, because getActiveNetworkInfo returns null when there is no
		// default network. A network that is connected but of another type gives false.
		return info != null && info.isConnected() && info.getType() == type;
	}

	private static ConnectivityManager getManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
