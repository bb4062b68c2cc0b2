/*
 * Screen for purchasing goods that only sets its layout; it declares the pull-to-refresh callbacks
 * but leaves them empty and never registers them with a view.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;

import com.ab.view.pullview.AbPullToRefreshView;
import com.rs.usefulapp.R;

/**
 * 功能描述：采购商品
 */
public class PurchaseGoodsActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_purchasegood_main);

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {

	}

}
