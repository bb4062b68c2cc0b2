/*
 * Shows the result of a submitted waste order, using the estimated price and order number that
 * WasteOrderSubmitActivity puts in its bundle, and offers two links onward. Both links go through
 * CommonUtil.gotoActivity with the same flag, one to the main screen and one to the waste order
 * list.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.rs.usefulapp.R;
import com.rs.usefulapp.util.CommonUtil;

/**
 * 提交废品订单成功
 */
public class WasteOrderSuccessActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_goIndex, tv_goWasteOrder, tv_futureprices, tv_wasteordernum;

    String futureprices, wasteordernum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wasteorder_success);

        tv_goIndex = (TextView) findViewById(R.id.tv_goIndex);
        tv_goWasteOrder = (TextView) findViewById(R.id.tv_goWasteOrder);
        tv_futureprices = (TextView) findViewById(R.id.tv_futureprices);
        tv_wasteordernum = (TextView) findViewById(R.id.tv_wasteordernum);

        tv_goIndex.setOnClickListener(this);
        tv_goWasteOrder.setOnClickListener(this);

        futureprices = getIntent().getStringExtra("futureprices");
        wasteordernum = getIntent().getStringExtra("wasteordernum");
        // A missing extra is joined in as the text null, giving 预估价:null元.
        tv_futureprices.setText("预估价:" + futureprices + "元");
        tv_wasteordernum.setText("订单号:" + wasteordernum);

        AbLogUtil.i(this, "获取废品订单提交中参数:" + futureprices + "," + wasteordernum);

    }

    @Override
    public void onClick(View v) {
        // Only the two link views are registered, so every other id falls through to default.
        switch (v.getId()) {
            case R.id.tv_goIndex:
                CommonUtil.gotoActivity(this, MainActivity.class, true);
                break;
            case R.id.tv_goWasteOrder:
                CommonUtil.gotoActivity(this, WasteOrderActivity.class, true);
                break;
            default:
                break;
        }
    }
}
