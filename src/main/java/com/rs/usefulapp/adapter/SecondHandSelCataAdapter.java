/*
 * Lists ProductCatalog entries as rows showing each entry's name, on top of AdapterBase, which
 * supplies the entries through getListData. getExView inflates item_publish_secondhand_selcata
 * through the shared Global.mInflater and caches its text view in a ViewHolder tag.
 */
package com.rs.usefulapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rs.usefulapp.R;
import com.rs.usefulapp.base.Global;
import com.rs.usefulapp.bean.ProductCatalog;

public class SecondHandSelCataAdapter extends AdapterBase<ProductCatalog> {

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = Global.mInflater.inflate(R.layout.item_publish_secondhand_selcata, null);
			holder = new ViewHolder();
			holder.tv_cata=(TextView) convertView.findViewById(R.id.tv_cata);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The row's text is the catalog name at this position in the base class's data.
		holder.tv_cata.setText(getListData().get(position).getName());
		
		
		return convertView;
	}


	public static class ViewHolder{
		TextView tv_cata;
	}




	/**
	 * Does nothing when the list's bottom is reached.
	 */
	@Override
	protected void onReachBottom() {
		
	}

}
