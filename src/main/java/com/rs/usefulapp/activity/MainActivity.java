/*
 * Shows one fragment at a time in fragment_container, chosen by four bottom tabs. Clicks and
 * incoming intents both become a tab index. showTab builds a fresh fragment, highlights only the
 * matching tab, and empties the container before adding it. Activity results are passed on only
 * when the current fragment is a MineFragment.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.rs.usefulapp.R;
import com.rs.usefulapp.fragment.FeipinFragment;
import com.rs.usefulapp.fragment.HomeFragment;
import com.rs.usefulapp.fragment.MarkFragment;
import com.rs.usefulapp.fragment.MineFragment;

/**
 * 主界面：底部四个按钮（首页、分类、市场、我的）切换 fragment_container 里的 Fragment。
 * 额外参数 "fragment" 为 "mineFragment" 时打开"我的"。
 */
public class MainActivity extends BaseActivity {

	private static final int TAB_HOME = 0;
	private static final int TAB_FEIPIN = 1;
	private static final int TAB_MARK = 2;
	private static final int TAB_MINE = 3;

	/**
	 * Ordered to match the TAB_ constants, because showTab selects tabs[i] exactly when i equals
	 * the requested index.
	 */
	private View[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new View[] { findViewById(R.id.imgbtn_main_tab1),
				findViewById(R.id.imgbtn_main_tab2),
				findViewById(R.id.imgbtn_main_tab3),
				findViewById(R.id.imgbtn_main_tab4) };
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
		showTab(tabFromIntent(getIntent()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 登录、注销、保存资料后回到这里：重新建 Fragment，让"我的"重新读取登录信息
		setIntent(intent);
		showTab(tabFromIntent(intent));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MineFragment 通过 Activity 打开个人资料界面，结果交给它处理
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// When the container is empty, findFragmentById gives null and the instanceof test is
		// false, so nothing is forwarded.
		if (current instanceof MineFragment) {
			current.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_main_tab1:
			showTab(TAB_HOME);
			break;
		case R.id.imgbtn_main_tab2:
			showTab(TAB_FEIPIN);
			break;
		case R.id.imgbtn_main_tab3:
			showTab(TAB_MARK);
			break;
		case R.id.imgbtn_main_tab4:
			showTab(TAB_MINE);
			break;
		default:
			break;
		}
	}

	private int tabFromIntent(Intent intent) {
		// A missing or different extra falls back to the home tab. Calling equals on the constant
		// avoids dereferencing a null extra.
		return "mineFragment".equals(intent.getStringExtra("fragment")) ? TAB_MINE : TAB_HOME;
	}

	/** 用新的 Fragment 替换容器里的全部内容（包括首页分类按钮加进去的 Fragment） */
	private void showTab(int index) {
		Fragment fragment;
		switch (index) {
		case TAB_FEIPIN:
			fragment = new FeipinFragment();
			break;
		case TAB_MARK:
			fragment = new MarkFragment();
			break;
		case TAB_MINE:
			fragment = new MineFragment();
			break;
		// Any index not listed shows HomeFragment. Only index 0 also highlights the first tab.
		default:
			fragment = new HomeFragment();
			break;
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		// support-v4 r7 的 replace 不会移除容器里的每一个 Fragment，所以逐个移除后再加入。
		// onNewIntent 可能在 onStart 之前到达（状态已保存），所以允许丢失状态地提交
		FragmentManager fm = getSupportFragmentManager();
		// Each pass removes the fragment currently found and runs the transaction at once, so the
		// next lookup sees the change. The loop stops once the container is empty.
		for (Fragment old; (old = fm.findFragmentById(R.id.fragment_container)) != null; fm.executePendingTransactions()) {
			fm.beginTransaction().remove(old).commitAllowingStateLoss();
		}
		fm.beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
	}
}
