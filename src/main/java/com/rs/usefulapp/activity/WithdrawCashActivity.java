/*
 * Shows the card chosen for a cash withdrawal, or an empty prompt when no card has been chosen.
 * When the intent carries identification equal to 选择提现卡, the bank name, the masked card number and
 * a bank icon are filled from the extras. Tapping the bank row opens SetBoundCardActivity to pick
 * a card.
 */
package com.rs.usefulapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.usefulapp.R;
import com.rs.usefulapp.util.CommonUtil;

/**
 * 提现界面
 */
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener {
    ImageView goback, imagebank;
    private TextView tvqueren,tvyinhang,tvcardnumber,tvfee;

    LinearLayout linbanks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);

        goback = (ImageView) findViewById(R.id.imgbtn_goback);
        imagebank = (ImageView) findViewById(R.id.imageView_bank);
        tvqueren = (TextView) findViewById(R.id.tv_queren);
        tvyinhang = (TextView) findViewById(R.id.tv_yinhang);
        tvfee = (TextView) findViewById(R.id.tv_fee);
        tvcardnumber = (TextView) findViewById(R.id.tv_cardnumber);

        linbanks = (LinearLayout) findViewById(R.id.lin_yinhangs);

        goback.setOnClickListener(this);
        tvqueren.setOnClickListener(this);
        linbanks.setOnClickListener(this);

        Intent intent = getIntent();
        // With identification absent the empty state is shown; with any other value the views keep
        // their layout defaults.
        if (intent.getStringExtra("identification") != null){
            if (intent.getStringExtra("identification").equals("选择提现卡")){
                tvyinhang.setText(intent.getStringExtra("Bankname"));
                String cardnumberString = intent.getStringExtra("Cardno");

                // Only the last four characters are kept, so Cardno 1234567812345678 shows as ****
                // **** ****5678; Cardno must be non-null and at least four characters long, or
                // this line throws.
                tvcardnumber.setText("**** **** ****"+ cardnumberString.substring((cardnumberString.length()-4),cardnumberString.length() ));
                tvfee.setText("储蓄卡");
                // Bankname must be non-null here. The checks run in this order and the first match
                // wins, so a name containing both 中 and 农 gets the 农 icon, and a name matching
                // none of them gets the generic icon.
                if (intent.getStringExtra("Bankname").indexOf("农") != -1){
                    imagebank.setImageResource(R.drawable.nonghangs);
                }else if (intent.getStringExtra("Bankname").indexOf("工") != -1){
                    imagebank.setImageResource(R.drawable.gonghangs);
                }else if (intent.getStringExtra("Bankname").indexOf("交") != -1){
                    imagebank.setImageResource(R.drawable.jiaotongs);
                }else if (intent.getStringExtra("Bankname").indexOf("中") != -1){
                    imagebank.setImageResource(R.drawable.zhonghangs);
                }else{
                    imagebank.setImageResource(R.drawable.qitas);
                }

            }
        }else{
            tvyinhang.setText("请选择银行卡");
            tvcardnumber.setText("");
            tvfee.setText("");
            // A color resource is used as the image, which blanks the icon with plain white.
            imagebank.setImageResource(R.color.white);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_goback:
                finish();
                break;
            case R.id.lin_yinhangs:
                // Picking a card is done on SetBoundCardActivity, which is expected to reopen this
                // screen with the identification, Bankname and Cardno extras read in onCreate.
                CommonUtil.gotoActivity(WithdrawCashActivity.this, SetBoundCardActivity.class, true);
                break;
            default:
                break;
        }
    }
}
