/*
 * Settings screen with a back button, a help entry that opens HelpActivity, and a logout button.
 * Logout waits for confirmation in an alert dialog. It then clears the stored account name, image,
 * uid and carbon points, and starts MainActivity.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.base.Global;
import com.rs.usefulapp.util.PreferenceUtil;

public class SetActivity extends BaseActivity implements View.OnClickListener{
	//布局
	ImageView goback;
	LinearLayout help;
	Button exit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		
		goback = (ImageView)findViewById(R.id.imgbtn_goback);
		help = (LinearLayout)findViewById(R.id.lin_mine_help_feedback);
		exit = (Button)findViewById(R.id.button_exit);
		
		goback.setOnClickListener(this);
		help.setOnClickListener(this);
		exit.setOnClickListener(this);
		
		// The logout button is made visible only here, and only when a user is logged in (uid
		// above zero).
		if(PreferenceUtil.getInstance(SetActivity.this).getUid() > 0){
			exit.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		case R.id.lin_mine_help_feedback:

			Intent intenthelp = new Intent(SetActivity.this,HelpActivity.class);
			startActivity(intenthelp);
			
			break;
		case R.id.button_exit:
			// Nothing is cleared until the positive button is pressed. The negative button does
			// nothing.
			AbDialogUtil.showAlertDialog(SetActivity.this, R.drawable.ic_alert,
					"注销账户", "是否要注销当前账户", new AbAlertDialogFragment.AbDialogOnClickListener() {
						@Override
						public void onPositiveClick() {
									PreferenceUtil.getInstance(
											SetActivity.this).setString(Global.ACCOUNTNAME,
											"");
									PreferenceUtil.getInstance(
											SetActivity.this).setAccountImg(
											"");
									// Uid 0 is the logged-out state other screens test for. For
									// example, SelectSiteActivity sends a user whose uid is 0 to
									// LoginActivity.
									PreferenceUtil.getInstance(
											SetActivity.this).setUid(0);
									PreferenceUtil.getInstance(
											SetActivity.this).setInt(Global.CARBONPOINT, 0);
									AbToastUtil.showToast(SetActivity.this,
											"您已成功退出");
									Intent intentmine = new Intent();
									intentmine
											.setClass(SetActivity.this,
													MainActivity.class);
									// MainActivity receives an empty "fragment" extra, and this
									// activity itself is not finished, so it stays on the back
									// stack.
									intentmine.putExtra("fragment", "");
									startActivity(intentmine);
								
						}

						@Override
						public void onNegativeClick() {

						}
					});
			break;

		}
		
	}

}
