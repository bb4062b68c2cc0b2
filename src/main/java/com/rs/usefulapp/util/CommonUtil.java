/*
 * Starts another activity from the given one, optionally with extras or a request code, and
 * finishes the caller afterwards when asked.
 */
package com.rs.usefulapp.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class CommonUtil {

	/**
	 * 跳转到另一个页面, finish 为 true 时关闭当前页面
	 */
	public static void gotoActivity(Activity from, Class<?> to, boolean finish) {
		Intent intent = new Intent(from, to);
		from.startActivity(intent);
		if (finish) {
			// finish runs after startActivity, so the new page has already been launched when the
			// current one closes.
			from.finish();
		}
	}

	/**
	 * 带数据跳转, bundle 中的数据直接放入 Intent 的 extras
	 */
	public static void gotoActivityWithData(Activity from, Class<?> to, Bundle data,
			boolean finish) {
		Intent intent = new Intent(from, to);
		intent.putExtras(data);
		from.startActivity(intent);
		if (finish) {
			from.finish();
		}
	}

	/**
	 * 跳转并等待返回结果
	 */
	public static void gotoActivityForResult(Activity from, Class<?> to, int requestCode,
			boolean finish) {
		Intent intent = new Intent(from, to);
		// With finish set to true, the calling activity closes at once and will not receive the
		// result for requestCode.
		from.startActivityForResult(intent, requestCode);
		if (finish) {
			from.finish();
		}
	}
}
