/*
 * Screen for editing a shipping address, with fields for name, phone, postcode and address plus a
 * back image and a save button. onCreate finds these views and registers the activity as click
 * listener on both controls. The back image closes the screen.
 */
package com.rs.usefulapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rs.usefulapp.R;

public class AmendSiteActivity extends BaseActivity implements View.OnClickListener {

	ImageView goback;
	EditText edtName,edtPhonename,edtPostcode,edtSite;
	Button btnKeepsite;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amend_site);
		
		goback=(ImageView)findViewById(R.id.imgbtn_goback);
		btnKeepsite=(Button)findViewById(R.id.btn_baocun);
		
		edtName=(EditText)findViewById(R.id.edt_name);
		edtPhonename=(EditText)findViewById(R.id.edt_phonename);
		edtPostcode=(EditText)findViewById(R.id.edt_postcode);
		edtSite=(EditText)findViewById(R.id.edt_site);
		
		goback.setOnClickListener(this);
		btnKeepsite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			finish();
			break;
		default:
			break;
		}
	}

}
