/*
 * Wraps one private SharedPreferences file behind a singleton. Typed getters and setters read and
 * write the uid, the avatar path and arbitrary string or int keys. Each setter writes with commit,
 * so the value is on disk when the call returns.
 */
package com.rs.usefulapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置 (SharedPreferences), 单例
 */
public class PreferenceUtil {

	private static final String PREFS_NAME = "usefulapp";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCOUNTIMG = "accountImg";

	private static PreferenceUtil instance;

	private final Context context;
	private final SharedPreferences sp;

	private PreferenceUtil(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 使用 application context, 应用重新创建时跟着换
	 */
	public static synchronized PreferenceUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Compares by identity, so a different application context builds a fresh instance instead
		// of reusing the old one.
		if (instance == null || instance.context != app) {
			instance = new PreferenceUtil(app);
		}
		return instance;
	}

	/**
	 * 当前登录用户的 id, 0 表示未登录
	 */
	public Integer getUid() {
		// Boxes the stored int. It returns 0 when no uid was ever saved.
		return sp.getInt(KEY_UID, 0);
	}

	public void setUid(int uid) {
		sp.edit().putInt(KEY_UID, uid).commit();
	}

	/**
	 * 头像路径 (相对路径)
	 */
	public String getAccountImg() {
		return sp.getString(KEY_ACCOUNTIMG, "");
	}

	public void setAccountImg(String path) {
		sp.edit().putString(KEY_ACCOUNTIMG, path).commit();
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
