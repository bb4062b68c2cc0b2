package com.rs.usefulapp.util;

import android.os.Handler;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;

/**
 * 轮播图片加载
 */
public class DisplayImageLoader {

	/**
	 * 在 handler 所在的线程上把 url 的图片异步加载到 view 中. listener 目前没有用到(调用方传 null).
	 */
	public static void displayImage(final String url, final ImageView view, Handler handler,
			Object listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AbImageLoader.getInstance(view.getContext()).display(view, null, url, 0, 0);
			}
		});
	}
}
