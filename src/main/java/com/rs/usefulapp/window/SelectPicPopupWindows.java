/*
 * A popup window that spans the full width and wraps its height. It shows the windows_popupwindow
 * layout on a transparent background. A touch listener on the root view consumes every touch and
 * dismisses the window when a finger lifts above or below the pop_container view.
 */
package com.rs.usefulapp.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rs.usefulapp.R;

/**
 * 选择回收类型的弹出窗口，内容是一个列表（R.id.listView_type），由调用方填充
 */
public class SelectPicPopupWindows extends PopupWindow {

	private View mMenuView;

	public SelectPicPopupWindows(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.windows_popupwindow, null);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 背景透明
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 点击列表区域以外的位置时关闭弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The container is looked up on each touch; only an ACTION_UP whose y lies outside
				// its top-to-bottom span dismisses the window.
				View container = mMenuView.findViewById(R.id.pop_container);
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < container.getTop() || y > container.getBottom()) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
