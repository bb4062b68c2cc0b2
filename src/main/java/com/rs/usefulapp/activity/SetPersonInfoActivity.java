/*
 * Shows and edits the signed-in user's profile. On creation it loads the saved avatar through a
 * Volley queue and fetches the nickname and sex from the account endpoint into two labels; saving
 * posts those labels back. Changing the avatar runs a chain of activity results: a gallery or
 * camera result goes to crop, and the crop result is displayed, written to one fixed file and
 * uploaded by commitHeadImg. A successful upload deletes that file, sets result 100 and stores the
 * returned image path in preferences. photoUri is shared between camera() and the camera branch of
 * onActivityResult.
 */
package com.rs.usefulapp.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.rs.usefulapp.R;
import com.rs.usefulapp.util.CommonUtil;
import com.rs.usefulapp.util.HttpUtil;
import com.rs.usefulapp.util.PreferenceUtil;
import com.rs.usefulapp.view.SelectPicturePopupWindow;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人中心
 * 设置
 */
public class SetPersonInfoActivity extends BaseActivity implements android.view.View.OnClickListener {
	/**
	 * The one file name for the cropped avatar. saveBitmap writes it, and commitHeadImg uploads it
	 * and then deletes it, so all three paths must name the same file.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	ImageView goback;
	LinearLayout recommend, lin_mine_my_datum, lin_bound_bank;
	LinearLayout setname;
	LinearLayout setsex;
	TextView tvsex;
	TextView etname;
	TextView tvsave;
	ImageView img_mine_head;
	/**
	 * Holds the "code" of the last avatar upload response; 1 means success.
	 */
	int codeInt;
	/**
	 * Reused by the profile fetch and by the save response handler.
	 */
	JSONObject jsonObject;
	private RequestQueue mQueue;
	/**
	 * Set by camera() before the capture starts. Read when the result returns, either to crop it
	 * or to delete the empty media entry it points to.
	 */
	private Uri photoUri;
	private Bitmap bitmap;
	String headimgurl = HttpUtil.URL_HEADIMG;
	/**
	 * One client for all three posts in this screen; onCreate sets it up with a 10000 ms timeout.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * 自定义的弹出框类
	 */
	private SelectPicturePopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setdata);
		goback = (ImageView) findViewById(R.id.imgbtn_goback);
		img_mine_head = (ImageView) findViewById(R.id.img_mine_head);
		recommend = (LinearLayout) findViewById(R.id.lin_mine_recommend);
		setname = (LinearLayout) findViewById(R.id.lin_setname);
		lin_mine_my_datum = (LinearLayout) findViewById(R.id.lin_mine_my_datum);
		lin_bound_bank = (LinearLayout) findViewById(R.id.lin_bound_bank);
		setsex = (LinearLayout) findViewById(R.id.lin_set_sex);
		tvsex = (TextView) findViewById(R.id.tv_sex);
		etname = (TextView) findViewById(R.id.et_nickname);
		tvsave = (TextView) findViewById(R.id.tv_baocun);

		goback.setOnClickListener(this);
		recommend.setOnClickListener(this);
		setsex.setOnClickListener(this);
		tvsave.setOnClickListener(this);
		lin_mine_my_datum.setOnClickListener(this);
		lin_bound_bank.setOnClickListener(this);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		// Used only for the avatar download and stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		setHeadPicture();
		findAccountByID();

	}

	/**
	 * 设置账户头像
	 */
	@SuppressWarnings("deprecation")
	private void setHeadPicture() {
		// The stored value is a path, not a full URL; HttpUtil.SHOWIMG is prefixed to it below.
		String head_url = PreferenceUtil.getInstance(SetPersonInfoActivity.this).getAccountImg();
		// With no stored avatar, no request is made and the layout's default image stays.
		if (!AbStrUtil.isEmpty(head_url)) {
			// Passing 0 for max width and height asks Volley not to scale the image down. RGB_565
			// uses two bytes per pixel. The null error listener means a failed download leaves the
			// current image unchanged.
			ImageRequest request = new ImageRequest(HttpUtil.SHOWIMG + head_url, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bitmap) {
					img_mine_head.setImageBitmap(bitmap);
				}
			}, 0, 0, Bitmap.Config.RGB_565, null);
			mQueue.add(request);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.lin_mine_recommend:
			Bundle bundle = new Bundle();
			// Tells FixpwdActivity that it was opened from the profile screen.
			bundle.putString("source", "个人资料");
			CommonUtil.gotoActivityWithData(this, FixpwdActivity.class, bundle, true);
			break;
		case R.id.tv_baocun:
			savedataHttp();
			break;
		case R.id.lin_mine_my_datum:
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicturePopupWindow(SetPersonInfoActivity.this, itemsOnClick);
			// 设置背景颜色变暗
			backgroundAlpha(0.7f);
			// Undoes the 0.7 dimming however the popup closes, whether by a button or by touching
			// outside it.
			menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// 设置背景颜色变亮
					backgroundAlpha(1f);
				}
			});
			// 设置SelectPicPopupWindow弹出窗体的入场出场动画
			menuWindow.setAnimationStyle(R.style.popwin_anim_style);
			// 设置SelectPicPopupWindow弹出窗体的显示位置
			menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;

		case R.id.lin_set_sex:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择性别");
			// The array index matches the "which" value passed to the click listener, so 0 is 男
			// and 1 is 女.
			final String[] sexes = { "男", "女" };
			builder.setItems(sexes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the label changes; nothing reaches the server until the save button
					// posts the label's text.
					tvsex.setText(sexes[which]);
				}
			});
			builder.show();

			break;
		case R.id.lin_bound_bank:
			CommonUtil.gotoActivity(SetPersonInfoActivity.this, SetBoundCardActivity.class, false);
		default:
			break;

		}

	}

	/**
	 * 根据会员id查看个人相关信息
	 */
	private void findAccountByID() {
		AbLogUtil.i(this, "查看个人资料信息");
		AbRequestParams params = new AbRequestParams();
		// The account id comes from preferences, so this assumes a user is logged in.
		params.put("accountId", PreferenceUtil.getInstance(this).getUid());
		mAbHttpUtil.post(HttpUtil.URL_FINDACCOUNT, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						// Expects a body like {"resource":{"nickname":...,"sex":...}}; a missing
						// key throws JSONException, which is only printed.
						JSONObject joccount = jsonObject.getJSONObject("resource");
						String nickname = joccount.getString("nickname");
						String sex = joccount.getString("sex");
						// 修改昵称界面传来的昵称优先
						CharSequence handed = getIntent().getCharSequenceExtra("nickname");
						// The server nickname is used only when the intent has no "nickname"
						// extra.
						etname.setText(handed != null ? handed : nickname);
						// Any sex value ending in "w" shows 女, and everything else shows 男. For
						// example, "w" gives 女, while "m" or "" gives 男.
						tvsex.setText(sex.endsWith("w") ? "女" : "男");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AbToastUtil.showToast(SetPersonInfoActivity.this, "暂无数据");
				}

			}

			// The loading dialog shown here is removed in onFinish, and also in onFailure.
			public void onStart() {
				AbDialogUtil.showLoadDialog(SetPersonInfoActivity.this, R.drawable.progress_circular, "数据加载中...");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(SetPersonInfoActivity.this);
				AbToastUtil.showToast(SetPersonInfoActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(SetPersonInfoActivity.this);
			}

		});
	}

	/**
	 * 编辑个人资料保存接口
	 */
	private void savedataHttp() {
		AbLogUtil.i(this, "修改个人资料");
		// Sends whatever the labels show, either the fetched values or the user's edits.
		String nicknameString = etname.getText().toString();
		String sexString = tvsex.getText().toString();

		AbRequestParams params = new AbRequestParams();
		params.put("nickname", nicknameString);
		// 服务器的性别以w结尾为女
		params.put("sex", "女".equals(sexString) ? "w" : "m");
		params.put("id", PreferenceUtil.getInstance(SetPersonInfoActivity.this).getUid());

		mAbHttpUtil.post(HttpUtil.URL_UPDATEACCOUNT, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						jsonObject = new JSONObject(content);
						int code = jsonObject.getInt("code");
						// Only codes 0 and 1 are handled; any other code shows nothing and the
						// screen stays open.
						if (code == 0) {
							AbToastUtil.showToast(SetPersonInfoActivity.this, "保存失败");
						} else if (code == 1) {
							AbToastUtil.showToast(SetPersonInfoActivity.this, "保存成功");
							Bundle mBundle = new Bundle();
							mBundle.putString("fragment", "mineFragment");
							// Returns to MainActivity with "fragment" set to "mineFragment" so
							// that it can open on that tab.
							CommonUtil.gotoActivityWithData(SetPersonInfoActivity.this, MainActivity.class, mBundle, true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AbToastUtil.showToast(SetPersonInfoActivity.this, "暂无数据");
				}

			}

			public void onStart() {
				AbDialogUtil.showProgressDialog(SetPersonInfoActivity.this, 0, "请稍后...");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(SetPersonInfoActivity.this);
				AbToastUtil.showToast(SetPersonInfoActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(SetPersonInfoActivity.this);
			}

		});
	}

	/**
	 * 监听背景变化
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole activity window; 0.7 is used while the popup is shown, and 1 restores it.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * 上传头像到服务器
	 */
	private void commitHeadImg() {
		AbRequestParams params = new AbRequestParams();
		// The same path that saveBitmap writes, so saveBitmap must run before this.
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), PHOTO_FILE_NAME);
		params.put("file", file);
		params.put("id", PreferenceUtil.getInstance(this).getUid());
		mAbHttpUtil.post(headimgurl, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (!content.equals("")) {
					try {
						final JSONObject jsonObject = new JSONObject(content);
						codeInt = jsonObject.getInt("code");
						if (codeInt == 1) {
							File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), PHOTO_FILE_NAME);
							if (file.exists()) {
								file.delete();
							}
							// Result code 100 goes to whichever activity started this one for a
							// result.
							SetPersonInfoActivity.this.setResult(100);
							// "resource" holds the new avatar path; storing it lets setHeadPicture
							// show the new image the next time this screen opens.
							PreferenceUtil.getInstance(SetPersonInfoActivity.this).setAccountImg(jsonObject.getString("resource"));
						} else {
							AbToastUtil.showToast(SetPersonInfoActivity.this, "头像上传失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AbToastUtil.showToast(SetPersonInfoActivity.this, "暂无数据");
				}

			}

			public void onStart() {
				AbDialogUtil.showProgressDialog(SetPersonInfoActivity.this, 0, "正在上传头像...");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(SetPersonInfoActivity.this);
				AbToastUtil.showToast(SetPersonInfoActivity.this, error.getMessage());
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(SetPersonInfoActivity.this);
			}

		});

	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Dismissing first closes the popup whichever button was pressed, and its dismiss
			// listener restores the window alpha.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_popup_upload_gallery:
				gallery();
				break;
			case R.id.btn_popup_upload_camera:
				camera();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 从相册中获取记录
	 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 通过手机照相获取记录
	 */
	public void camera() {
		// 执行拍照前，应该先判断SD卡是否存在
		Intent i = null;
		// Without mounted storage, or if the insert fails, i stays null and no camera starts.
		if (hasSdcard()) {
			// 用ContentValues在手机相册中创建存储拍好照的图片文件
			photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			if (photoUri != null) {
				i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			} else {
				AbToastUtil.showToast(this, "发生意外，无法写入相册");
			}

		}
		if (i != null) {
			startActivityForResult(i, PHOTO_REQUEST_CAMERA);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// Cancelling the picker returns null data, so nothing is cropped. resultCode is not
			// checked in this branch.
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			if (resultCode != RESULT_OK) {
				// 取消拍照：删除为照片在相册中创建的空记录
				getContentResolver().delete(photoUri, null, null);
			} else if (hasSdcard()) {
				crop(photoUri);
			} else {
				AbToastUtil.showToast(SetPersonInfoActivity.this, "未找到存储卡，无法存储照片！");
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// Because crop() sets "return-data", the cropped bitmap arrives in the "data"
				// extra. A cancelled crop gives null data, and the exception that follows is
				// caught here.
				bitmap = data.getParcelableExtra("data");
				img_mine_head.setImageBitmap(bitmap);// 图片展现在imageView中
				// The order matters: the file must be written before commitHeadImg reads it to
				// upload.
				saveBitmap(bitmap);// 存储头像到本地
				commitHeadImg();// 上传到服务器；
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 存储头像到本地
	 * 
	 * @param bitmap
	 */
	private void saveBitmap(Bitmap bitmap) {
		// Overwrites the previous temp file each time.
		File img = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), PHOTO_FILE_NAME);
		try {
			FileOutputStream fos = new FileOutputStream(img);
			// PNG is lossless, so the quality value 60 has no effect and the bytes are PNG even
			// though the name ends in .jpg.
			bitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 裁剪头像
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Crop extras: a 1:1 frame and 250 by 250 output, with the bitmap returned in the result
		// intent instead of being saved to a file.
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1:1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// Only the MEDIA_MOUNTED state counts as available; read-only or removed storage returns
		// false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onDestroy() {
		// 停止onCreate中创建的请求队列
		mQueue.stop();
		super.onDestroy();
	}

}
