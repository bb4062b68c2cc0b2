/*
 * Binds a list of Bankcard beans to rows that show the bank name, a masked card number keeping
 * only the last four characters, and a background picked by characters found in the bank name.
 * Rows reuse inflated views through a ViewHolder stored as the view's tag. A selected position is
 * kept through setSelectItem and getSelectItem, but getView does not read it.
 */
package com.rs.usefulapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.usefulapp.R;
import com.rs.usefulapp.bean.Bankcard;

import java.util.ArrayList;

/**
 * 描述：银行卡列表适配器
 */
public class BrankcardAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Bankcard> mlist;
	/**
	 * Starts at 0 and is read or written only by the two accessors at the end of the class.
	 */
	private int selectedPosition = 0;

	public BrankcardAdapter(Context context, ArrayList<Bankcard> mlist) {
		this.context = context;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (mlist == null) ? 0 : mlist.size() ;
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_yinhangka_list, null);
			holder = new ViewHolder();
			holder.txtbankName = (TextView) convertView.findViewById(R.id.tv_yinhang);
			holder.txtcardnumber = (TextView) convertView.findViewById(R.id.tv_cardnumber);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.lin_yinhang);
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String Bankname = mlist.get(position).getBankname();
		String Cardno = mlist.get(position).getCardno();
		holder.txtbankName.setText(Bankname);
		// Keeps the last four characters, e.g. "6222021234567890" gives "7890". A card number
		// shorter than four characters makes substring throw StringIndexOutOfBoundsException.
		String cardfourString=Cardno.substring(Cardno.length()-4,Cardno.length());
		holder.txtcardnumber.setText("**** **** **** "+cardfourString);
		// Tests run in order and the first character found wins, so a name containing both 农 and 中
		// gets the 农 background. A background is set in every branch, so a recycled row never
		// keeps the previous card's colour.
		if (Bankname.indexOf("农") != -1) {
			holder.layout.setBackgroundResource(R.drawable.nonghang);
		} else if (Bankname.indexOf("工") != -1) {
			holder.layout.setBackgroundResource(R.drawable.gongahang);
		}else if (Bankname.indexOf("交") != -1) {
			holder.layout.setBackgroundResource(R.drawable.jiaotong);
		}else if (Bankname.indexOf("中") != -1) {
			holder.layout.setBackgroundResource(R.drawable.zhonghang);
		}else {
			holder.layout.setBackgroundResource(R.drawable.other);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView txtbankName, txtcardnumber;
		LinearLayout layout;
	}

	public void setSelectItem(int i) {
		selectedPosition = i;
	}

	public int getSelectItem() {
		return selectedPosition;
	}
}
