/*
 * Popup with camera, gallery and cancel buttons inflated from a layout. Camera and gallery share
 * the caller's click listener, and cancel dismisses it. A release on the content view above the
 * pop_container panel also dismisses it. It spans the full width, wraps its height, takes focus
 * and has a transparent background.
 */
package com.rs.usefulapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.rs.usefulapp.R;

/**
 * 自定义Popupwindow
 * 
 */
public class SelectPicturePopupWindow extends PopupWindow {

	private Button mCamera;
	private Button mGallery;
	private Button mCancel;
	private View mMenuView;

	public SelectPicturePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_select_picture, null);
		mCamera = (Button) mMenuView.findViewById(R.id.btn_popup_upload_camera);
		mGallery = (Button) mMenuView.findViewById(R.id.btn_popup_upload_gallery);
		mCancel = (Button) mMenuView.findViewById(R.id.btn_popup_upload_cancel);
		// 取消按钮
		mCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		mCamera.setOnClickListener(itemsOnClick);
		// Both buttons share one listener, so the caller must tell them apart by view id.
		mGallery.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 点击弹出框内容区域以上的位置时关闭弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// pop_container's top edge, in mMenuView coordinates like event.getY(), marks
				// where the visible panel begins; e.g. top 400 and release at y 250 dismisses.
				int height = mMenuView.findViewById(R.id.pop_container).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true so every touch event that reaches this listener is consumed.
				return true;
			}
		});

	}
}
